/*
 * Marker colors, each holding a 24-bit RGB value without alpha, returned by rgb().
 */
package com.gartafen.indexer.index;

public enum ContainerMarkerColor {
    GREEN(0x55FFAA),
    BLUE(0x55AAFF),
    YELLOW(0xFFD35A),
    RED(0xFF6B6B),
    PURPLE(0xC38CFF),
    GRAY(0xA0A0A0);

    private final int rgb;

    ContainerMarkerColor(int rgb) {
        this.rgb = rgb;
    }

    public int rgb() {
        return rgb;
    }
}
