// Stand-in for Minecraft's CycleButton: shows "label: value" and steps through its values when clicked (backwards with Shift).
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    public static final class Builder<T> {
        private final Function<T, Component> text;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> text, T initial) { this.text = text; this.initial = initial; }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { this.values = List.of(values); return this; }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, width, height, label, text, values, initial, onChange);
        }
    }

    private final Component label;
    private final Function<T, Component> text;
    private final List<T> values;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Function<T, Component> text, List<T> values, T value, OnValueChange<T> onChange) {
        super(x, y, width, height, Component.empty());
        this.label = label; this.text = text; this.values = values; this.onChange = onChange;
        setValue(value);
    }

    public static <T> Builder<T> builder(Function<T, Component> text, T initial) { return new Builder<>(text, initial); }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"), initial).withValues(true, false);
    }

    public void setValue(T value) {
        this.value = value;
        setMessage(Component.empty().append(label).append(": ").append(text.apply(value)));
    }

    /**
     * Only clicks cycle the value in this stub, whereas the real CycleButton also steps through
     * its values on mouse scroll.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int index = values.indexOf(value);
        setValue(values.get(Math.floorMod(index + (event.hasShiftDown() ? -1 : 1), values.size())));
        onChange.onValueChange(this, value);
    }
}
