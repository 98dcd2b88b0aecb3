// Stand-in host machinery: the example: boots the stand-in client with the mod, joins a world and plays the actions read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * Usage: java standin.Example [--dir DIR] [world NAME | server] < actions.txt
 * (game folder DIR, default ./run; single player world DIR/saves/NAME, default "world"; or a server without the mod).
 * Actions, one per line ('#' comments and blank lines are skipped); coordinates are blocks, mouse positions window pixels (as in frames):
 *   place chest|barrel|double_chest X Y Z [ITEM COUNT]...   place vault X Y Z CX CY CZ [ITEM COUNT]...   place block ID X Y Z
 *   give ITEM COUNT [custom SNBT]   hold SLOT   clear SLOT   move X Y Z   look X Y Z   use X Y Z   close
 *   press KEY   release KEY   tap KEY   type TEXT   mouse X Y   click X Y [BUTTON]   scroll DX DY   button N
 *   wait MS   tick [N]   frame FILE.png   tooltip   jei hover|bookmark ITEM|none   jei focus on|off   team NAME
 *   player2 join NAME   as NAME use X Y Z|close|move X Y Z|team T|logout   save   logout   join world NAME   join server
 *   config KEY VALUE   modlist config (the mod list's config button)
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        Path dir = Path.of("run");
        if (rest.size() >= 2 && rest.get(0).equals("--dir")) {
            dir = Path.of(rest.get(1));
            rest = rest.subList(2, rest.size());
        }
        String join = rest.isEmpty() ? "world world" : String.join(" ", rest).replaceFirst("^join ", "");
        Game game = new Game(dir);
        boolean failed = !perform(game, "join " + join);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (!line.isEmpty() && !line.startsWith("#")) failed |= !perform(game, line);
        }
        game.leave();
        if (failed) System.exit(1);
    }

    /** Echoes and runs one action; a failing action prints its error and the session goes on. */
    private static boolean perform(Game game, String line) {
        System.out.println("> " + line);
        try {
            act(game, line);
            return true;
        } catch (Exception e) {
            System.out.println("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            return false;
        }
    }

    /** Runs one action line (see the class comment). */
    public static void act(Game g, String line) throws Exception {
        String[] w = line.strip().split("\\s+");
        String tail = w.length > 1 ? line.strip().substring(w[0].length()).strip() : "";
        switch (w[0]) {
            case "place" -> {
                switch (w[1]) {
                    case "block" -> g.placeBlock(w[2], pos(w, 3));
                    case "vault" -> g.placeVault(pos(w, 2), pos(w, 5), items(w, 8));
                    default -> g.place(w[1], pos(w, 2), items(w, 5));
                }
            }
            case "give" -> {
                int custom = line.indexOf(" custom ");
                g.give(Game.stack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1, custom < 0 ? null : line.substring(custom + 8)));
            }
            case "hold" -> g.hold(Integer.parseInt(w[1]));
            case "clear" -> g.clear(Integer.parseInt(w[1]));
            case "move" -> g.move(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "look" -> g.look(pos(w, 1));
            case "use" -> g.use(pos(w, 1));
            case "close" -> g.close();
            case "press" -> g.press(w[1]);
            case "release" -> g.release(w[1]);
            case "tap" -> g.tap(w[1]);
            case "type" -> g.type(tail);
            case "mouse" -> g.mouse(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "click" -> g.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "scroll" -> g.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "button" -> g.button(Integer.parseInt(w[1]));
            case "wait" -> g.waitMs(Long.parseLong(w[1]));
            case "tick" -> g.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "frame" -> g.frame(w.length > 1 ? Path.of(tail) : null);
            case "tooltip" -> g.tooltip();
            case "jei" -> {
                ItemStack stack = w.length > 2 && !w[2].equals("none") ? Game.stack(w[2], 1, null) : ItemStack.EMPTY;
                switch (w[1]) {
                    case "hover" -> g.jeiHover(stack);
                    case "bookmark" -> g.jeiBookmark(stack);
                    case "focus" -> g.jeiFocus(w[2].equals("on"));
                    default -> throw new IllegalArgumentException("jei hover|bookmark|focus");
                }
            }
            case "team" -> g.team(Game.PLAYER, w[1]);
            case "player2" -> g.joinPlayer(w[2]);
            case "as" -> {
                switch (w[2]) {
                    case "use" -> g.useAs(w[1], pos(w, 3));
                    case "close" -> g.closeAs(w[1]);
                    case "move" -> g.other(w[1]).setPos(Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                    case "team" -> g.team(w[1], w[3]);
                    case "logout" -> g.logoutAs(w[1]);
                    default -> throw new IllegalArgumentException("as NAME use|close|move|team|logout");
                }
            }
            case "save" -> g.save();
            case "logout" -> g.leave();
            case "join" -> {
                if (w[1].equals("server")) g.joinServer();
                else if (w[1].equals("world") && w.length > 2) g.joinWorld(tail.substring(5).strip());
                else throw new IllegalArgumentException("join world NAME | join server");
            }
            case "config" -> g.config(w[1], w[2]);
            case "modlist" -> g.openModConfig();
            default -> throw new IllegalArgumentException("unknown action: " + w[0]);
        }
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static List<ItemStack> items(String[] w, int from) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = from; i + 1 < w.length; i += 2) items.add(Game.stack(w[i], Integer.parseInt(w[i + 1]), null));
        return items;
    }
}
