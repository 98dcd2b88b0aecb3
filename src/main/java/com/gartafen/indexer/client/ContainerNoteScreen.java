/*
 * Lets the player edit one indexed container's label, category, marker color and world-marker flag
 * in a dialog opened over a parent screen. init looks the container up through IndexManager for
 * the current level and goes straight back to the parent if it is not indexed. The widgets write
 * into the screen's own fields. Only the Done button passes those fields to
 * updateContainerMetadata, while Cancel and Escape just restore the parent. Everything is laid out
 * in a fixed 360 by 220 design space that computeLayout scales and centers, and sx, sy, sw and sh
 * convert design coordinates into screen pixels.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class ContainerNoteScreen extends Screen {
	private static final int DESIGN_W = 360;
	private static final int DESIGN_H = 220;

	private final Screen parent;
	private final BlockPos pos;
	private EditBox labelBox;
	private ContainerCategory category;
	private ContainerMarkerColor markerColor;
	private boolean worldMarked;
	private float scale = 1F;
	private int originX;
	private int originY;

	public ContainerNoteScreen(Screen parent, BlockPos pos) {
		super(Component.translatable("screen.containerindexer.note.title"));
		this.parent = parent;
		this.pos = pos.immutable();
	}

	@Override
	protected void init() {
		// Must run before any widget is built, since sx, sy, sw and sh read the scale and origin
		// it sets; a resize calls init again and recomputes them.
		this.computeLayout();
		IndexManager manager = IndexManager.getCurrent();
		// A missing manager or level is treated the same as a container that is not indexed.
		ContainerEntry entry = manager == null || this.minecraft.level == null ? null : manager.getContainer(this.pos, this.minecraft.level);
		if (entry == null) {
			this.minecraft.gui.setScreen(this.parent);
			return;
		}
		// These are working copies that only reach the index through saveAndClose. Cancel and
		// Escape discard them. A later init (a resize) keeps the edits made so far.
		if (this.labelBox == null) {
			this.category = entry.category();
			this.markerColor = entry.markerColor();
			this.worldMarked = entry.worldMarked();
		}
		String label = this.labelBox == null ? entry.label() : this.labelBox.getValue();

		this.labelBox = new EditBox(
			this.font,
			this.sx(24),
			this.sy(53),
			this.sw(312),
			this.sh(20),
			Component.translatable("screen.containerindexer.note.label")
		);
		// Set before setValue so that a stored label longer than 32 characters is cut to that
		// length.
		this.labelBox.setMaxLength(32);
		this.labelBox.setValue(label);
		this.addRenderableWidget(this.labelBox);

		// Starts at the working category and writes each new choice back into it; nothing is
		// stored until Done.
		this.addRenderableWidget(CycleButton.builder(ContainerNoteScreen::categoryText, this.category)
			.withValues(ContainerCategory.values())
			.create(
				this.sx(24),
				this.sy(91),
				this.sw(150),
				this.sh(20),
				Component.translatable("screen.containerindexer.note.category"),
				(button, value) -> this.category = value
			));

		this.addRenderableWidget(CycleButton.builder(ContainerNoteScreen::colorText, this.markerColor)
			.withValues(ContainerMarkerColor.values())
			.create(
				this.sx(186),
				this.sy(91),
				this.sw(150),
				this.sh(20),
				Component.translatable("screen.containerindexer.note.color"),
				(button, value) -> this.markerColor = value
			));

		// Toggles the working flag the same way, starting from its current value.
		this.addRenderableWidget(CycleButton.onOffBuilder(this.worldMarked)
			.create(
				this.sx(24),
				this.sy(128),
				this.sw(312),
				this.sh(20),
				Component.translatable("screen.containerindexer.note.world_marker"),
				(button, value) -> this.worldMarked = value
			));

		this.addRenderableWidget(Button.builder(
			Component.translatable("gui.cancel"),
			button -> this.minecraft.gui.setScreen(this.parent)
		).bounds(this.sx(174), this.sy(176), this.sw(78), this.sh(20)).build());
		this.addRenderableWidget(Button.builder(
			Component.translatable("gui.done"),
			button -> this.saveAndClose()
		).bounds(this.sx(258), this.sy(176), this.sw(78), this.sh(20)).build());
		this.setInitialFocus(this.labelBox);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// Design x 180 is half of DESIGN_W, so the title is centered over the panel.
		graphics.centeredText(this.font, this.title, this.sx(180), this.sy(17), 0xFFFFFFFF);
		graphics.text(
			this.font,
			Component.translatable("screen.containerindexer.note.label"),
			this.sx(24),
			this.sy(40),
			0xFFA0A0A0,
			false
		);
		graphics.text(
			this.font,
			Component.translatable("screen.containerindexer.note.position", this.pos.getX(), this.pos.getY(), this.pos.getZ()),
			this.sx(24),
			this.sy(157),
			0xFF808080,
			false
		);
		// A thin strip below the color button previews the chosen color; OR-ing 0xFF000000 forces
		// an opaque alpha byte whatever rgb() returns.
		graphics.fill(
			this.sx(186),
			this.sy(116),
			this.sx(336),
			this.sy(119),
			0xFF000000 | this.markerColor.rgb()
		);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Dims the whole screen, then draws the panel over the scaled design area, then a 2-unit
		// accent bar along its top.
		graphics.fill(0, 0, this.width, this.height, 0xCC000000);
		graphics.fill(this.sx(0), this.sy(0), this.sx(DESIGN_W), this.sy(DESIGN_H), 0xF0202020);
		graphics.fill(this.sx(0), this.sy(0), this.sx(DESIGN_W), this.sy(2), 0xFF55FFAA);
	}

	/**
	 * Left empty so that no blur is drawn behind the panel.
	 */
	@Override
	protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
	}

	@Override
	public void onClose() {
		// Escape ends here, so edits are discarded just as with Cancel.
		this.minecraft.gui.setScreen(this.parent);
	}

	private void saveAndClose() {
		IndexManager manager = IndexManager.getCurrent();
		// Without a manager or level the edits are dropped, but the screen still closes.
		if (manager != null && this.minecraft.level != null) {
			manager.updateContainerMetadata(this.pos, this.minecraft.level, this.labelBox.getValue(), this.category, this.markerColor, this.worldMarked);
		}
		this.minecraft.gui.setScreen(this.parent);
	}

	private static Component categoryText(ContainerCategory value) {
		// The translation key is the enum constant's name in lower case, appended to a fixed
		// prefix.
		return Component.translatable("container.containerindexer.category." + value.name().toLowerCase());
	}

	private static Component colorText(ContainerMarkerColor value) {
		return Component.translatable("container.containerindexer.color." + value.name().toLowerCase());
	}

	// Fits the fixed design size into the screen with a margin, shrinking but never enlarging it.
	private void computeLayout() {
		// Example: a 300 by 200 screen gives min(276/360, 176/220) = about 0.767. The origin is
		// then (300 - 276) / 2 = 12 and (200 - 169) / 2 = 15. The 0.1 floor keeps the scale above
		// zero in tiny windows.
		this.scale = Math.min(1F, Math.max(0.1F, Math.min((this.width - 24) / (float) DESIGN_W, (this.height - 24) / (float) DESIGN_H)));
		this.originX = (this.width - Math.round(DESIGN_W * this.scale)) / 2;
		this.originY = (this.height - Math.round(DESIGN_H * this.scale)) / 2;
	}

	private int sx(int x) {
		return this.originX + Math.round(x * this.scale);
	}

	private int sy(int y) {
		return this.originY + Math.round(y * this.scale);
	}

	/**
	 * Sizes are kept at least 1 so that widgets never collapse to zero at small scales; positions
	 * in sx and sy need no such floor.
	 */
	private int sw(int w) {
		return Math.max(1, Math.round(w * this.scale));
	}

	private int sh(int h) {
		return Math.max(1, Math.round(h * this.scale));
	}
}
