// Stand-in for Minecraft's Window: the window's pixel size and the GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height;
    private double guiScale;

    public Window(int width, int height, double guiScale) { setSize(width, height, guiScale); }

    public void setSize(int width, int height, double guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
