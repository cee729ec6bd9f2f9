/*
 * Draws the shared menu controls (button frames and labels, text colours, sliders, text fields,
 * checkboxes, section cards, panels) by asking which skin is active and handing the drawing to it.
 * Each method checks skins in its own priority order, with rune panels, obsidian buttons, settings
 * controls, destination menus and the abyss settings skin appearing in different combinations.
 * When none matches, it falls back to the current button design art or to a flat drawing made with
 * Draw inside a SpriteBatch run. Skin activity is queried again on every call, so the same control
 * changes look with the screen being rendered.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.MenuImageArt;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Sprite;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class MenuControls {
    /**
     * Accent used by the fallback drawings for hover outlines, focused field borders, filled
     * slider bars and active checkmarks.
     */
    public static final int CYAN = 0xFF69D5E8;

    private MenuControls(){}

    /**
     * True only when the screen being rendered is themed and its family is worlds, servers, realms
     * or mods; the settings and pause families never get rune panels.
     */
    public static boolean runePanels() {
        Screen screen = AbyssJourney.renderingScreen();
        if(!FrontendTheme.themed(screen)) return false;
        FrontendTheme.Family family = FrontendTheme.family(screen);
        return family == FrontendTheme.Family.WORLDS || family == FrontendTheme.Family.SERVERS
                || family == FrontendTheme.Family.REALMS || family == FrontendTheme.Family.MODS;
    }

    /**
     * Only translatable components yield a key; literal text gives an empty string, which matches
     * no case in primary.
     */
    public static String key(Component component){return component.getContents() instanceof TranslatableContents values ? values.getKey() : "";}

    /**
     * Confirm-style buttons are recognised by translation key alone, so a literal "Done" label is
     * never treated as primary.
     */
    public static boolean primary(Component text) {
        return switch(key(text)) {
            case "selectWorld.create","selectWorld.select","selectServer.select","mco.selectServer.play","addServer.add","gui.done" -> true;
            default -> false;
        };
    }

    /**
     * Rune panels ignore hover and primary, giving bright text when active and grey otherwise.
     * This method has no destination-menu check, so on those screens the colour comes from the
     * abyss skin or the button design.
     */
    public static int textColor(boolean active, boolean hovered, boolean primary) {
        if(runePanels()) return active ? 0xFFD8F6FF : 0xFF788398;
        if(ObsidianButtonSkin.active()) return ObsidianButtonSkin.text(active, hovered, primary);
        if(SettingsControls.active()) return SettingsControls.text(active, hovered, primary);
        if(AbyssSettingsSkin.active()) return AbyssSettingsSkin.text(active, hovered, primary);
        return ButtonDesignArt.text(ButtonDesign.current(), active, hovered, primary);
    }

    /**
     * Same skin order as frame, so a label is drawn by the skin that drew its frame.
     */
    public static void label(GuiGraphics graphics,Rect bounds,Component text,int color){
        if(runePanels()) {
            RunePanelSkin.label(graphics,bounds,text,color);
            return;
        }
        if(ObsidianButtonSkin.active()){ObsidianButtonSkin.label(graphics,bounds,text,color);return;}
        if(SettingsControls.active()){SettingsControls.label(graphics,bounds,text,color);return;}
        if(DestinationMenus.active()){DestinationMenuSkin.label(graphics,bounds,text,color);return;}
        if(AbyssSettingsSkin.active()) AbyssSettingsSkin.label(graphics,bounds,text,color);
        else ButtonDesignArt.label(graphics,ButtonDesign.current(),bounds,text,color);
    }

    public static void frame(GuiGraphics graphics,int x,int y,int w,int h,boolean active,float hover,boolean pressed,
                              boolean primary,float openness) {
        // Primary is not passed to rune panels, so they look the same whether primary or not.
        if(runePanels()) {
            RunePanelSkin.frame(graphics,new Rect(x,y,w,h),active,false,hover,pressed,openness);
            return;
        }
        if(ObsidianButtonSkin.active()) {
            ObsidianButtonSkin.paint(
                    graphics, new Rect(x, y, w, h), active, hover, pressed, primary, false, openness);
            return;
        }
        if(SettingsControls.active()) {
            SettingsControls.button(
                    graphics, new Rect(x, y, w, h), active, hover, pressed, primary, openness);
            return;
        }
        if(DestinationMenus.active()) {
            DestinationMenuSkin.control(
                    graphics, new Rect(x, y, w, h), active, hover, pressed, primary, openness);
            return;
        }
        if(AbyssSettingsSkin.active()) {
            AbyssSettingsSkin.control(graphics,new Rect(x,y,w,h),active,hover,pressed,primary,openness);
            return;
        }
        ButtonDesignArt.face(graphics,ButtonDesign.current(),new Rect(x,y,w,h),active,hover,pressed,primary,openness);
    }

    /**
     * Flat fallback frame, drawn in one sprite batch and then overlaid with
     * MenuImageArt.buttonFrame. Every colour's alpha is scaled by openness, so 0 draws nothing
     * visible and 1 draws fully opaque.
     */
    static void classicFrame(GuiGraphics graphics,int x,int y,int w,int h,boolean active,float hover,boolean focused,
                              boolean pressed,float openness) {
        SpriteBatch.run(graphics,() -> {
            // Inactive beats pressed, and pressed beats hover; hover blends bronze toward cyan, so
            // hover 0.5 gives the halfway colour.
            int fill = !active ? 0xFF3A4052
                    : pressed ? 0xFFE5BE5E
                    : Palette.mix(0xFF6E5A34,CYAN,hover);
            // Drop shadow shifted 1 right and 2 down at 80% of openness.
            Draw.fill(graphics,x+1,y+2,x+w+1,y+h+2,Palette.alpha(0xFF05040C,openness*0.80F));
            Draw.fill(graphics,x,y,x+w,y+h,Palette.alpha(fill,openness));
            int top = !active ? 0xFF171D2B : pressed ? 0xFFE5BE5E : Palette.mix(0xFF19253A,0xFF204454,hover);
            int bottom = !active ? 0xFF0D1220 : pressed ? 0xFFB18A3D : 0xFF0B1425;
            Draw.vGradient(graphics,x+1,y+1,x+w-1,y+h-1,Palette.alpha(top,openness),Palette.alpha(bottom,openness));
            Draw.fill(graphics,x+2,y+1,x+w-2,y+2,Palette.alpha(pressed ? 0xFFFFF1BF : 0xFF42546A,openness*0.75F));
            Draw.fill(graphics,x+2,y+h-2,x+w-2,y+h-1,Palette.alpha(pressed ? 0xFF7A5418 : 0xFF05040C,openness));
            // Two L-shaped 5-pixel gold ticks mark the top-left and bottom-right corners, drawn
            // only on active, unpressed frames at least 35 wide.
            if(active&&!pressed&&w>=35){
                int accent = Palette.alpha(0xFFE5BE5E,openness);
                Draw.fill(graphics,x,y,x+5,y+1,accent);
                Draw.fill(graphics,x,y,x+1,y+5,accent);
                Draw.fill(graphics,x+w-5,y+h-1,x+w,y+h,accent);
                Draw.fill(graphics,x+w-1,y+h-5,x+w,y+h,accent);
            }
            // Outline sits one pixel outside the frame with alpha openness × hover × 0.5, so a
            // fully hovered, fully open frame gets a half-opaque cyan ring; near-zero hover skips
            // it.
            if(hover>0.001F&&active)
                Draw.outline(graphics,x-1,y-1,w+2,h+2,Ui.px(),Palette.alpha(CYAN,openness*hover*0.50F));
            // Focus darkens the interior with a 25% overlay instead of adding a border.
            if(focused)Draw.fill(graphics,x+1,y+1,x+w-1,y+h-1,Palette.alpha(0xFF05040C,openness*0.25F));
        });
        MenuImageArt.buttonFrame(graphics, x, y, w, h, active, hover, focused, openness);
    }

    /**
     * Only the size matters to the chapter test, so the box is placed at the origin.
     */
    static boolean chapter(int w,int h){return IllustratedButtonFrames.chapter(ButtonDesign.current(),new Rect(0,0,w,h));}

    /**
     * Settings controls take precedence: 10 rows for settings, 6 for the abyss skin, 0 for chapter
     * frames, otherwise 5.
     */
    public static int sliderTrackRows(int w,int h){
        return SettingsControls.active() ? 10 : AbyssSettingsSkin.active() ? 6 : chapter(w,h) ? 0 : 5;
    }

    /**
     * Section heading: the upper-cased title on the left, an optional detail on the right, and a
     * diamond with a fading rule filling the gap; row is the height the text is centred in.
     */
    public static void card(GuiGraphics graphics,int x,int y,int w,int h,int row,Component title,
                             @Nullable Component detail) {
        if(w<=0||h<=0)return;
        ChapterButtonFrame.card(graphics,x,y,w,h,1F);
        String raw = title.getString().toUpperCase(Locale.ROOT);
        Component components = TextStyles.display(raw,1F);
        // If display styling returns null, the default font is used for centring and the title
        // becomes a plain literal.
        float ty = components!=null ? TextStyles.centerY(components.getStyle().getFont(), y + 1, row)
                : TextStyles.centerY(y + 1, row);
        if(components==null)components=Component.literal(raw);
        int left = x+12,right = x+w-12; TextStyles.draw(graphics,components,left,Ui.snap(ty),0xFFCBA76D,false);
        float lineY=Ui.snap(y+1+row/2F),lineStart=left+TextStyles.width(components)+9;
        if(detail!=null){MutableComponent status=TextStyles.miniText(detail.getString());
            int statusWidth=TextStyles.width(status);
            // The detail is drawn only if 40 pixels still separate it from where the rule starts;
            // then right shrinks by its width plus 8. Example: lineStart 100, right 300, detail
            // width 60 gives 200 < 300, so the detail is drawn at x 240 and right becomes 232.
            if(lineStart+40+statusWidth<right){TextStyles.draw(graphics,status,right-statusWidth,
                    Ui.snap(TextStyles.centerY(y+1,row)),0xFFA9B7CC,false);right-=statusWidth+8;}}
        // The diamond and rule need more than 12 pixels of room. The rule starts 6 past the
        // diamond and fades from 80% alpha to transparent. lineEnd copies right because right is
        // reassigned and so cannot be captured by the lambda.
        if(lineStart+12<right){ChapterButtonFrame.diamond(graphics,lineStart,lineY,2F,0xFFCBA76D,0.9F);
            float lineEnd=right;
            SpriteBatch.run(graphics,()->Draw.hGradient(graphics,lineStart+6,lineY-Ui.px()/2F,lineEnd,
                    lineY+Ui.px()/2F,Palette.withAlpha(0x536579,0.8F),Palette.withAlpha(0x536579,0F)));}
    }

    /**
     * Always an unpressed, non-primary frame. The icon is capped at 16 and keeps 2 pixels each
     * side, centred: 20×20 gives 16, and 14×20 gives 10.
     */
    public static void iconButton(GuiGraphics graphics,int x,int y,int w,int h,Sprite sprite,boolean active,
                                   float hover,float openness) {
        frame(graphics,x,y,w,h,active,hover,false,false,openness);
        int size=Math.min(16,Math.min(w,h)-4);
        SpriteBatch.run(graphics,()->Draw.sprite(graphics,sprite,x+(w-size)/2,y+(h-size)/2,size,size));
    }

    /**
     * Both settings skins share the settings track and chapter frames supply their own; otherwise
     * the track runs from 7 pixels inside each edge.
     */
    public static SliderTrack sliderTrack(Rect bounds) {
        if(SettingsControls.active()||AbyssSettingsSkin.active())return SliderTrack.settings(bounds.x(),bounds.w(),bounds.h());
        return chapter(bounds.w(),bounds.h())?ChapterButtonFrame.sliderTrack(bounds)
                :new SliderTrack(bounds.x()+7,bounds.right()-7);
    }

    public static void slider(GuiGraphics graphics,int x,int y,int w,int h,double value,boolean active,
                               float hover,float openness) {
        // Skin order is settings, abyss, then chapter; only the fallback draws its own frame and
        // bar.
        if(SettingsControls.active()){SettingsControls.slider(graphics,new Rect(x,y,w,h),value,active,hover,openness);return;}
        if(AbyssSettingsSkin.active()){AbyssSettingsSkin.slider(graphics,new Rect(x,y,w,h),value,active,hover,openness);return;}
        if(chapter(w,h)){ChapterButtonFrame.slider(graphics,new Rect(x,y,w,h),value,active,hover,openness);return;}
        frame(graphics,x,y,w,h,active,hover,false,false,openness);
        SpriteBatch.run(graphics,()->{
            // The knob's x comes from the same track sliderTrack returns, while the trough spans 4
            // pixels inside each edge; the filled part ends at the knob.
            float start=x+4,end=x+w-4,knob=(float)sliderTrack(new Rect(x,y,w,h)).at(value);
            Draw.fill(graphics,start,y+h-5,end,y+h-3,Palette.alpha(0xFF05040C,openness));
            Draw.fill(graphics,start,y+h-5,knob,y+h-3,Palette.alpha(active?CYAN:0xFF5D6386,openness));
            Draw.fill(graphics,knob-3,y+h-7,knob+3,y+h-2,Palette.alpha(active?0xFFFFF1BF:0xFF5D6386,openness));
        });
    }

    /**
     * The system-menu skin receives only focus, and the abyss skin shows focus as full hover. The
     * fallback draws a 1-pixel border (cyan when focused), a dark interior and a darker strip
     * under the top edge.
     */
    public static void field(GuiGraphics graphics,int x,int y,int w,int h,boolean focused,boolean active) {
        if(SettingsControls.active()){SettingsControls.field(graphics,new Rect(x,y,w,h),focused,active);return;}
        if(SystemMenus.active()){SageDialogueSkin.field(graphics,new Rect(x,y,w,h),focused);return;}
        if(AbyssSettingsSkin.active()){AbyssSettingsSkin.control(graphics,new Rect(x,y,w,h),active,focused?1F:0F,false,false,1F);return;}
        SpriteBatch.run(graphics,()->{Draw.fill(graphics,x,y,x+w,y+h,focused?CYAN:0xFF6E5A34);
            Draw.fill(graphics,x+1,y+1,x+w-1,y+h-1,0xFF091325);
            Draw.fill(graphics,x+2,y+2,x+w-2,y+3,0xFF040A16);});
    }

    public static void checkbox(GuiGraphics graphics,int x,int y,int size,boolean checked,boolean active,
                                 boolean hovered) {
        if(SettingsControls.active()) {
            // The settings skin draws a 12-high switch centred in the box: size 20 puts it at y +
            // 4.
            SettingsControls.switchControl(graphics,x,y+(size-12)/2F,size,12F,checked,active,1F);
            return;
        }
        frame(graphics,x,y,size,size,active,hovered?1F:0F,false,false,1F);
        if(checked)SpriteBatch.run(graphics,()->{int color=active?CYAN:0xFF5D6386;
            // The checkmark is two 2-pixel lines, from the left middle down near the bottom and
            // then up to the top-right.
            Draw.line(graphics,x+4,y+size/2F,x+7,y+size-5,2F,color);
            Draw.line(graphics,x+7,y+size-5,x+size-4,y+4,2F,color);});
    }

    /**
     * Skips empty or negative sizes. The destination skin is told whether mod details exist, and
     * the abyss glass drops to 0.16 when they are empty. Settings glass is skipped while obsidian
     * buttons are active, so those screens use the flat fallback.
     */
    public static void panel(GuiGraphics graphics,int x,int y,int w,int h) {
        if(w<=0||h<=0)return;
        if(DestinationMenus.active()){
            DestinationMenuSkin.panel(graphics,new Rect(x,y,w,h),!AbyssPages.emptyModDetails());
            return;
        }
        if(AbyssSettingsSkin.active()){
            AbyssSettingsSkin.glass(graphics,new Rect(x,y,w,h),1F,AbyssPages.emptyModDetails()?0.16F:1F);
            return;
        }
        if(SettingsControls.active()&&!ObsidianButtonSkin.active()){SettingsControls.glass(graphics,new Rect(x,y,w,h),1F);return;}
        SpriteBatch.run(graphics,()->{Draw.fill(graphics,x+2,y+3,x+w+2,y+h+3,0x7803040C);
            Draw.vGradient(graphics,x,y,x+w,y+h,0xF2111D31,0xF20B1224);
            Draw.outline(graphics,x,y,w,h,Ui.px(),0xFF4A3D22);
            Draw.hline(graphics,x+1,y+1,w-2,Ui.px(),0xFF29384B);});
    }
}
