package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * The keyboard diagram of the free-inputs view, in key units (one unit is one letter key). The
 * full board is 24 units wide: the main block in 0-15, the navigation cluster from 15.7 and the
 * keypad from 20, so InputDeviceSkin's dividers at 15.35 and 19.35 fall in the gaps. The compact
 * board keeps the 15-unit main block and moves the navigation cluster and keypad below it, past
 * the skin's rule at 6.5 units.
 */
public final class KeyboardLayout {
    /** One key: its GLFW code, the legend on its cap and its place on the full board, in units. */
    public record Key(int code, String legend, float x, float y, float w, float h) {}

    private static final List<Key> KEYS = new ArrayList<>();

    static {
        row(0, 0, "256:Esc +1 290:F1 291:F2 292:F3 293:F4 +0.5 294:F5 295:F6 296:F7 297:F8 +0.5 298:F9 299:F10 300:F11 301:F12");
        row(0, 15.7F, "283:PrtSc 281:ScrLk 284:Pause");
        row(1.3F, 0, "96:` 49:1 50:2 51:3 52:4 53:5 54:6 55:7 56:8 57:9 48:0 45:- 61:= 259:Bksp:2");
        row(1.3F, 15.7F, "260:Ins 268:Home 266:PgUp");
        row(1.3F, 20, "282:Num 331:/ 332:* 333:-");
        row(2.3F, 0, "258:Tab:1.5 81:Q 87:W 69:E 82:R 84:T 89:Y 85:U 73:I 79:O 80:P 91:[ 93:] 92:\\:1.5");
        row(2.3F, 15.7F, "261:Del 269:End 267:PgDn");
        row(2.3F, 20, "327:7 328:8 329:9 334:+:1:2");
        row(3.3F, 0, "280:Caps:1.75 65:A 83:S 68:D 70:F 71:G 72:H 74:J 75:K 76:L 59:; 39:' 257:Enter:2.25");
        row(3.3F, 20, "324:4 325:5 326:6");
        row(4.3F, 0, "340:Shift:2.25 90:Z 88:X 67:C 86:V 66:B 78:N 77:M 44:, 46:. 47:/ 344:Shift:2.75");
        row(4.3F, 16.7F, "265:UP");
        row(4.3F, 20, "321:1 322:2 323:3 335:Ent:1:2");
        row(5.3F, 0, "341:Ctrl:1.25 343:Win:1.25 342:Alt:1.25 32:Space:6.25 346:Alt:1.25 347:Win:1.25 348:Menu:1.25 345:Ctrl:1.25");
        row(5.3F, 15.7F, "263:LFT 264:DN 262:RGT");
        row(5.3F, 20, "320:0:2 330:.");
    }

    private KeyboardLayout() {}

    /**
     * Lays out one row from "code:legend[:width[:height]]" tokens, with "+n" leaving an n-unit gap.
     * Legends hold no spaces or colons.
     */
    private static void row(float y, float x, String keys) {
        for (String token : keys.split(" ")) {
            if (token.startsWith("+")) {
                x += Float.parseFloat(token.substring(1));
                continue;
            }
            String[] part = token.split(":");
            float w = part.length > 2 ? Float.parseFloat(part[2]) : 1;
            KEYS.add(new Key(Integer.parseInt(part[0]), part[1], x, y, w, part.length > 3 ? Float.parseFloat(part[3]) : 1));
            x += w;
        }
    }

    public static List<Key> keys() {
        return KEYS;
    }

    /** Every code on the board, in board order; the list view offers these. */
    public static int[] codes() {
        return KEYS.stream().mapToInt(Key::code).toArray();
    }

    /** Board width in key units; InputDeviceSkin divides by the same 24 and 15. */
    public static float columns(boolean compact) {
        return compact ? 15 : 24;
    }

    /** Board height in key units: the compact board adds the navigation block and keypad below. */
    public static float rows(boolean compact) {
        return compact ? 13.1F : 6.3F;
    }

    /**
     * The key's cap on the board, with a twentieth of a unit of gap on every side. On the compact
     * board the navigation cluster moves to x 0 and the keypad to x 4.5, both 6.8 units down.
     */
    public static Rect place(Key key, Rect board, boolean compact) {
        float x = key.x();
        float y = key.y();
        if (compact && x > 15) {
            x -= x < 20 ? 15.7F : 15.5F;
            y += 6.8F;
        }
        float unit = board.w() / columns(compact);
        int left = board.x() + Math.round((x + 0.05F) * unit);
        int top = board.y() + Math.round((y + 0.05F) * unit);
        return new Rect(left, top, Math.max(0, board.x() + Math.round((x + key.w() - 0.05F) * unit) - left),
                Math.max(0, board.y() + Math.round((y + key.h() - 0.05F) * unit) - top));
    }

    /**
     * Keys the platform keeps for itself: Escape (which the game and the capture use), Print Screen
     * and the system keys. They can never be bound.
     */
    public static boolean reserved(int code) {
        return code == GLFW.GLFW_KEY_ESCAPE || code == GLFW.GLFW_KEY_PRINT_SCREEN
                || code == GLFW.GLFW_KEY_LEFT_SUPER || code == GLFW.GLFW_KEY_RIGHT_SUPER;
    }
}
