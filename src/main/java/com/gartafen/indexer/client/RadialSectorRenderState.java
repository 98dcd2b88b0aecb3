/*
 * A GUI render element that draws one ring segment between two angles in a single color, or a
 * filled circle when the inner radius is 0. The constructor stores the pose snapshot and computes
 * bounds from the square around the full circle, transformed by the pose and intersected with the
 * scissor area when one is given. buildVertices splits the arc into equal steps and emits one quad
 * per step through vertex, which applies the pose. The remaining overrides choose the untextured
 * GUI pipeline.
 */
package com.gartafen.indexer.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2fc;

/** Draws one solid radial sector using the GUI pipeline. */
final class RadialSectorRenderState implements GuiElementRenderState {
  /**
   * At most 7.5 degrees per quad: a 60 degree sector uses 8 quads and a full circle 48.
   */
  private static final double MAX_STEP = Math.PI / 24.0;
  private static final TextureSetup NO_TEXTURE = TextureSetup.noTexture();
  private final Matrix3x2fc pose;
  private final float centerX;
  private final float centerY;
  private final float innerRadius;
  private final float outerRadius;
  private final double startAngle;
  private final double endAngle;
  private final int color;
  private final ScreenRectangle scissorArea;
  private final ScreenRectangle bounds;

  RadialSectorRenderState(
      Matrix3x2fc pose,
      float centerX,
      float centerY,
      float innerRadius,
      float outerRadius,
      double startAngle,
      double endAngle,
      int color,
      ScreenRectangle scissorArea) {
    this.pose = pose;
    this.centerX = centerX;
    this.centerY = centerY;
    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.startAngle = startAngle;
    this.endAngle = endAngle;
    this.color = color;
    this.scissorArea = scissorArea;
    // Bounds cover the whole circle rather than just the arc; the extra pixel absorbs rounding.
    ScreenRectangle local =
        new ScreenRectangle(
                (int) Math.floor(centerX - outerRadius),
                (int) Math.floor(centerY - outerRadius),
                (int) Math.ceil(outerRadius * 2f) + 1,
                (int) Math.ceil(outerRadius * 2f) + 1)
            .transformMaxBounds(this.pose);
    this.bounds = scissorArea == null ? local : scissorArea.intersection(local);
  }

  @Override
  public void buildVertices(VertexConsumer consumer) {
    // The step count is rounded up so no step exceeds MAX_STEP, and floored at 1 so a zero-length
    // arc still emits one degenerate quad.
    int steps = Math.max(1, (int) Math.ceil(Math.abs(endAngle - startAngle) / MAX_STEP));
    double step = (endAngle - startAngle) / steps;
    for (int i = 0; i < steps; i++) {
      double from = startAngle + step * i;
      double to = from + step;
      // Each quad runs inner-from, inner-to, outer-to, outer-from, walking its outline in order.
      vertex(consumer, from, innerRadius);
      vertex(consumer, to, innerRadius);
      vertex(consumer, to, outerRadius);
      vertex(consumer, from, outerRadius);
    }
  }

  private void vertex(VertexConsumer consumer, double angle, float radius) {
    consumer
        .addVertexWith2DPose(
            pose, centerX + (float) Math.cos(angle) * radius, centerY + (float) Math.sin(angle) * radius)
        .setColor(color);
  }

  @Override
  public RenderPipeline pipeline() {
    return RenderPipelines.GUI;
  }

  @Override
  public TextureSetup textureSetup() {
    return NO_TEXTURE;
  }

  @Override
  public ScreenRectangle scissorArea() {
    return scissorArea;
  }

  @Override
  public ScreenRectangle bounds() {
    return bounds;
  }
}
