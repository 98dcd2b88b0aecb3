// Stand-in for Minecraft's ListTag: an ordered list of tags, SNBT "[a,b,...]".
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }
    public Tag set(int i, Tag tag) { return list.set(i, java.util.Objects.requireNonNull(tag)); }
    public void add(int i, Tag tag) { list.add(i, java.util.Objects.requireNonNull(tag)); }
    public Tag remove(int i) { return list.remove(i); }
    public CompoundTag getCompoundOrEmpty(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
