// Stand-in host machinery: prints what the player would see or hear and keeps it for tests to read.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Trace {
    private static final List<String> LINES = new ArrayList<>();

    private Trace() {}

    /** Prints "kind: text" and keeps the line. */
    public static synchronized void print(String kind, String text) {
        String line = kind + ": " + text;
        LINES.add(line);
        System.out.println(line);
    }

    /** The lines printed so far. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
