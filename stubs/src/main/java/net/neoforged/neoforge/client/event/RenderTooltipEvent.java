// Stand-in for NeoForge's tooltip render events: Color lets listeners recolour a tooltip's
// background and border before it is drawn.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    protected RenderTooltipEvent() {
    }

    /**
     * Unlike NeoForge's Color, this carries no item stack, position, font or original colours,
     * only the three editable ones.
     */
    public static class Color extends RenderTooltipEvent {
        private int background;
        private int borderStart;
        private int borderEnd;

        public Color(int background, int borderStart, int borderEnd) {
            this.background = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public int getBackground() { return background; }
        public int getBorderStart() { return borderStart; }
        public int getBorderEnd() { return borderEnd; }

        public void setBackground(int argb) {
            background = argb;
        }

        public void setBorderStart(int argb) {
            borderStart = argb;
        }

        public void setBorderEnd(int argb) {
            borderEnd = argb;
        }
    }
}
