// Stand-in for Minecraft's MutableComponent: a component with a colour and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String literal, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getString() {
        StringBuilder b = new StringBuilder(literal != null ? literal : format(Language.getInstance().getOrDefault(key, key)));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /** Fills %s, %d and %1$s style places with the arguments (components by their text); %% is a percent sign. */
    private String format(String pattern) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text;
            if (m.group(2).equals("%")) text = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                text = i >= 0 && i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : m.group();
            }
            m.appendReplacement(b, Matcher.quoteReplacement(text));
        }
        return m.appendTail(b).toString();
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) if (f.getColor() != null) color = f.getColor();
        return this;
    }

    public MutableComponent withColor(int rgb) { color = rgb & 0xFFFFFF; return this; }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.color = color;
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    public String toString() { return getString(); }
}
