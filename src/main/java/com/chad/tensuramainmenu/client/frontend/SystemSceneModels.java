/*
 * Builds, caches and frames the 3D scenery for the system menu pages, and maps points on that
 * scenery back to screen rectangles. frame picks a model by route and builds the gate temple,
 * archive walls or sanctuary on first use; the model stays in a static field until clear closes
 * it. For the mods route, archive recomputes the four wall poses, the selection marker pose and
 * the engraved labels on every call from the current SystemMenus archive page and its turn
 * progress. It also stores the wall poses and current slot for modBounds. projected must supply a
 * camera and model transform before point, gateOpening or modBounds can project; until then, or
 * when the camera size differs from the screen, the rectangle methods fall back to fixed fractions
 * of the screen.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.title.TitleSceneModels;
import com.chad.tensuramainmenu.client.ui.SceneMesh;
import com.chad.tensuramainmenu.client.ui.SceneMeshRenderer;
import com.chad.tensuramainmenu.client.ui.SceneSurface;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Scene meshes and the camera projection used by the system menu pages. */
public final class SystemSceneModels {
	/**
	 * One scene frame: the model, per-part poses, engraved labels and the camera framing values.
	 */
	public record Frame(
			SceneMeshRenderer.Model model,
			List<Matrix4f> poses,
			List<SceneSurface.Label> labels,
			float distance,
			float scale,
			float center) {
	}

	/**
	 * Gate temple for the servers route, built by the first gates call and closed by clear.
	 */
	private static SceneMeshRenderer.Model temple;

	/**
	 * Archive model of four parts sharing one wall mesh plus a fifth marker part, so each frame
	 * must carry five poses, which archive supplies.
	 */
	private static SceneMeshRenderer.Model walls;

	/**
	 * Sanctuary model obtained from TitleSceneModels on first use by the realms route; clear
	 * closes it here.
	 */
	private static SceneMeshRenderer.Model sanctuary;
	private static final Map<String, SceneMesh> SEALS = new HashMap<>();
	/**
	 * camera and placement are set together by projected and read by point and the private bounds
	 * method.
	 */
	private static SceneMeshRenderer.Camera camera;
	private static Matrix4f placement;
	/**
	 * Poses of the four wall slots from the latest archive call; empty until then and after clear.
	 */
	private static List<Matrix4f> wallPoses = List.of();
	/**
	 * Slot of the shown page's wall within those four; when settled, first is shown - 1, so this
	 * is 1.
	 */
	private static int currentWall;
	/**
	 * Plaque layout shared by wall(), the labels, the marker and modBounds so all line up: rows
	 * step down by the pitch, so row 9 sits at 14.72 - 9 * 1.33 = 2.75.
	 */
	private static final float ARCHIVE_TITLE = 16.2F;
	private static final float ARCHIVE_FIRST = 14.72F;
	private static final float ARCHIVE_PITCH = 1.33F;
	private static final float ARCHIVE_PLAQUE = 1.06F;
	private static final int ARCHIVE_BASALT = 0xFF1C2733;
	private static final int ARCHIVE_FIELD = 0xFF0C1118;

	private SystemSceneModels() {
	}

	/**
	 * A Frame obtained earlier still refers to the closed models; the next frame call rebuilds
	 * them.
	 */
	public static void clear() {
		if (temple != null)
			temple.close();
		if (walls != null)
			walls.close();
		if (sanctuary != null)
			sanctuary.close();
		for (var seal : SEALS.values())
			seal.close();
		sanctuary = null;
		walls = null;
		temple = null;
		SEALS.clear();
		camera = null;
		placement = null;
		wallPoses = List.of();
	}

	/** Remember the camera and model placement used to project scene points. */
	public static void projected(SceneMeshRenderer.Camera renderCamera, Matrix4f modelTransform) {
		camera = renderCamera;
		// Copied so later changes to the caller's matrix do not move the projection.
		placement = new Matrix4f(modelTransform);
	}

	/**
	 * Non-matching routes get the caller's model with no poses; that model is neither cached nor
	 * closed here.
	 */
	public static Frame frame(AbyssRoute route, SceneMeshRenderer.Model model) {
		if (route == AbyssRoute.SERVERS)
			return gates();
		if (route == AbyssRoute.MODS)
			return archive();
		if (route == AbyssRoute.REALMS) {
			if (sanctuary == null)
				sanctuary = TitleSceneModels.sanctuary();
			return new Frame(sanctuary, List.of(), List.of(), 24F, 1.15F, .255F);
		}
		return new Frame(model, List.of(), List.of(), 22F, 1.1F, .388F);
	}

	private static Component lettering(String text) {
		var line = Component.literal(text);
		// Uses the Garamond family at its nearest size to 20 when smooth text is on, otherwise the
		// default font.
		return TextStyles.smooth() ? line.withStyle(Style.EMPTY.withFont(UiFonts.Family.GARAMOND.nearest(20))) : line;
	}

	private static SceneSurface.Label label(String text, Matrix4f pose, float x, float y, float z, float width,
			float angle, int color) {
		// Each label gets its own copy of the wall pose.
		return new SceneSurface.Label(lettering(text), new Matrix4f(pose), x, y, z, width, angle, color);
	}

	private static Frame gates() {
		if (temple == null)
			temple = temple();
		return new Frame(temple, List.of(), List.of(), 18F, 1.15F, .5F);
	}

	public static float height(AbyssRoute route) {
		return switch (route) {
		case SERVERS -> 12.95F;
		case MODS -> 17.5F;
		case REALMS -> 15.4F;
		default -> 13.4F;
		};
	}

	/**
	 * Three [min, max] pairs, one per model axis, chosen per route.
	 */
	public static float[][] bounds(AbyssRoute route) {
		return switch (route) {
		case SERVERS -> new float[][]{ { -8.2F, 8.2F }, { 0, 13.3F }, { -5, 3.2F } };
		case MODS -> new float[][]{ { -7.6F, 7.6F }, { 0, 17.6F }, { -1.5F, 1.5F } };
		case REALMS -> new float[][]{ { -8, 8 }, { 0, 16.4F }, { -7.5F, 3 } };
		default -> new float[][]{ { -8.6F, 8.6F }, { 0, 13.6F }, { -4.5F, 2 } };
		};
	}

	/** Project a model-space point to the screen; null until a projection has been set. */
	public static float[] point(Vector3f position) {
		// The position is copied first because JOML's transformPosition overwrites its argument.
		return camera == null || placement == null ? null : camera.project(placement.transformPosition(new Vector3f(position)));
	}

	private static SceneMeshRenderer.Model temple() {
		var builder = new SceneMesh.Builder();
		// Two pillars at x = ±5.65, each with eight stones and eight rune glyphs spaced 1.48
		// apart.
		for (float x : new float[]{ -5.65F, 5.65F }) {
			builder.stone(x, 6.25F, .35F, 2.45F, 12.5F, 2.55F);
			builder.stone(x, 12.55F, .35F, 2.85F, .75F, 2.9F);
			builder.stone(x, .55F, .35F, 2.95F, 1.1F, 3);
			for (int i = 0; i < 8; i++) {
				builder.stone(x, 1 + i * 1.48F, -.02F, 2.15F, 1.4F, 2.05F);
				builder.push().move(x, .9F + i * 1.48F, -1.13F);
				builder.glyph(.17F, i, 0xFF8FF3FF, SceneMesh.Surface.RUNE);
				builder.pop();
			}
			builder.line(x, .6F, -1.16F, x, 12, -1.16F, .018F);
		}
		builder.stone(0, 11.45F, .32F, 9.3F, 1.1F, 2.55F);
		builder.stone(0, 12.2F, .35F, 9.6F, .45F, 2.7F);
		builder.stone(0, 10.65F, .15F, 8.95F, .35F, 1.8F);
		builder.line(-4.25F, 11.75F, -.98F, 4.25F, 11.75F, -.98F, .024F);
		for (float x : new float[]{ -4.35F, 4.35F }) {
			builder.stone(x, 5.35F, .05F, .44F, 10.7F, 1.8F);
			builder.line(x, .4F, -.89F, x, 10.2F, -.89F, .019F);
		}
		// Five steps: the first is 0.12 high at z = -4.5, the last 0.64 high at z = -1.82; each is
		// centred at h / 2 so its base rests at 0.
		for (int i = 0; i < 5; i++) {
			float h = .12F + i * .13F;
			float z = -4.5F + i * .67F;
			builder.stone(0, h / 2F, z, 8.5F, h, 1.25F);
			builder.line(-3.9F, h + .028F, z - .45F, 3.9F, h + .028F, z - .45F, .018F);
		}
		for (int i = 0; i < 18; i++) {
			float side = i % 2 == 0 ? -1 : 1;
			builder.rock(side * (5.1F + i % 5 * .48F), .12F, -.2F + i % 4 * .65F, .7F + i % 3 * .28F, .5F, .7F,
					302 + i, 0xFF536579, SceneMesh.Surface.STONE);
		}
		return new SceneMeshRenderer.Model(List.of(new SceneMeshRenderer.Part(builder.build())));
	}

	/** Keep every library wall in the mounted model, then place all walls every frame. */
	private static Frame archive() {
		// The wall mesh is built once and shared by all four wall parts.
		if (walls == null) {
			var mesh = wall();
			walls = new SceneMeshRenderer.Model(List.of(new SceneMeshRenderer.Part(mesh), new SceneMeshRenderer.Part(mesh),
					new SceneMeshRenderer.Part(mesh), new SceneMeshRenderer.Part(mesh),
					new SceneMeshRenderer.Part(marker())));
		}
		var poses = new ArrayList<Matrix4f>();
		var labels = new ArrayList<SceneSurface.Label>();
		// Without an Archive page, shown is 0, progress is 1, no wall is active and no labels are
		// made.
		var engraved = SystemMenus.page() instanceof SystemMenus.Archive value ? value : null;
		int shown = engraved == null ? 0 : engraved.page;
		float progress = engraved == null ? 1 : engraved.turnProgress();
		int from = engraved == null ? shown : engraved.fromPage;
		int direction = Integer.compare(shown, from);
		boolean turning = progress < 1 && direction != 0;
		// Turning from page 2 to 3 at progress .4 gives first = 1, slots holding walls 1 to 4,
		// offsets -1.4, -.4, .6, 1.6 and currentWall = 2.
		int first = turning ? Math.min(from, shown) - 1 : shown - 1;
		currentWall = shown - first;
		for (int slot = 0; slot < 4; slot++) {
			int wall = first + slot;
			float offset = wall - (turning ? from + direction * progress : shown);
			// Each unit of offset shifts a wall 15.2 in x, moves it 6.4 along z and turns it by
			// -0.11 radians about Y.
			float forward = 6.4F * Math.abs(offset);
			// Walls hold ten entries each, so 25 entries make walls 0 to 2 active; inactive walls
			// are dropped to y = -1000 instead of removed, because the model always has four wall
			// parts.
			boolean active = engraved != null && wall >= 0 && wall * 10 < engraved.entries.size();
			var pose = new Matrix4f().translate(offset * 15.2F, active ? 0 : -1000, forward).rotateY(-offset * .11F);
			poses.add(pose);
			if (engraved == null || wall < 0 || wall * 10 >= engraved.entries.size())
				continue;
			// Wall 0 is titled "ARCHIVE 01".
			labels.add(label("ARCHIVE " + String.format(Locale.ROOT, "%02d", wall + 1), pose, 0, ARCHIVE_TITLE, -.83F,
					11.4F, .045F, 0xFF78E2D4));
			for (int row = 0; row < 10; row++) {
				int index = wall * 10 + row;
				if (index >= engraved.entries.size())
					break;
				var container = engraved.entries.get(index).getInfo();
				boolean selected = index == engraved.index;
				// Entries on the settled current wall get no engraved labels.
				if (wall == shown && progress >= .99F)
					continue;
				labels.add(label(container.getDisplayName(), pose, 0, ARCHIVE_FIRST - row * ARCHIVE_PITCH, -.84F, 11.6F,
						.046F, selected ? 0xFF78E2D4 : 0xFFA3D6DA));
			}
		}
		// Copied before the marker pose is appended, so indices match wall slots 0 to 3.
		wallPoses = List.copyOf(poses);
		// Marker pose over the selected entry while turning; otherwise moved out of sight.
		int engaged = engraved == null || engraved.entries.isEmpty() ? -1 : engraved.index;
		// Selected index 23 with first = 1 gives slot 2 - 1 = 1 and, from row 3, a marker height
		// of 14.72 - 3 * 1.33 = 10.73.
		int focusWall = engaged < 0 ? -1 : engaged / 10 - first;
		poses.add(progress < .99F && focusWall >= 0 && focusWall < 4 ? new Matrix4f(poses.get(focusWall)).translate(0,
				ARCHIVE_FIRST - engaged % 10 * ARCHIVE_PITCH, 0) : new Matrix4f().translate(0, -1000, 0));
		return new Frame(walls, List.copyOf(poses), List.copyOf(labels), 26F, 1.1F, .5F);
	}

	/** Build one archive wall with a title plaque and ten entry plaques. */
	private static SceneMesh wall() {
		var builder = new SceneMesh.Builder();
		int rune = 0xFF78E2D4;
		builder.stone(0, 9.35F, .12F, 14, 15.7F, 1.45F);
		builder.stone(0, 17.2F, .12F, 14.6F, .52F, 1.85F);
		builder.stone(0, 1.46F, .12F, 14.6F, .5F, 1.85F);
		for (float x : new float[]{ -6.8F, 6.8F }) {
			builder.stone(x, 9.35F, -.1F, .55F, 16, 2);
			builder.stone(x * .94F, 9.35F, -.3F, .18F, 15.7F, 1.8F);
			builder.beam(x, 1.9F, -1.12F, x, 16.7F, -1.12F, .013F, .013F, rune, SceneMesh.Surface.RUNE);
			for (int i = 0; i < 9; i++) {
				builder.push().move(x, 2.7F + i * 1.48F, -1.14F);
				builder.glyph(.13F, i, rune, SceneMesh.Surface.RUNE);
				builder.pop();
			}
		}
		builder.block(0, 9.33F, -.57F, 12.9F, 15, .1F, .04F, ARCHIVE_FIELD, SceneMesh.Surface.STONE);
		builder.block(0, ARCHIVE_TITLE, -.68F, 12.5F, 1, .14F, .06F, ARCHIVE_BASALT, SceneMesh.Surface.STONE);
		// Ten entry plaques from y = 14.72 down to 2.75 at the label pitch.
		for (int i = 0; i < 10; i++)
			builder.block(0, ARCHIVE_FIRST - i * ARCHIVE_PITCH, -.68F, 12.5F, ARCHIVE_PLAQUE, .14F, .06F, ARCHIVE_BASALT,
					SceneMesh.Surface.STONE);
		// Seven rocks along the top edge at y = 16.75 and seven along the base at 1.72, spaced 2.1
		// from x = -6.4.
		for (int i = 0; i < 14; i++)
			builder.rock(-6.4F + i % 7 * 2.1F, i < 7 ? 16.75F : 1.72F, .52F, .55F, .22F, .38F, 822 + i, 0xFF536579,
					SceneMesh.Surface.STONE);
		return builder.build();
	}

	/**
	 * Four beams outline a 12.5 by 1.06 rectangle matching an entry plaque, so translating the
	 * marker to a row's height frames that row; the side beams are 1.6 times thicker.
	 */
	private static SceneMesh marker() {
		var builder = new SceneMesh.Builder();
		int color = 0xFF78E2D4;
		float x = 6.25F;
		float y = .53F;
		float z = -.765F;
		float thickness = .014F;
		builder.beam(-x, y, z, x, y, z, thickness, thickness, color, SceneMesh.Surface.RUNE);
		builder.beam(-x, -y, z, x, -y, z, thickness, thickness, color, SceneMesh.Surface.RUNE);
		builder.beam(-x, -y, z, -x, y, z, thickness * 1.6F, thickness * 1.6F, color, SceneMesh.Surface.RUNE);
		builder.beam(x, -y, z, x, y, z, thickness * 1.6F, thickness * 1.6F, color, SceneMesh.Surface.RUNE);
		return builder.build();
	}

	/**
	 * Projects the top-left and bottom-right corners of a rectangle in modelPose space, composed
	 * after placement; returns null without a projection, after a resize, or if either corner
	 * fails to project, and keeps at least 12 by 14 pixels.
	 */
	private static Rect bounds(Screen screen, Matrix4f modelPose, float x, float y,
			float z, float width, float height) {
		if (camera == null
				|| placement == null
				|| camera.width() != screen.width
				|| camera.height() != screen.height) {
			return null;
		}
		var projectionPose = new Matrix4f(placement).mul(modelPose);
		var highLeft = camera.project(projectionPose.transformPosition(new Vector3f(x - width / 2, y + height / 2, z)));
		var lowRight = camera.project(projectionPose.transformPosition(new Vector3f(x + width / 2, y - height / 2, z)));
		if (highLeft == null || lowRight == null)
			return null;
		return new Rect(Math.round(Math.min(highLeft[0], lowRight[0])),
				Math.round(Math.min(highLeft[1], lowRight[1])),
				Math.max(12, Math.round(Math.abs(lowRight[0] - highLeft[0]))),
				Math.max(14, Math.round(Math.abs(lowRight[1] - highLeft[1]))));
	}

	public static Rect gateOpening(Screen screen) {
		// Projected gate opening, or a fixed rectangle scaled from a 960x540 layout.
		var projected = bounds(screen, new Matrix4f(), 0, 5.685F, -.9F, 8.26F, 9.57F);
		if (projected != null)
			return projected;
		// On a 1920x1080 screen the scale is 2, giving a rectangle at 692, 265 sized 536 by 622.
		float scale = Math.min(screen.width / 960F, screen.height / 540F);
		return new Rect(Math.round(screen.width / 2F - 134 * scale), Math.round(screen.height * .245F),
				Math.round(268 * scale), Math.round(311 * scale));
	}

	/**
	 * The row height of 1.33 equals the pitch, so adjacent rows touch; while turning, the current
	 * wall is still moving.
	 */
	public static Rect modBounds(int row, Screen screen) {
		var projected = wallPoses.size() > currentWall && currentWall >= 0
				? bounds(screen, wallPoses.get(currentWall), 0, ARCHIVE_FIRST - row * ARCHIVE_PITCH, -.85F, 12.5F, 1.33F)
				: null;
		if (projected != null)
			return projected;
		// Row 0 on 1920x1080 falls back to 682, 248 sized 557 by 44.
		return new Rect(Math.round(screen.width * .355F), Math.round(screen.height * (.23F + row * .042F)),
				Math.round(screen.width * .29F), Math.max(15, Math.round(screen.height * .041F)));
	}

	public static int visibleEngravings() {
		return SystemMenus.page() instanceof SystemMenus.Archive archive
				? Math.min(10, Math.max(0, archive.entries.size() - archive.page * 10))
				: 0;
	}
}
