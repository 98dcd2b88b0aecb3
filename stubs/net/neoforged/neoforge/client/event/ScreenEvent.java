// Stand-in for NeoForge's ScreenEvent: screen open/close, input pre-events and render hooks.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /**
     * Not cancellable here, unlike NeoForge's Opening, whose cancellation keeps the screen from
     * opening.
     */
    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) { super(screen); }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final KeyEvent keyEvent;

        protected KeyPressed(Screen screen, KeyEvent keyEvent) { super(screen); this.keyEvent = keyEvent; }

        public KeyEvent getKeyEvent() { return keyEvent; }

        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, KeyEvent keyEvent) { super(screen, keyEvent); }
        }
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final MouseButtonEvent mouseEvent;

        protected MouseButtonPressed(Screen screen, MouseButtonEvent mouseEvent) { super(screen); this.mouseEvent = mouseEvent; }

        public MouseButtonEvent getMouseButtonEvent() { return mouseEvent; }

        public int getButton() { return mouseEvent.button(); }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent mouseEvent) { super(screen, mouseEvent); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(Screen screen, GuiGraphicsExtractor graphics) { super(screen); this.graphics = graphics; }

        public GuiGraphicsExtractor getGuiGraphics() { return graphics; }

        /** After the whole screen is drawn. */
        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor graphics) { super(screen, graphics); }
        }

        /** A container screen's foreground layer, drawn in screen coordinates after its slots. */
        public static class Foreground extends Render {
            public Foreground(Screen screen, GuiGraphicsExtractor graphics) { super(screen, graphics); }
        }
    }
}
