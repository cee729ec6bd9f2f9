// Stand-in for NeoForge's raw input events, posted on NeoForge.EVENT_BUS after the game has handled each key or
// mouse-button event of its window, whether a screen or play took it.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /** A key event: action is GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }

    /** A mouse-button event: action is GLFW_PRESS or GLFW_RELEASE. */
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        protected MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        /** After the game has handled the button. */
        public static class Post extends MouseButton {
            public Post(int button, int action) {
                super(button, action);
            }
        }
    }
}
