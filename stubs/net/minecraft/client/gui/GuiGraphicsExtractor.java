// Stand-in for Minecraft's GuiGraphicsExtractor: paints GUI drawing into an image (GUI coordinates times the GUI scale) and records the texts and items drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** A text drawn at GUI position (x, y) in ARGB color (alpha 0 draws nothing visible but is still recorded). */
    public record Text(String text, int x, int y, int color) {}

    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private final Window window;
    private final BufferedImage image;
    private final Graphics2D g;
    private final AffineTransform base;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    private List<Component> tooltip;
    private int tooltipX, tooltipY;
    private List<String> tooltipShown = List.of();

    public GuiGraphicsExtractor(Window window) {
        this.window = window;
        // Everything is painted straight into this image at window pixel size, unlike vanilla,
        // which collects render state and draws it later.
        image = new BufferedImage(window.getScreenWidth(), window.getScreenHeight(), BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(0xFF3A5F2A, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        base = AffineTransform.getScaleInstance(window.getGuiScale(), window.getGuiScale());
    }

    public int guiWidth() { return window.getGuiScaledWidth(); }
    public int guiHeight() { return window.getGuiScaledHeight(); }
    public Matrix3x2fStack pose() { return pose; }

    /** Sets the clip (scissor in GUI coordinates, untransformed) and then the pose, or the identity for pre-transformed shapes. */
    private void prepare(ScreenRectangle scissor, boolean withPose) {
        g.setTransform(base);
        g.setClip(scissor == null ? null : new java.awt.Rectangle(scissor.left(), scissor.top(), scissor.width(), scissor.height()));
        if (withPose) g.transform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare(peekScissorStack(), true);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A one pixel border inside the rectangle. */
    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new Text(text, Math.round(at.x), Math.round(at.y), color));
        paintText(text, x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }
    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }
    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    private void paintText(String text, int x, int y, int color, boolean shadow) {
        if (shadow) paintGlyphs(text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        paintGlyphs(text, x, y, color);
    }

    private void paintGlyphs(String text, int x, int y, int color) {
        prepare(peekScissorStack(), true);
        g.setFont(AWT_FONT);
        g.setColor(new Color(color, true));
        int i = 0;
        for (int c : text.codePoints().toArray()) g.drawString(new String(Character.toChars(c)), x + Font.ADVANCE * i++, y + 7);
    }

    /** An item icon: a 16x16 square in a colour of the item's id, labelled with the start of its name. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        items.add(id + " x" + stack.getCount());
        int hue = id.hashCode();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (hue & 0x7F7F7F) | 0x404040);
        outline(x, y, 16, 16, 0xFF202020);
        String path = id.substring(id.indexOf(':') + 1);
        paintText(Character.toUpperCase(path.charAt(0)) + path.substring(1, Math.min(2, path.length())), x + 2, y + 4, 0xFFFFFFFF, true);
    }

    /** A GUI element's quads, rasterised with the colour of each quad's first vertex and clipped to its scissor. */
    public void submitGuiElementRenderState(GuiElementRenderState state) {
        List<float[]> vertices = new ArrayList<>();
        state.buildVertices(new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new float[] {x, y, 0}); return this; }

            public VertexConsumer setColor(int argb) { vertices.getLast()[2] = Float.intBitsToFloat(argb); return this; }
        });
        prepare(state.scissorArea(), false);
        // Each quad is filled flat in its first vertex's colour, so per-vertex gradients are not
        // reproduced as vanilla renders them.
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            Path2D.Float quad = new Path2D.Float();
            quad.moveTo(vertices.get(i)[0], vertices.get(i)[1]);
            for (int k = 1; k < 4; k++) quad.lineTo(vertices.get(i + k)[0], vertices.get(i + k)[1]);
            quad.closePath();
            g.setColor(new Color(Float.floatToRawIntBits(vertices.get(i)[2]), true));
            g.fill(quad);
        }
    }

    /**
     * No method of this stub pushes onto scissors, so this always gives null and fill and text are
     * never clipped, unlike vanilla, where enableScissor pushes a rectangle.
     */
    public ScreenRectangle peekScissorStack() { return scissors.peek(); }

    /** Starts a layer above everything drawn so far; drawing here is immediate, so later layers already cover earlier ones. */
    public void nextStratum() {}

    public void setTooltipForNextFrame(Component text, int x, int y) { setComponentTooltipForNextFrame(null, List.of(text), x, y); }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        tooltipX = x;
        tooltipY = y;
    }

    /** Draws the tooltip set during this frame, above everything else. */
    public void renderDeferredTooltip() {
        if (tooltip == null || tooltip.isEmpty()) return;
        pose.identity();
        nextStratum();
        tooltipShown = tooltip.stream().map(Component::getString).toList();
        int width = tooltipShown.stream().mapToInt(s -> s.codePointCount(0, s.length()) * Font.ADVANCE).max().orElse(0);
        // The tooltip is shifted left to fit and kept at least 4 from the top, unlike vanilla's
        // default positioner, which flips it to the cursor's left when it would overflow the right
        // edge.
        int x = Math.min(tooltipX + 12, guiWidth() - width - 4), y = Math.max(4, tooltipY - 12), height = tooltipShown.size() * 10;
        fill(x - 3, y - 3, x + width + 3, y + height + 1, 0xF0100010);
        outline(x - 3, y - 3, width + 6, height + 4, 0xFF5000FF);
        for (int i = 0; i < tooltipShown.size(); i++) text(null, tooltipShown.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        tooltip = null;
    }

    public BufferedImage image() { return image; }
    public List<Text> drawnTexts() { return List.copyOf(texts); }
    public List<String> texts() { return texts.stream().map(Text::text).toList(); }
    /** "namespace:path xCount" of every item icon drawn. */
    public List<String> items() { return List.copyOf(items); }

    public Path savePng(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
