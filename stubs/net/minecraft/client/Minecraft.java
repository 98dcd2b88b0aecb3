// Stand-in for Minecraft's Minecraft: the client singleton with its player, level, screens, input handlers, window and connection.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.Network;

public class Minecraft {
    public static final double REACH = 4.5;
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final Window window = new Window(1280, 720, 2);
    private MinecraftServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private boolean windowActive = true;
    private List<SubmitNodeCollector.Line> levelLines = List.of();

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public ServerData getCurrentServer() { return currentServer; }
    public boolean isLocalServer() { return singleplayerServer != null; }
    public ClientPacketListener getConnection() { return connection; }
    public boolean isWindowActive() { return windowActive; }

    /**
     * Joins the level of the server player twin: in single player (remote == null) the server is the integrated one,
     * otherwise remote names the multiplayer server. modOnServer says whether the server registered the mod's channels.
     */
    public void join(MinecraftServer server, ServerPlayer twin, ServerData remote, boolean modOnServer) {
        if (player != null) leave();
        level = new ClientLevel(twin.level());
        player = new LocalPlayer(level, twin);
        connection = new ClientPacketListener();
        singleplayerServer = remote == null ? server : null;
        currentServer = remote;
        Network.connect(player, twin, modOnServer);
        pick();
        mouseHandler.grabMouse();
    }

    /** Leaves the world: closes the screen, posts LoggingOut, drops the connection, player and level. */
    public void leave() {
        gui.setScreen(null);
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Network.disconnect();
        player = null;
        level = null;
        hitResult = null;
        connection = null;
        singleplayerServer = null;
        currentServer = null;
        mouseHandler.releaseMouse();
    }

    /** Updates hitResult from the player's eyes and look. */
    public void pick() { hitResult = player == null ? null : player.pick(REACH); }

    /** One client tick: the crosshair target, the screen's tick, then ClientTickEvent.Post. */
    public void tick() {
        pick();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Shows the client screen of a menu the server opened for the player's twin. */
    public void openMenuScreen(AbstractContainerMenu menu, Component title) {
        player.containerMenu = menu;
        gui.setScreen(new ContainerScreen(menu, player.getInventory(), title));
    }

    /**
     * Draws one frame: the level's custom geometry (see levelLines()), the HUD (RenderGuiEvent.Post), then the open
     * screen (background, widgets, ScreenEvent.Render.Post) and the tooltip. The returned extractor holds the image and the texts.
     */
    public GuiGraphicsExtractor render() {
        levelLines = renderLevel();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window);
        if (player != null) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        Screen screen = gui.screen();
        if (screen != null) {
            graphics.nextStratum();
            int mouseX = (int) mouseHandler.guiX(), mouseY = (int) mouseHandler.guiY();
            screen.extractBackground(graphics, mouseX, mouseY, 0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0f);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        graphics.renderDeferredTooltip();
        return graphics;
    }

    /** The lines the level render submitted in the last frame, in world coordinates. */
    public List<SubmitNodeCollector.Line> levelLines() { return levelLines; }

    private List<SubmitNodeCollector.Line> renderLevel() {
        if (level == null || player == null) return List.of();
        Camera camera = new Camera(player.getEyePosition(), player.getLookAngle());
        LevelRenderState state = new LevelRenderState();
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(level, camera, new Frustum(camera), state));
        SubmitNodeCollector collector = new SubmitNodeCollector(camera.position());
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, collector, new PoseStack()));
        return collector.lines();
    }
}
