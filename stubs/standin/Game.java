// Stand-in host machinery: the game flow of the example and of tests: join and leave worlds, build, act, tick and draw.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Game {
    public static final String PLAYER = "Dev";
    public final Path gameDir;
    public final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private Path worldDir;
    private boolean modOnServer;
    private final Map<String, ServerPlayer> others = new LinkedHashMap<>();

    /** Boots the stand-in client with the mod (through the Loader) in gameDir (config/, saves/). */
    public Game(Path gameDir) throws Exception {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        Loader.start(Dist.CLIENT, this.gameDir);
    }

    public ServerLevel level() { return need(server, "join a world first").overworld(); }
    public ServerPlayer serverPlayer() { return need(mc.player, "join a world first").serverPlayer(); }
    public boolean modOnServer() { return modOnServer; }
    public Path worldDir() { return worldDir; }

    // ---- joining and leaving

    /** Single player: an integrated server with the mod on gameDir/saves/NAME. */
    public void joinWorld(String name) { join(gameDir.resolve("saves").resolve(name), null, true); }

    /** A server without the mod (world in gameDir/server): no channels, no mod events on its side. */
    public void joinServer() { join(gameDir.resolve("server"), new ServerData("Server", "localhost"), false); }

    private void join(Path folder, ServerData remote, boolean withMod) {
        leave();
        worldDir = folder.toAbsolutePath().normalize();
        modOnServer = withMod;
        server = new MinecraftServer(worldDir, withMod);
        if (withMod) Loader.loadServerConfig(worldDir);
        Left left = LEFT.get(worldDir);
        if (left != null) server.getAllLevels().forEach(level -> level.takeBlocks(left.server.getLevel(level.dimension())));
        ServerPlayer twin = new ServerPlayer(server, server.overworld(), Player.offlineUUID(PLAYER), PLAYER, left == null ? new Inventory() : left.inventory);
        server.getPlayerList().placeNewPlayer(twin);
        Vec3 at = left == null ? new Vec3(0.5, 64, 0.5) : left.at;
        twin.setPos(at.x, at.y, at.z);
        Loader.jeiAvailable();
        mc.join(server, twin, remote, withMod);
    }

    /** What the stand-in keeps in memory of a world left in this run (it writes no blocks or player data to disk). */
    private record Left(MinecraftServer server, Inventory inventory, Vec3 at) {}

    private static final Map<Path, Left> LEFT = new java.util.HashMap<>();

    /** Leaves the world: the client logs out (screen closed, LoggingOut), the server logs everyone out and saves. */
    public void leave() {
        if (server == null) return;
        if (mc.player != null) LEFT.put(worldDir, new Left(server, mc.player.getInventory(), mc.player.position()));
        mc.leave();
        Loader.jeiUnavailable();
        server.stopServer();
        others.clear();
        server = null;
    }

    public void save() { need(server, "join a world first").saveAll(); }

    /** The mod list's config button: the screen from the mod's registered IConfigScreenFactory, over the open screen. */
    public void openModConfig() {
        mc.gui.setScreen(Loader.container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException("the mod has no config screen"))
                .createScreen(Loader.container, mc.gui.screen()));
    }

    /** Edits a value of the world's server config file (only with the mod) and has the server read it again. */
    public void config(String key, String value) throws IOException {
        if (!modOnServer) throw new IllegalStateException("this server has no mod config");
        Path file = worldDir.resolve("serverconfig").resolve(Loader.container.configFileName(ModConfig.Type.SERVER));
        String text = value.matches("-?[0-9.]+|true|false") ? value : "\"" + value + "\"";
        List<String> lines = new ArrayList<>(Files.readAllLines(file));
        int at = -1;
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).matches("\\s*" + java.util.regex.Pattern.quote(key) + "\\s*=.*")) at = i;
        if (at < 0) throw new IllegalArgumentException("no server config key " + key);
        lines.set(at, key + " = " + text);
        Files.write(file, lines);
        Loader.loadServerConfig(worldDir);
    }

    // ---- building the world

    /** A chest, barrel or double_chest (second half at x+1) holding the items; returns its storage. */
    public Container place(String kind, BlockPos pos, List<ItemStack> items) {
        ServerLevel level = level();
        BlockState state;
        switch (kind) {
            case "chest", "barrel" -> level.setBlockAndUpdate(pos, (kind.equals("chest") ? Blocks.CHEST : Blocks.BARREL).defaultBlockState());
            case "double_chest" -> ((ChestBlock) Blocks.CHEST).placeDouble(level, pos, pos.offset(1, 0, 0));
            default -> throw new IllegalArgumentException("place chest|barrel|double_chest|vault|block, not " + kind);
        }
        state = level.getBlockState(pos);
        return fill(state.getBlock().getContainer(level, pos, state), items);
    }

    /** A Create item vault part at pos whose controller is at controller (placed there too; pos == controller: the controller alone). */
    public Container placeVault(BlockPos pos, BlockPos controller, List<ItemStack> items) {
        ServerLevel level = level();
        List<ItemStack> kept = new ArrayList<>();
        if (level.getBlockEntity(controller) instanceof ItemVault.Part part) {
            Container old = part.getStorage();
            for (int i = 0; old != null && i < old.getContainerSize(); i++) if (!old.getItem(i).isEmpty()) kept.add(old.getItem(i));
        }
        Container storage = ItemVault.place(level, controller, pos.equals(controller) ? List.of() : List.of(pos));
        fill(storage, kept);
        return fill(storage, items);
    }

    public void placeBlock(String id, BlockPos pos) {
        level().setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).defaultBlockState());
    }

    private static Container fill(Container container, List<ItemStack> items) {
        if (container == null) throw new IllegalStateException("no item storage there");
        int slot = 0;
        for (ItemStack stack : items) {
            while (slot < container.getContainerSize() && !container.getItem(slot).isEmpty()) slot++;
            if (slot == container.getContainerSize()) throw new IllegalStateException("container full");
            container.setItem(slot, stack);
        }
        container.setChanged();
        return container;
    }

    /** An item stack by id ("cobblestone", "create:andesite_alloy"), with custom data from SNBT when given. */
    public static ItemStack stack(String id, int count, String customSnbt) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), count);
        if (customSnbt != null && !customSnbt.isBlank()) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseCompoundFully(customSnbt)));
        return stack;
    }

    // ---- the player

    public void give(ItemStack stack) { if (!mc.player.getInventory().add(stack.copy())) throw new IllegalStateException("inventory full"); }
    public void hold(int slot) { mc.player.getInventory().setSelectedSlot(slot); }
    public void clear(int slot) { mc.player.getInventory().setItem(slot, ItemStack.EMPTY); }

    public void move(double x, double y, double z) { mc.player.setPos(x, y, z); mc.pick(); }

    /** Turns the player's eyes to the block's centre; the crosshair target (mc.hitResult) becomes that block. */
    public void look(BlockPos pos) {
        Vec3 eye = mc.player.getEyePosition(), to = Vec3.atCenterOf(pos);
        double dx = to.x - eye.x, dy = to.y - eye.y, dz = to.z - eye.z;
        mc.player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mc.player.setXRot((float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz))));
        mc.hitResult = new BlockHitResult(to, Direction.UP, pos, false);
    }

    /**
     * Right-click on a block, as the host joins it: RightClickBlock on the client, then (server with the mod) on the
     * server; if neither cancelled, the block is used: a container opens its menu on the server and its screen here.
     */
    public void use(BlockPos pos) {
        if (mc.gui.screen() != null) throw new IllegalStateException("a screen is open: close it first");
        look(pos);
        BlockHitResult hit = (BlockHitResult) mc.hitResult;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(mc.player, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) return;
        ServerPlayer twin = serverPlayer();
        AbstractContainerMenu menu = useOnServer(twin, pos, hit);
        if (menu != null) mc.openMenuScreen(menu, title(twin.level(), pos));
    }

    /** The server part of a right-click; returns the menu it opened, or null. */
    private AbstractContainerMenu useOnServer(ServerPlayer player, BlockPos pos, BlockHitResult hit) {
        if (modOnServer) {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
            if (event.isCanceled() || event.getUseBlock().isFalse()) return null;
        }
        AbstractContainerMenu before = player.containerMenu;
        player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
        return player.containerMenu != before && player.containerMenu != player.inventoryMenu ? player.containerMenu : null;
    }

    private static Component title(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        MenuProvider provider = state.getBlock().getMenuProvider(state, level, pos);
        return provider != null ? provider.getDisplayName() : state.getBlock().getName();
    }

    /** Closes the open screen as Escape would. */
    public void close() {
        Screen screen = need(mc.gui.screen(), "no screen is open");
        screen.onClose();
    }

    public void team(String player, String team) {
        var scoreboard = need(server, "join a world first").getScoreboard();
        scoreboard.addPlayerToTeam(player, scoreboard.addPlayerTeam(team));
    }

    // ---- more players on the server (no client of their own)

    public ServerPlayer joinPlayer(String name) {
        ServerPlayer player = server.addPlayer(name);
        player.setPos(0.5, 64, 0.5);
        others.put(name, player);
        return player;
    }

    public ServerPlayer other(String name) { return need(others.get(name), "no player " + name + " joined"); }

    public void useAs(String name, BlockPos pos) {
        ServerPlayer player = other(name);
        useOnServer(player, pos, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public void closeAs(String name) { other(name).closeContainer(); }

    public void logoutAs(String name) { server.getPlayerList().remove(others.remove(name)); }

    // ---- input

    /** X, B, TAB, ESCAPE, LSHIFT, RCTRL, PAGE_UP, ... (USB HID usage ids). */
    public static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT).replace('_', '.').replaceFirst("^([lr])(shift|ctrl|alt)$", "$1.$2")
                .replaceFirst("^l\\.", "left.").replaceFirst("^r\\.", "right.").replace("ctrl", "control");
        int code = InputConstants.keyCode(n);
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    public void press(String key) { mc.keyboardHandler.key(keyCode(key), true); }
    public void release(String key) { mc.keyboardHandler.key(keyCode(key), false); }

    /** Press, one client tick, release: a short tap as a player makes it. */
    public void tap(String key) { press(key); tick(1); release(key); }

    public void type(String text) { mc.keyboardHandler.type(text); }

    /** Moves the mouse to a window pixel (as in the frame PNG). */
    public void mouse(double x, double y) { mc.mouseHandler.moveTo(x, y); }
    public void click(double x, double y, int button) { mouse(x, y); button(button); }
    public void button(int button) { mc.mouseHandler.click(button); }
    public void scroll(double dx, double dy) { mc.mouseHandler.onScroll(KeyboardHandler.WINDOW, dx, dy); }

    // ---- time and drawing

    /** One client tick per step: ClientTickEvent.Post, then the server ticks (game time advances). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            mc.tick();
            if (server != null) server.tick();
        }
    }

    /** Sleeps ms in real time, ticking 20 times per second meanwhile. */
    public void waitMs(long ms) throws InterruptedException {
        long start = System.nanoTime(), end = start + ms * 1_000_000L;
        for (long next = start + 50_000_000L; ; next += 50_000_000L) {
            long until = Math.min(next, end) - System.nanoTime();
            if (until > 0) Thread.sleep(until / 1_000_000L, (int) (until % 1_000_000L));
            if (next > end) return;
            tick(1);
        }
    }

    /** Draws a frame (level render events, HUD, screen); saves it as PNG when file is given and prints what it shows. */
    public GuiGraphicsExtractor frame(Path file) {
        GuiGraphicsExtractor graphics = mc.render();
        if (file != null) graphics.savePng(file);
        Trace.print("frame", (file == null ? "" : file + ": ") + mc.levelLines().size() + " world lines; texts: " + String.join(" | ", graphics.texts()));
        return graphics;
    }

    /** The tooltip of the hovered slot's item in a container screen, else of the held item; prints its lines. */
    public List<String> tooltip() {
        ItemStack stack = mc.player.getMainHandItem();
        if (mc.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            Slot slot = screen.getHoveredSlot();
            stack = slot == null ? ItemStack.EMPTY : slot.getItem();
        }
        if (stack.isEmpty()) {
            Trace.print("tooltip", "(no item)");
            return List.of();
        }
        List<String> lines = Screen.getTooltipFromItem(mc, stack).stream().map(Component::getString).toList();
        lines.forEach(line -> Trace.print("tooltip", line));
        return lines;
    }

    // ---- JEI

    public void jeiHover(ItemStack stack) { Jei.hoverIngredientList(stack); }
    public void jeiBookmark(ItemStack stack) { Jei.hoverBookmark(stack); }
    public void jeiFocus(boolean focus) { Jei.setKeyboardFocus(focus); }

    private static <T> T need(T value, String message) {
        if (value == null) throw new IllegalStateException(message);
        return value;
    }
}
