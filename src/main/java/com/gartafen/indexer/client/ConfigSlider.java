/*
 * A labeled integer slider for config screens: the base slider keeps a 0..1 fraction, and the
 * integer range maps it to min..max in both directions. The two package constructors pick either a
 * translation key that wraps the number or a formatter function, and they pass null for the other
 * one. Each value change is shown as label plus value text and handed to the given consumer as an
 * integer.
 */
package com.gartafen.indexer.client;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

final class ConfigSlider extends AbstractSliderButton {
	private final Component label;
	private final int min;
	private final int max;
	private final String suffixKey;
	private final IntFunction<Component> valueFormatter;
	private final IntConsumer valueConsumer;

	ConfigSlider(
			int x,
			int y,
			int width,
			int height,
			Component label,
			int initialValue,
			int min,
			int max,
			String suffixKey,
			IntConsumer valueConsumer) {
		this(x, y, width, height, label, initialValue, min, max, suffixKey, null, valueConsumer);
	}

	ConfigSlider(
			int x,
			int y,
			int width,
			int height,
			Component label,
			int initialValue,
			int min,
			int max,
			IntFunction<Component> valueFormatter,
			IntConsumer valueConsumer) {
		this(x, y, width, height, label, initialValue, min, max, null, valueFormatter, valueConsumer);
	}

	private ConfigSlider(
			int x,
			int y,
			int width,
			int height,
			Component label,
			int initialValue,
			int min,
			int max,
			String suffixKey,
			IntFunction<Component> valueFormatter,
			IntConsumer valueConsumer) {
		// The base class gets an empty message because the label and range are not stored yet at
		// this point; updateMessage on the last line builds the real message once they are.
		super(x, y, width, height, Component.empty(), normalize(initialValue, min, max));
		this.label = label;
		this.min = min;
		this.max = max;
		this.suffixKey = suffixKey;
		this.valueFormatter = valueFormatter;
		this.valueConsumer = valueConsumer;
		this.updateMessage();
	}

	int intValue() {
		// Rounds the fraction back onto the range, e.g. min 0, max 10, value 0.37 gives 0 +
		// round(3.7) = 4.
		return this.min + (int) Math.round(this.value * (this.max - this.min));
	}

	@Override
	protected void updateMessage() {
		// A formatter, when present, takes precedence over the suffix key; with neither, the bare
		// number is shown.
		Component valueText = this.valueFormatter != null
			? this.valueFormatter.apply(this.intValue())
			: this.suffixKey == null
				? Component.literal(Integer.toString(this.intValue()))
				: Component.translatable(this.suffixKey, this.intValue());
		this.setMessage(Component.translatable("config.containerindexer.option_value", this.label, valueText));
	}

	@Override
	protected void applyValue() {
		// The consumer receives the rounded integer in min..max, never the raw fraction.
		this.valueConsumer.accept(this.intValue());
	}

	private static double normalize(int value, int min, int max) {
		// Maps an integer onto 0..1 and clamps out-of-range input, e.g. 5 in 0..10 gives 0.5,
		// while 15 gives 1.0.
		return Mth.clamp((double) (value - min) / (max - min), 0D, 1D);
	}
}
