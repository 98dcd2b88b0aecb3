// Stand-in for Minecraft's TagParser: reads SNBT back into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?([0-9]+\\.?|[0-9]*\\.[0-9]+)(e[-+]?[0-9]+)?|NaN|[-+]?Infinity",
            Pattern.CASE_INSENSITIVE);
    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    /** Parses a whole SNBT compound; anything but whitespace after it is an error. */
    public static CompoundTag parseCompoundFully(String snbt) {
        TagParser p = new TagParser(snbt);
        p.skip();
        if (!(p.value() instanceof CompoundTag tag)) throw p.error("Expected a compound tag");
        p.skip();
        if (p.pos < snbt.length()) throw p.error("Trailing data");
        return tag;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": " + s.substring(0, Math.min(pos, s.length())) + "<--[HERE]");
    }

    private void skip() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    private char peek() {
        if (pos >= s.length()) throw error("Unexpected end");
        return s.charAt(pos);
    }

    private void expect(char c) {
        skip();
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean eat(char c) {
        skip();
        if (pos < s.length() && s.charAt(pos) == c) { pos++; return true; }
        return false;
    }

    private Tag value() {
        skip();
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return pos + 2 < s.length() && s.charAt(pos + 2) == ';' && "BIL".indexOf(s.charAt(pos + 1)) >= 0 ? array() : list();
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted());
        return typed(bare());
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (eat('}')) return tag;
        do {
            skip();
            String key = peek() == '"' || peek() == '\'' ? quoted() : bare();
            expect(':');
            tag.put(key, value());
        } while (eat(','));
        expect('}');
        return tag;
    }

    private ListTag list() {
        expect('[');
        ListTag list = new ListTag();
        if (eat(']')) return list;
        do list.add(value()); while (eat(','));
        expect(']');
        return list;
    }

    private Tag array() {
        char type = s.charAt(pos + 1);
        pos += 3;
        List<Long> values = new ArrayList<>();
        if (!eat(']')) {
            do {
                skip();
                String token = bare();
                char last = Character.toUpperCase(token.isEmpty() ? ' ' : token.charAt(token.length() - 1));
                if ((type == 'B' || type == 'L') && last == type) token = token.substring(0, token.length() - 1);
                try {
                    long v = Long.parseLong(token);
                    if (type == 'B' ? v != (byte) v : type == 'I' && v != (int) v) throw error("Value out of range");
                    values.add(v);
                } catch (NumberFormatException e) {
                    throw error("Expected a number in [" + type + ";] array");
                }
            } while (eat(','));
            expect(']');
        }
        int n = values.size();
        return switch (type) {
            case 'B' -> { byte[] a = new byte[n]; for (int i = 0; i < n; i++) a[i] = values.get(i).byteValue(); yield new ByteArrayTag(a); }
            case 'I' -> { int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = values.get(i).intValue(); yield new IntArrayTag(a); }
            default -> new LongArrayTag(values.stream().mapToLong(Long::longValue).toArray());
        };
    }

    private String bare() {
        int start = pos;
        while (pos < s.length() && isBare(s.charAt(pos))) pos++;
        if (pos == start) throw error("Expected a value");
        return s.substring(start, pos);
    }

    private static boolean isBare(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = peek();
            pos++;
            if (c == q) return b.toString();
            if (c != '\\') { b.append(c); continue; }
            char e = peek();
            pos++;
            switch (e) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 's' -> b.append(' ');
                case 'u' -> {
                    if (pos + 4 > s.length()) throw error("Bad unicode escape");
                    try { b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16)); } catch (NumberFormatException x) { throw error("Bad unicode escape"); }
                    pos += 4;
                }
                case '\\', '"', '\'' -> b.append(e);
                default -> throw error("Invalid escape \\" + e);
            }
        }
    }

    /** An unquoted token: a typed number (b, s, L, f, d suffixes; plain int or decimal), true/false, else a string. */
    private static Tag typed(String t) {
        if (t.equalsIgnoreCase("true")) return ByteTag.ONE;
        if (t.equalsIgnoreCase("false")) return ByteTag.ZERO;
        String body = t.substring(0, t.length() - 1);
        try {
            switch (Character.toLowerCase(t.charAt(t.length() - 1))) {
                case 'b' -> { if (INT.matcher(body).matches()) return ByteTag.valueOf(Byte.parseByte(body)); }
                case 's' -> { if (INT.matcher(body).matches()) return ShortTag.valueOf(Short.parseShort(body)); }
                case 'l' -> { if (INT.matcher(body).matches()) return LongTag.valueOf(Long.parseLong(body)); }
                case 'f' -> { if (DECIMAL.matcher(body).matches()) return FloatTag.valueOf(Float.parseFloat(body)); }
                case 'd' -> { if (DECIMAL.matcher(body).matches()) return DoubleTag.valueOf(Double.parseDouble(body)); }
                default -> {}
            }
            if (INT.matcher(t).matches()) return IntTag.valueOf(Integer.parseInt(t));
            if (DECIMAL.matcher(t).matches()) return DoubleTag.valueOf(Double.parseDouble(t));
        } catch (NumberFormatException ignored) {
            // out of range: read as a string, like any other unquoted word
        }
        return StringTag.valueOf(t);
    }
}
