// Stand-in for Minecraft's EndTag: the empty tag.
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}
    public Tag copy() { return this; }
    public String toString() { return "END"; }
}
