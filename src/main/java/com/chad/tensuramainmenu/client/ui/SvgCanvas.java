package com.chad.tensuramainmenu.client.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A parsed SVG sheet that rasterises one named part at a time with java.awt. It covers the subset the
 * vector art uses: groups, paths (every command, arcs included), circles, ellipses, rects, lines,
 * polylines and polygons; fill, stroke, their opacities, stroke width, caps, joins, dash arrays,
 * transforms and group opacity. Presentation attributes and {@code style} declarations both count.
 */
public final class SvgCanvas {
    /** Properties a child takes from its parent unless it sets its own. */
    private static final Set<String> INHERITED = Set.of("fill", "fill-opacity", "fill-rule", "stroke",
            "stroke-width", "stroke-opacity", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap",
            "stroke-linejoin", "stroke-miterlimit");
    private static final Set<String> SHAPES = Set.of("path", "circle", "ellipse", "rect", "line", "polyline",
            "polygon");
    private static final Pattern TRANSFORM = Pattern.compile("([a-zA-Z]+)\\s*\\(([^)]*)\\)");

    /** One element of the sheet; the parent link lets a part keep the groups around it. */
    private record Part(String tag, Map<String, String> attributes, List<Part> children, Part parent) {}

    private final Map<String, Part> ids = new HashMap<>();
    /** Root presentation attributes, inherited by every part. */
    private final Map<String, String> defaults;

    /**
     * Parses the sheet. {@code defaults} are presentation attributes every part inherits unless the
     * sheet sets its own (an empty map leaves SVG's initial values).
     */
    public SvgCanvas(InputStream svg, Map<String, String> defaults)
            throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Art files never need outside entities or DTDs; refusing them keeps parsing local and safe.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        this.defaults = Map.copyOf(defaults);
        read(factory.newDocumentBuilder().parse(svg).getDocumentElement(), null);
    }

    private Part read(Element element, Part parent) {
        Map<String, String> attributes = new HashMap<>();
        NamedNodeMap list = element.getAttributes();
        for (int i = 0; i < list.getLength(); i++) {
            attributes.put(list.item(i).getNodeName(), list.item(i).getNodeValue().trim());
        }
        // Declarations in style outrank the plain attributes, as in CSS.
        String style = attributes.remove("style");
        if (style != null) {
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    attributes.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }
        String name = element.getTagName();
        Part part = new Part(name.substring(name.indexOf(':') + 1), attributes, new ArrayList<>(), parent);
        if (attributes.containsKey("id")) {
            ids.putIfAbsent(attributes.get("id"), part);
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element e) {
                part.children.add(read(e, part));
            }
        }
        return part;
    }

    /**
     * Renders the element with id {@code part} (and what it holds) over the sheet region starting at
     * user point (x, y), w by h units, at {@code pxPerUnit} pixels per unit. The image is packed
     * non-premultiplied ARGB, ceil(w * pxPerUnit) by ceil(h * pxPerUnit); an unknown id leaves it
     * blank. The part keeps the transforms and inherited paint of the groups around it, and
     * {@code state} overrides attributes by element id.
     */
    public BufferedImage render(String part, double x, double y, double w, double h, double pxPerUnit,
            State state) {
        BufferedImage image = new BufferedImage(Math.max(1, (int) Math.ceil(w * pxPerUnit)),
                Math.max(1, (int) Math.ceil(h * pxPerUnit)), BufferedImage.TYPE_INT_ARGB);
        Part target = ids.get(part);
        if (target == null) {
            return image;
        }
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g.scale(pxPerUnit, pxPerUnit);
            g.translate(-x, -y);
            List<Part> outer = new ArrayList<>();
            for (Part p = target.parent; p != null; p = p.parent) {
                outer.addFirst(p);
            }
            Map<String, String> inherited = new HashMap<>(defaults);
            float opacity = 1;
            for (Part p : outer) {
                g.transform(transform(attribute(p, "transform", state)));
                inherit(inherited, p, state);
                opacity *= number(attribute(p, "opacity", state), 1);
            }
            paint(g, image, target, inherited, state, opacity);
        } finally {
            g.dispose();
        }
        return image;
    }

    private static String attribute(Part part, String name, State state) {
        String id = part.attributes.get("id");
        String value = id == null || state == null ? null : state.values.get(id + '\n' + name);
        return value != null ? value : part.attributes.get(name);
    }

    private static void inherit(Map<String, String> inherited, Part part, State state) {
        for (String name : INHERITED) {
            String value = attribute(part, name, state);
            if (value != null && !value.equals("inherit")) {
                inherited.put(name, value);
            }
        }
    }

    /** Paints one element into {@code image}; {@code outer} is opacity handed down from groups drawn as one layer. */
    private static void paint(Graphics2D g, BufferedImage image, Part part, Map<String, String> parentStyle, State state, float outer) {
        boolean group = part.tag.equals("g") || part.tag.equals("svg");
        if (!group && !SHAPES.contains(part.tag) || "none".equals(attribute(part, "display", state))) {
            return;
        }
        Map<String, String> style = new HashMap<>(parentStyle);
        inherit(style, part, state);
        AffineTransform saved = g.getTransform();
        g.transform(transform(attribute(part, "transform", state)));
        float opacity = outer * number(attribute(part, "opacity", state), 1);
        if (opacity <= 0) {
            g.setTransform(saved);
            return;
        }
        if (group && opacity < 1) {
            // Group opacity fades the group as one layer, so its overlapping children do not show
            // through each other.
            BufferedImage layer = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D lg = layer.createGraphics();
            lg.setRenderingHints(g.getRenderingHints());
            lg.setTransform(g.getTransform());
            for (Part child : part.children) {
                paint(lg, layer, child, style, state, 1);
            }
            lg.dispose();
            Composite composite = g.getComposite();
            g.setTransform(new AffineTransform());
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
            g.drawImage(layer, 0, 0, null);
            g.setComposite(composite);
        } else if (group) {
            for (Part child : part.children) {
                paint(g, image, child, style, state, 1);
            }
        } else {
            Shape shape = shape(part, state, style);
            Color fill = color(style.getOrDefault("fill", "black"),
                    opacity * number(style.get("fill-opacity"), 1));
            if (shape != null && fill != null) {
                g.setColor(fill);
                g.fill(shape);
            }
            Color stroke = color(style.getOrDefault("stroke", "none"),
                    opacity * number(style.get("stroke-opacity"), 1));
            float width = number(style.get("stroke-width"), 1);
            if (shape != null && stroke != null && width > 0) {
                g.setColor(stroke);
                g.setStroke(stroke(style, width));
                g.draw(shape);
            }
        }
        g.setTransform(saved);
    }

    private static BasicStroke stroke(Map<String, String> style, float width) {
        int cap = switch (style.getOrDefault("stroke-linecap", "butt")) {
            case "round" -> BasicStroke.CAP_ROUND;
            case "square" -> BasicStroke.CAP_SQUARE;
            default -> BasicStroke.CAP_BUTT;
        };
        int join = switch (style.getOrDefault("stroke-linejoin", "miter")) {
            case "round" -> BasicStroke.JOIN_ROUND;
            case "bevel" -> BasicStroke.JOIN_BEVEL;
            default -> BasicStroke.JOIN_MITER;
        };
        float miter = Math.max(1, number(style.get("stroke-miterlimit"), 4));
        float[] dashes = numbers(style.getOrDefault("stroke-dasharray", "none"));
        float sum = 0;
        for (float dash : dashes) {
            // A negative length makes the whole array invalid, which SVG draws solid.
            sum += dash < 0 ? Float.NaN : dash;
        }
        if (!(sum > 0)) {
            return new BasicStroke(width, cap, join, miter);
        }
        if (dashes.length % 2 == 1) {
            // An odd list repeats to make an even one: "5 3 2" means "5 3 2 5 3 2".
            float[] twice = new float[dashes.length * 2];
            System.arraycopy(dashes, 0, twice, 0, dashes.length);
            System.arraycopy(dashes, 0, twice, dashes.length, dashes.length);
            dashes = twice;
            sum *= 2;
        }
        // java.awt rejects a negative phase; SVG's offset wraps around the pattern.
        float phase = number(style.get("stroke-dashoffset"), 0) % sum;
        return new BasicStroke(width, cap, join, miter, dashes, phase < 0 ? phase + sum : phase);
    }

    private static Shape shape(Part part, State state, Map<String, String> style) {
        switch (part.tag) {
            case "path": {
                Path2D path = path(attribute(part, "d", state));
                path.setWindingRule("evenodd".equals(style.get("fill-rule")) ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
                return path;
            }
            case "circle":
            case "ellipse": {
                float r = number(attribute(part, "r", state), 0);
                float rx = part.tag.equals("circle") ? r : number(attribute(part, "rx", state), 0);
                float ry = part.tag.equals("circle") ? r : number(attribute(part, "ry", state), 0);
                if (rx <= 0 || ry <= 0) {
                    return null;
                }
                // SVG starts a circle on the +x axis and runs clockwise on screen, which dash arrays
                // depend on; java.awt counts angles the other way, hence the negative extent.
                return new Arc2D.Double(number(attribute(part, "cx", state), 0) - rx,
                        number(attribute(part, "cy", state), 0) - ry, 2 * rx, 2 * ry, 0, -360, Arc2D.CHORD);
            }
            case "rect": {
                float w = number(attribute(part, "width", state), 0);
                float h = number(attribute(part, "height", state), 0);
                String rxs = attribute(part, "rx", state);
                String rys = attribute(part, "ry", state);
                float rx = number(rxs != null ? rxs : rys, 0);
                float ry = number(rys != null ? rys : rxs, 0);
                return w <= 0 || h <= 0 ? null : new RoundRectangle2D.Double(number(attribute(part, "x", state), 0),
                        number(attribute(part, "y", state), 0), w, h,
                        2 * Math.min(rx, w / 2), 2 * Math.min(ry, h / 2));
            }
            case "line":
                return new Line2D.Double(number(attribute(part, "x1", state), 0), number(attribute(part, "y1", state), 0),
                        number(attribute(part, "x2", state), 0), number(attribute(part, "y2", state), 0));
            default: {
                float[] points = numbers(attribute(part, "points", state));
                Path2D path = new Path2D.Double();
                for (int i = 0; i + 1 < points.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(points[0], points[1]);
                    } else {
                        path.lineTo(points[i], points[i + 1]);
                    }
                }
                if (part.tag.equals("polygon") && points.length >= 2) {
                    path.closePath();
                }
                return path;
            }
        }
    }

    /** Path data to a shape. On malformed data it keeps what came before the error, as SVG asks. */
    static Path2D path(String d) {
        Path2D.Double path = new Path2D.Double();
        if (d == null) {
            return path;
        }
        Scan scan = new Scan(d);
        char command = 0;
        char previous = 0;
        double x = 0, y = 0, startX = 0, startY = 0, controlX = 0, controlY = 0;
        try {
            while (scan.more()) {
                char c = d.charAt(scan.at);
                if (Character.isLetter(c)) {
                    command = c;
                    scan.at++;
                } else if (command == 0 || command == 'Z' || command == 'z') {
                    break;
                }
                boolean relative = Character.isLowerCase(command);
                double ox = relative ? x : 0, oy = relative ? y : 0;
                // Smooth curves mirror the last control point only right after a curve of their kind.
                boolean cubic = "CcSs".indexOf(previous) >= 0, quadratic = "QqTt".indexOf(previous) >= 0;
                switch (Character.toUpperCase(command)) {
                    case 'M' -> {
                        x = startX = ox + scan.number();
                        y = startY = oy + scan.number();
                        path.moveTo(x, y);
                        // Further pairs after a moveto are implicit linetos.
                        command = relative ? 'l' : 'L';
                    }
                    case 'L' -> path.lineTo(x = ox + scan.number(), y = oy + scan.number());
                    case 'H' -> path.lineTo(x = ox + scan.number(), y);
                    case 'V' -> path.lineTo(x, y = oy + scan.number());
                    case 'C', 'S' -> {
                        double x1 = 2 * x - (cubic ? controlX : x), y1 = 2 * y - (cubic ? controlY : y);
                        if (command == 'C' || command == 'c') {
                            x1 = ox + scan.number();
                            y1 = oy + scan.number();
                        }
                        controlX = ox + scan.number();
                        controlY = oy + scan.number();
                        path.curveTo(x1, y1, controlX, controlY, x = ox + scan.number(), y = oy + scan.number());
                    }
                    case 'Q', 'T' -> {
                        controlX = 2 * x - (quadratic ? controlX : x);
                        controlY = 2 * y - (quadratic ? controlY : y);
                        if (command == 'Q' || command == 'q') {
                            controlX = ox + scan.number();
                            controlY = oy + scan.number();
                        }
                        path.quadTo(controlX, controlY, x = ox + scan.number(), y = oy + scan.number());
                    }
                    case 'A' -> {
                        double rx = scan.number(), ry = scan.number(), rotation = scan.number();
                        boolean large = scan.flag(), sweep = scan.flag();
                        double tx = ox + scan.number(), ty = oy + scan.number();
                        arc(path, x, y, rx, ry, rotation, large, sweep, tx, ty);
                        x = tx;
                        y = ty;
                    }
                    case 'Z' -> {
                        path.closePath();
                        x = startX;
                        y = startY;
                    }
                    default -> throw new IllegalArgumentException("path command " + command);
                }
                previous = command;
            }
        } catch (RuntimeException malformed) {
            // Drawing stops at the first error; the segments before it stay.
        }
        return path;
    }

    /** An SVG endpoint arc, converted to its centre form (SVG 1.1 appendix F.6.5). */
    private static void arc(Path2D path, double x0, double y0, double rx, double ry, double degrees,
            boolean large, boolean sweep, double x, double y) {
        if (x0 == x && y0 == y) {
            return;
        }
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(degrees), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2, dy = (y0 - y) / 2;
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        // Radii too small to reach the end point grow just enough to reach it.
        double lambda = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        double k = Math.sqrt(Math.max(0, (rx * rx * ry * ry - den) / den)) * (large == sweep ? -1 : 1);
        double cx1 = k * rx * y1 / ry, cy1 = -k * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2;
        double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double sweepAngle = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - start;
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // java.awt measures arc angles counterclockwise on screen, SVG clockwise: both flip sign.
        Arc2D piece = new Arc2D.Double(-rx, -ry, 2 * rx, 2 * ry, -Math.toDegrees(start), -Math.toDegrees(sweepAngle),
                Arc2D.OPEN);
        AffineTransform place = new AffineTransform();
        place.translate(cx, cy);
        place.rotate(phi);
        path.append(piece.getPathIterator(place), true);
    }

    private static AffineTransform transform(String value) {
        AffineTransform result = new AffineTransform();
        if (value == null) {
            return result;
        }
        Matcher m = TRANSFORM.matcher(value);
        while (m.find()) {
            float[] a = numbers(m.group(2));
            float a0 = a.length > 0 ? a[0] : 0;
            switch (m.group(1)) {
                case "matrix" -> {
                    if (a.length == 6) {
                        result.concatenate(new AffineTransform(a[0], a[1], a[2], a[3], a[4], a[5]));
                    }
                }
                case "translate" -> result.translate(a0, a.length > 1 ? a[1] : 0);
                case "scale" -> result.scale(a0, a.length > 1 ? a[1] : a0);
                case "rotate" -> result.rotate(Math.toRadians(a0), a.length > 2 ? a[1] : 0, a.length > 2 ? a[2] : 0);
                case "skewX" -> result.shear(Math.tan(Math.toRadians(a0)), 0);
                case "skewY" -> result.shear(0, Math.tan(Math.toRadians(a0)));
                default -> {
                }
            }
        }
        return result;
    }

    /** A paint, or null for none; {@code alpha} multiplies the colour's own alpha. */
    private static Color color(String value, float alpha) {
        int argb;
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            if (hex.length() == 3 || hex.length() == 4) {
                StringBuilder wide = new StringBuilder();
                for (char c : hex.toCharArray()) {
                    wide.append(c).append(c);
                }
                hex = wide.toString();
            }
            try {
                long parsed = Long.parseLong(hex, 16);
                // #rrggbbaa puts alpha last.
                argb = hex.length() == 8 ? (int) (parsed >>> 8 | (parsed & 0xFF) << 24) : (int) parsed | 0xFF000000;
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (value.startsWith("rgb")) {
            float[] c = numbers(value.substring(value.indexOf('(') + 1));
            if (c.length < 3) {
                return null;
            }
            argb = Math.round(Math.clamp(c.length > 3 ? c[3] : 1, 0, 1) * 255) << 24
                    | Math.clamp(Math.round(c[0]), 0, 255) << 16 | Math.clamp(Math.round(c[1]), 0, 255) << 8
                    | Math.clamp(Math.round(c[2]), 0, 255);
        } else {
            argb = switch (value) {
                case "black" -> 0xFF000000;
                case "white" -> 0xFFFFFFFF;
                default -> 0;
            };
            if (argb == 0) {
                // none, transparent and anything unknown paint nothing.
                return null;
            }
        }
        int a = Math.round((argb >>> 24) * Math.clamp(alpha, 0, 1));
        return a == 0 ? null : new Color(argb & 0xFFFFFF | a << 24, true);
    }

    /** The leading number of a length or opacity ("2px" is 2); {@code fallback} when absent. */
    private static float number(String value, float fallback) {
        float[] n = numbers(value);
        return n.length > 0 ? n[0] : fallback;
    }

    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        Scan scan = new Scan(value);
        float[] out = new float[8];
        int count = 0;
        try {
            while (scan.numberNext()) {
                if (count == out.length) {
                    out = Arrays.copyOf(out, count * 2);
                }
                out[count++] = (float) scan.number();
                // Units after a number ("px", "%") are skipped.
                while (scan.at < value.length()
                        && (Character.isLetter(value.charAt(scan.at)) || value.charAt(scan.at) == '%')) {
                    scan.at++;
                }
            }
        } catch (NumberFormatException malformed) {
            // The list ends at the first thing that is not a number.
        }
        return Arrays.copyOf(out, count);
    }

    /** Reads SVG's compact number lists, where "1.5.5-2" holds 1.5, .5 and -2. */
    private static final class Scan {
        private final String text;
        private int at;

        Scan(String text) {
            this.text = text;
        }

        boolean more() {
            while (at < text.length() && (Character.isWhitespace(text.charAt(at)) || text.charAt(at) == ',')) {
                at++;
            }
            return at < text.length();
        }

        boolean numberNext() {
            if (!more()) {
                return false;
            }
            char c = text.charAt(at);
            return c == '-' || c == '+' || c == '.' || Character.isDigit(c);
        }

        double number() {
            more();
            int start = at;
            if (at < text.length() && (text.charAt(at) == '-' || text.charAt(at) == '+')) {
                at++;
            }
            boolean dot = false;
            while (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.' && !dot)) {
                dot |= text.charAt(at++) == '.';
            }
            if (at < text.length() && (text.charAt(at) == 'e' || text.charAt(at) == 'E')) {
                int mark = at++;
                if (at < text.length() && (text.charAt(at) == '-' || text.charAt(at) == '+')) {
                    at++;
                }
                if (at < text.length() && Character.isDigit(text.charAt(at))) {
                    while (at < text.length() && Character.isDigit(text.charAt(at))) {
                        at++;
                    }
                } else {
                    at = mark;
                }
            }
            return Double.parseDouble(text.substring(start, at));
        }

        /** Arc flags are one digit each and may run together ("01"). */
        boolean flag() {
            more();
            char c = text.charAt(at++);
            if (c != '0' && c != '1') {
                throw new IllegalArgumentException("arc flag " + c);
            }
            return c == '1';
        }
    }

    /**
     * Attribute overrides by element id, applied at render time (path data, dash arrays,
     * transforms...). Build it fully before sharing it: renders only read it.
     */
    public static final class State {
        private final Map<String, String> values = new HashMap<>();

        public void set(String elementId, String attribute, String value) {
            values.put(elementId + '\n' + attribute, value);
        }
    }
}
