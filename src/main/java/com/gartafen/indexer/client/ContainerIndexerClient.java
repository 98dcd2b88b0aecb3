/*
 * Client-side entry point that wires Fabric events for block use, screen lifecycle, ticks,
 * tooltips, the HUD and incoming payloads, and routes key, mouse and radial-menu actions to item
 * searches, quick deposits, checklist additions and container notes. Searches go through
 * triggerSearch, which picks a target (falling back to the last one that found results), enforces
 * a cooldown, then either sends a request to the server or scans locally. Both paths end in
 * showSearchResult, which stores the result session in static fields and drives the HUD and
 * highlights. Static fields hold state shared across calls: cooldown timestamps, last target,
 * current results and their dimension, the selected index, the last seen screen, and flags that
 * stop close tracking from firing twice while a search closes a screen. resetClientState clears
 * all of it on disconnect.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.mixin.AbstractContainerScreenAccessor;
import com.gartafen.indexer.network.ModPayloads;
import com.gartafen.indexer.scan.ContainerScanner;
import com.gartafen.indexer.scan.ContainerTracker;
import com.gartafen.indexer.scan.ScanResult;
import com.gartafen.indexer.search.SearchResultEntry;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * All state is static, so every handler sees one shared search session and the registered lambdas
 * need no instance.
 */
public class ContainerIndexerClient implements ClientModInitializer {
    /**
     * Only used when the server cannot receive search requests, as a local fallback scan.
     */
    private static final ContainerScanner SCANNER = new ContainerScanner();
    /**
     * Epoch milliseconds of the last accepted search; 0 means none yet, which skips the cooldown
     * check.
     */
    private static long lastSearchAttempt = 0;
    /**
     * Epoch milliseconds of the last sent deposit request; 0 means none yet, with the same
     * cooldown meaning as lastSearchAttempt.
     */
    private static long lastDepositAttempt = 0;
    /**
     * Target of the last search that found results, stored with count 1 and used as the fallback
     * when a search has no target.
     */
    private static ItemStack lastSearchTarget = ItemStack.EMPTY;
    /**
     * Immutable copy of the current results; focusSearchResult indexes into it.
     */
    private static List<SearchResultEntry> lastResultEntries = List.of();
    /**
     * Dimension identifier the current results belong to; empty when there is no session, and the
     * tick clears the session when the player's dimension differs.
     */
    private static String lastResultDimension = "";
    private static int selectedResultIndex = 0;
    /**
     * Compared by identity each tick to detect screen changes.
     */
    private static Screen lastScreen = null;
    /**
     * True only while triggerSearch closes a screen itself; the remove listener checks it so the
     * container close is not reported a second time.
     */
    private static boolean closingForSearch = false;
    /**
     * Set by triggerShortSearch for the length of one triggerSearch call, so only
     * screen-originated short searches close the open screen.
     */
    private static boolean closeAfterAcceptedSearch = false;
    /**
     * Mode chosen by resolveRadialTarget and consumed by triggerRadialSearch, so the target must
     * be resolved before the search runs; null lets the config decide.
     */
    private static MatchMode radialSearchMode;

    @Override
    public void onInitializeClient() {
        // Config is initialised first, before any of the hooks below are registered.
        IndexerConfig.init();
        KeyBindings.register();
        WorldMarkerRenderer.register();
        registerContainerInteractionTracking();
        registerScreenEvents();

        // Each receiver ignores the networking context and hands the payload to its handler;
        // search results reach showSearchResult through handleSharedSearchResult.
        ClientPlayNetworking.registerGlobalReceiver(
                ModPayloads.SearchResultPayload.TYPE,
                (payload, context) -> handleSharedSearchResult(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ModPayloads.DepositResultPayload.TYPE,
                (payload, context) -> handleDepositResult(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ModPayloads.StockSummaryResultPayload.TYPE,
                (payload, context) -> ContainerOverlay.handleStockSummary(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ModPayloads.ChecklistSummaryResultPayload.TYPE,
                (payload, context) -> ChecklistManager.handleSharedCounts(payload)
        );

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> ContainerOverlay.addTooltip(stack, lines));
        ClientTickEvents.END_CLIENT_TICK.register(ContainerIndexerClient::onClientTick);
        // With no screen open the radial menu is driven from the HUD pass; when a screen is open
        // the per-screen afterExtract hook drives it instead, so it is advanced once per frame
        // either way.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("containerindexer", "search_hud"),
                (graphics, tickCounter) -> {
                    SearchHud.render(graphics);
                    if (Minecraft.getInstance().gui.screen() == null) {
                        RadialMenuController.frame(Minecraft.getInstance());
                        RadialMenuRenderer.render(graphics);
                    }
                }
        );
        // Leaving a server drops all cached indexes, tracking and search state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetClientState());

        ContainerIndexerMod.LOGGER.info("Container Indexer Fabric client hooks initialized.");
    }

    private static void registerScreenEvents() {
        // Runs for every screen once it is initialised, so each screen gets its own render and
        // removal hooks.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            ScreenEvents.afterExtract(screen).register((current, graphics, mouseX, mouseY, delta) -> {
                RadialMenuController.frame(client);
                RadialMenuRenderer.render(graphics);
            });
            // Any screen removal cancels an open radial menu; container closes are reported unless
            // triggerSearch is already doing so.
            ScreenEvents.remove(screen).register(removed -> {
                RadialMenuController.cancel(client);
                if (removed instanceof AbstractContainerScreen<?> container && !isClosingForSearch()) {
                    ContainerTracker.get().onContainerClosed(client.level, container.getMenu());
                }
            });

            // Only container screens get the stock overlay and click interception.
            if (screen instanceof AbstractContainerScreen<?> container) {
                ScreenEvents.afterForeground(screen).register((current, graphics, mouseX, mouseY, delta) -> ContainerOverlay.render(container, graphics));
                // allowMouseClick expects true to let vanilla handle the click, so the handler's
                // "consumed" result is negated.
                ScreenMouseEvents.allowMouseClick(screen).register((current, event) -> !handleContainerMouseClick(container, event));
            }
        });
    }

    private static void registerContainerInteractionTracking() {
        // Records the position of any block with a block entity that the player uses on the client
        // side; the tracker decides later whether it became a container screen. PASS always lets
        // the normal interaction continue.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.isClientSide()) {
                return InteractionResult.PASS;
            }

            BlockPos pos = hitResult.getBlockPos();
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity != null) {
                ContainerTracker.get().onContainerInteract(pos);
            }
            return InteractionResult.PASS;
        });
    }

    /**
     * Order matters: the radial menu and screen transition run before the world check, and
     * ParticleHandler.tick runs exactly once on every path, including the early returns.
     */
    private static void onClientTick(Minecraft mc) {
        RadialMenuController.tick(mc);
        handleScreenOpenTransition(mc);

        if (mc.player == null || mc.level == null) {
            ParticleHandler.tick();
            return;
        }

        // Results are positions in one dimension, so changing dimension discards them.
        if (!lastResultEntries.isEmpty() && !lastResultDimension.equals(mc.level.dimension().identifier().toString())) {
            clearSearchResultSession();
        }

        // Hotkeys act only with no screen open, and at most one fires per tick because each branch
        // returns; consumeClick drains the press so it does not repeat next tick. A disabled
        // feature leaves its key press unconsumed.
        if (mc.gui.screen() == null) {
            if (KeyBindings.CONFIG_KEY.consumeClick()) {
                mc.gui.setScreen(new ConfigScreen(null));
                ParticleHandler.tick();
                return;
            }

            if (IndexerConfig.CHECKLIST_ENABLED.get() && KeyBindings.CHECKLIST_KEY.consumeClick()) {
                mc.gui.setScreen(new ChecklistScreen(null));
                ParticleHandler.tick();
                return;
            }

            if (IndexerConfig.CONTAINER_NOTES_ENABLED.get() && KeyBindings.NOTE_KEY.consumeClick()) {
                openNoteForLookedAtContainer(mc);
                ParticleHandler.tick();
                return;
            }
        }

        ParticleHandler.tick();
    }

    /**
     * Acts only when the screen object changes: a container screen confirms the pending
     * interaction recorded by the block-use hook, any other screen drops it, and going back to no
     * screen leaves it alone.
     */
    private static void handleScreenOpenTransition(Minecraft mc) {
        Screen current = mc.gui.screen();
        if (current == lastScreen) {
            return;
        }

        if (current instanceof AbstractContainerScreen<?>) {
            ContainerTracker.get().onContainerScreenOpened();
        } else if (current != null) {
            ContainerTracker.get().clearPendingContainer();
        }

        lastScreen = current;
    }

    /**
     * Returns true when the key was consumed. While the radial menu is open, further search-key
     * presses are swallowed so it is not reopened.
     */
    public static boolean handleContainerScreenSearchKey(AbstractContainerScreen<?> screen, KeyEvent keyEvent) {
        if (!KeyBindings.SEARCH_KEY.matches(keyEvent)) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (RadialMenuController.isOpen()) {
            return true;
        }

        if (mc.player != null && mc.level != null) {
            return RadialMenuController.onScreenKeyPressed(mc, screen);
        }
        return false;
    }

    /**
     * Any non-search key while the radial menu is open cancels it and is consumed; other keys pass
     * through untouched.
     */
    public static boolean handleScreenKey(Screen screen, KeyEvent keyEvent) {
        if (!KeyBindings.SEARCH_KEY.matches(keyEvent)) {
            if (RadialMenuController.isOpen()) {
                RadialMenuController.cancel(Minecraft.getInstance());
                return true;
            }
            return false;
        }

        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            return handleContainerScreenSearchKey(containerScreen, keyEvent);
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return false;
        }

        return RadialMenuController.onScreenKeyPressed(mc, screen);
    }

    /**
     * Clicks go to the radial menu only while it is open, and are then always consumed.
     */
    public static boolean handleRadialScreenMouseClick(MouseButtonEvent mouseEvent) {
        if (!RadialMenuController.isOpen()) {
            return false;
        }

        RadialMenuController.onScreenMousePressed(Minecraft.getInstance(), mouseEvent.button());
        return true;
    }

    public static boolean isClosingForSearch() {
        return closingForSearch;
    }

    /**
     * Returns true to block vanilla click handling. An open radial menu takes the click first;
     * otherwise a quick deposit needs the feature on, right button with Ctrl, a loaded world, an
     * empty cursor, and a hovered slot holding a pickable item from the player's own inventory.
     */
    public static boolean handleContainerMouseClick(AbstractContainerScreen<?> screen, MouseButtonEvent mouseEvent) {
        Minecraft mc = Minecraft.getInstance();
        if (RadialMenuController.isOpen()) {
            RadialMenuController.onScreenMousePressed(mc, mouseEvent.button());
            return true;
        }

        if (!IndexerConfig.QUICK_DEPOSIT.get()) {
            return false;
        }

        // Quick deposit: Ctrl + right click on a player inventory slot
        if (mouseEvent.button() != GLFW.GLFW_MOUSE_BUTTON_RIGHT || !mouseEvent.hasControlDown()) {
            return false;
        }

        if (mc.player == null || mc.level == null) {
            return false;
        }

        if (!screen.getMenu().getCarried().isEmpty()) {
            return false;
        }

        Slot slot = ((AbstractContainerScreenAccessor) screen).containerindexer$getHoveredSlot();
        if (slot == null || !slot.hasItem() || slot.container != mc.player.getInventory() || !slot.mayPickup(mc.player)) {
            return false;
        }

        // getContainerSlot is the index inside the player inventory, not the menu slot number,
        // which is what the deposit request carries.
        requestDeposit(mc, slot.getContainerSlot());
        return true;
    }

    /**
     * Clears every static field and shared cache so nothing from one server carries over to the
     * next connection.
     */
    private static void resetClientState() {
        IndexManager.reset();
        ContainerTracker.get().reset();
        ParticleHandler.clearAll();
        SearchHud.clear();
        ContainerOverlay.reset();
        ChecklistManager.resetSharedCounts();
        lastSearchAttempt = 0;
        lastDepositAttempt = 0;
        lastSearchTarget = ItemStack.EMPTY;
        clearSearchResultSession();
        selectedResultIndex = 0;
        lastScreen = null;
        closingForSearch = false;
        RadialMenuController.cancel(Minecraft.getInstance());
    }

    static SearchRequest resolveScreenSearchTarget(AbstractContainerScreen<?> screen) {
        return resolveScreenSearchTarget((Screen) screen);
    }

    /**
     * Priority: an item hovered in JEI (forcing IGNORE_NBT), then the hovered container slot (no
     * forced mode), then an empty stack. Stacks are copied so later changes to the slot do not
     * alter the request.
     */
    static SearchRequest resolveScreenSearchTarget(Screen screen) {
        ItemStack jeiHovered = JeiHoveredItemProvider.getHoveredItemStack();
        if (!jeiHovered.isEmpty()) {
            return new SearchRequest(jeiHovered.copy(), MatchMode.IGNORE_NBT, "jei");
        }

        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            Slot slot = ((AbstractContainerScreenAccessor) containerScreen).containerindexer$getHoveredSlot();
            if (slot != null && slot.hasItem()) {
                return new SearchRequest(slot.getItem().copy(), null, "slot");
            }
        }

        return new SearchRequest(ItemStack.EMPTY, null, "empty");
    }

    /**
     * Assumes mc.player is non-null; the held main-hand item is copied.
     */
    static ItemStack resolveWorldSearchTarget(Minecraft mc) {
        ItemStack heldStack = mc.player.getMainHandItem();
        return heldStack.isEmpty() ? ItemStack.EMPTY : heldStack.copy();
    }

    /**
     * source is only used for logging; forcedMode null means the configured match mode applies.
     */
    static void triggerSearch(@Nullable ItemStack target, @Nullable MatchMode forcedMode, String source) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // Fall back to the previous search target when nothing is selected
        if ((target == null || target.isEmpty()) && !lastSearchTarget.isEmpty()) {
            target = lastSearchTarget.copy();
        }

        ContainerIndexerMod.LOGGER.debug("[CI-SEARCH] Search target source={} stack={} forcedMode={}",
                source,
                describeStack(target),
                forcedMode);

        // Still empty after the fallback means there has never been a successful search to reuse.
        if (target == null || target.isEmpty()) {
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.no_target"));
            return;
        }

        // Example: a cooldown of 3 seconds gives 3000 ms; a try 1200 ms after the last one is
        // refused with "1.8" remaining. Refused tries do not move the timestamp, and the first
        // search ever skips the check because lastSearchAttempt is 0.
        long now = System.currentTimeMillis();
        int cooldownMs = IndexerConfig.SEARCH_COOLDOWN.get() * 1000;
        if (now - lastSearchAttempt < cooldownMs && lastSearchAttempt > 0) {
            float remaining = (cooldownMs - (now - lastSearchAttempt)) / 1000.0f;
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.on_cooldown", String.format(Locale.ROOT, "%.1f", remaining)));
            return;
        }
        // The timestamp is set before any result arrives, so a search that finds nothing still
        // starts the cooldown.
        lastSearchAttempt = now;
        RecentSearchManager.record(target);
        // The close is reported to the tracker explicitly, then onClose runs with closingForSearch
        // set so the remove listener skips its own report; finally clears the flag even if closing
        // throws.
        if (closeAfterAcceptedSearch && target != null && !target.isEmpty() && mc.gui.screen() != null) {
            closingForSearch = true;
            try {
                if (mc.gui.screen() instanceof AbstractContainerScreen<?> screen && mc.level != null) {
                    ContainerTracker.get().onContainerClosed(mc.level, screen.getMenu());
                }
                mc.gui.screen().onClose();
            } finally {
                closingForSearch = false;
            }
        }

        // A forced mode (IGNORE_NBT for a JEI-hovered item) wins over the config. A switch
        // expression over an enum with no default must be exhaustive, so adding a new
        // config value will not compile until it is mapped here.
        MatchMode mode = forcedMode != null ? forcedMode : switch (IndexerConfig.MATCH_MODE.get()) {
            case STRICT_ITEM -> MatchMode.STRICT_ITEM;
            case IGNORE_NBT -> MatchMode.IGNORE_NBT;
        };

        // Prefer the server-side search; scan locally when the server lacks the mod
        if (serverSupports(ModPayloads.SearchRequestPayload.TYPE)) {
            // The target is sent with count 1 along with radius, result limit, mode and sort; the
            // answer arrives later through handleSharedSearchResult.
            ClientPlayNetworking.send(new ModPayloads.SearchRequestPayload(
                    target.copyWithCount(1),
                    IndexerConfig.SEARCH_RADIUS.get(),
                    IndexerConfig.MAX_RESULTS.get(),
                    mode,
                    IndexerConfig.SEARCH_SORT_MODE.get()
            ));
        } else {
            ScanResult result = SCANNER.search(target);
            // A null local scan result is shown the same way as a search with no matches.
            if (result == null) {
                showSearchResult(target, 0L, 0, List.of());
                return;
            }

            showSearchResult(target, result.itemCount(), result.containerCount(), result.entries());
        }
    }

    public static void handleSharedSearchResult(ModPayloads.SearchResultPayload payload) {
        showSearchResult(payload.target(), payload.itemCount(), payload.containerCount(), payload.entries());
    }

    /**
     * SUCCESS messages are gated by the success-feedback setting and every other status by the
     * failure-feedback setting; the switch covers each status.
     */
    public static void handleDepositResult(ModPayloads.DepositResultPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        if (payload.status() == ModPayloads.DepositResultPayload.Status.SUCCESS) {
            if (!IndexerConfig.DEPOSIT_SUCCESS_FEEDBACK.get()) {
                return;
            }
        } else if (!IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
            return;
        }

        Component message = switch (payload.status()) {
            case SUCCESS -> Component.translatable("message.containerindexer.deposit_success", payload.movedItems());
            case NOTHING_MOVED -> Component.translatable("message.containerindexer.deposit_nothing");
            case COOLDOWN -> Component.translatable("message.containerindexer.deposit_cooldown");
            case DISABLED -> Component.translatable("message.containerindexer.deposit_disabled");
        };
        mc.player.sendOverlayMessage(message);
    }

    /**
     * Shared by the server reply and the local scan. No matches clears the session but keeps
     * lastSearchTarget, so the fallback target only changes on a search that finds something.
     */
    private static void showSearchResult(ItemStack target, long itemCount, int containerCount, List<SearchResultEntry> entries) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (containerCount <= 0 || entries.isEmpty()) {
            ContainerIndexerMod.LOGGER.debug("Search finished with no matches for {}", target.getDisplayName().getString());
            SearchHud.clear();
            ParticleHandler.clearAll();
            lastResultEntries = List.of();
            selectedResultIndex = 0;
            lastResultDimension = "";
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.no_results"));
            return;
        }

        ContainerIndexerMod.LOGGER.debug("Search finished with {} matches for {}", containerCount, target.getDisplayName().getString());
        mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.found", containerCount));
        // Every new result set starts with the first entry selected.
        selectedResultIndex = 0;
        lastSearchTarget = target.copyWithCount(1);
        lastResultEntries = List.copyOf(entries);
        lastResultDimension = mc.level.dimension().identifier().toString();
        SearchHud.show(target, itemCount, containerCount, entries);

        int duration = IndexerConfig.HIGHLIGHT_DURATION.get();
        ParticleHandler.clearAll();
        // Each entry gets a highlight for the configured duration; e.g. with three entries, index
        // 0 is drawn as selected and 1 and 2 as plain.
        for (int i = 0; i < entries.size(); i++) {
            ParticleHandler.addHighlight(entries.get(i).pos(), duration, i == selectedResultIndex);
        }
        SoundHandler.playSearchResultSound();
    }

    /**
     * Only key presses with no screen open and an active HUD are handled; Page Up moves the
     * selection back one and Page Down forward one, and SearchHud reports whether it moved.
     */
    public static boolean handleSearchResultKey(int key, int action) {
        Minecraft mc = Minecraft.getInstance();
        if (action != GLFW.GLFW_PRESS || mc.gui.screen() != null || !SearchHud.isActive()) {
            return false;
        }

        if (key == GLFW.GLFW_KEY_PAGE_UP) {
            return SearchHud.moveSelection(-1);
        }
        if (key == GLFW.GLFW_KEY_PAGE_DOWN) {
            return SearchHud.moveSelection(1);
        }

        return false;
    }

    /**
     * Out-of-range indexes are ignored, leaving the selection and particles as they were.
     */
    static void focusSearchResult(int index) {
        if (index < 0 || index >= lastResultEntries.size()) {
            return;
        }

        selectedResultIndex = index;
        ParticleHandler.focus(lastResultEntries.get(index).pos());
    }

    /**
     * Leaves lastSearchTarget untouched so a later empty search can still reuse it.
     */
    private static void clearSearchResultSession() {
        SearchHud.clear();
        ParticleHandler.clearAll();
        lastResultEntries = List.of();
        selectedResultIndex = 0;
        lastResultDimension = "";
    }

    /**
     * Deposits need the server side; without it the request is dropped, with a message only if
     * failure feedback is on.
     */
    private static void requestDeposit(Minecraft mc, int inventorySlot) {
        if (!serverSupports(ModPayloads.DepositRequestPayload.TYPE)) {
            if (IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.deposit_requires_server"));
            }
            return;
        }

        long now = System.currentTimeMillis();
        // Ticks to milliseconds
        long cooldownMs = IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get() * 50L;
        if (lastDepositAttempt > 0 && now - lastDepositAttempt < cooldownMs) {
            if (IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.deposit_cooldown"));
            }
            return;
        }

        // The timestamp is updated only when a request is actually sent.
        lastDepositAttempt = now;
        ClientPlayNetworking.send(new ModPayloads.DepositRequestPayload(
                inventorySlot,
                IndexerConfig.AUTO_DEPOSIT_RADIUS.get()
        ));
    }

    /**
     * canSend is true only when the server registered a receiver for that payload type.
     */
    private static boolean serverSupports(CustomPacketPayload.Type<?> type) {
        return ClientPlayNetworking.canSend(type);
    }

    /**
     * Builds a log-only description: registry key, count and display name, or "empty".
     */
    private static String describeStack(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "empty";
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem())
                + " x" + stack.getCount()
                + " name=" + stack.getDisplayName().getString();
    }

    public static void searchFromChecklist(@Nullable ItemStack stack) {
        triggerSearch(stack, null, "checklist");
    }

    /**
     * Requires mc.player; ChecklistManager.add returning false selects the checklist-full message.
     */
    static void addToChecklist(@Nullable ItemStack target, Minecraft mc) {
        if (target == null || target.isEmpty()) {
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.no_target"));
            return;
        }
        boolean added = ChecklistManager.add(target);
        mc.player.sendOverlayMessage(Component.translatable(
                added ? "message.containerindexer.checklist_added" : "message.containerindexer.checklist_full",
                target.getHoverName()
        ));
    }

    /**
     * A note opens only when the looked-at block is a container in the current index; the note
     * screen has no parent screen.
     */
    static void openNoteForLookedAtContainer(Minecraft mc) {
        if (!(mc.hitResult instanceof BlockHitResult hit)) {
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.note_no_container"));
            return;
        }
        IndexManager manager = IndexManager.getCurrent();
        if (manager == null || manager.getContainer(hit.getBlockPos(), mc.level) == null) {
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.note_no_container"));
            return;
        }
        mc.gui.setScreen(new ContainerNoteScreen(null, hit.getBlockPos()));
    }

    static boolean isTextInputFocused(Screen screen) {
        return isTextInputFocused(screen.getFocused(), 0);
    }

    /**
     * Walks down nested focus containers up to 16 levels deep; besides vanilla edit boxes, any
     * focused widget whose class name contains textfield, searchfield or editbox counts as a text
     * input.
     */
    private static boolean isTextInputFocused(@Nullable GuiEventListener focused, int depth) {
        if (focused == null) {
            return false;
        }
        if (focused instanceof EditBox || focused instanceof MultiLineEditBox) {
            return true;
        }

        // Recognise text inputs from other mods by their class name
        String typeName = focused.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (typeName.contains("textfield") || typeName.contains("searchfield") || typeName.contains("editbox")) {
            return true;
        }
        return depth < 16 && focused instanceof ContainerEventHandler container && isTextInputFocused(container.getFocused(), depth + 1);
    }

    /**
     * With no screen the held item is the target and the radial mode is cleared; inside a screen
     * the screen's hover target and its forced mode (IGNORE_NBT for JEI) are used.
     */
    static ItemStack resolveRadialTarget(Minecraft mc) {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            radialSearchMode = null;
            return resolveWorldSearchTarget(mc);
        }

        SearchRequest request = resolveScreenSearchTarget(screen);
        radialSearchMode = request.forcedMode();
        return request.stack();
    }

    /**
     * Prefers the container the tracker last recorded, then the block under the crosshair, each
     * only if it is in the current index; returns an immutable position or null.
     */
    static BlockPos resolveRadialContainerPos(Minecraft mc) {
        IndexManager manager = IndexManager.getCurrent();
        if (manager == null || mc.level == null) {
            return null;
        }
        BlockPos tracked = ContainerTracker.get().trackedContainerPos();
        if (tracked != null && manager.getContainer(tracked, mc.level) != null) {
            return tracked;
        }
        if (mc.hitResult instanceof BlockHitResult hit && manager.getContainer(hit.getBlockPos(), mc.level) != null) {
            return hit.getBlockPos().immutable();
        }
        return null;
    }

    static boolean isTextInputFocusedForRadial(@Nullable Screen screen) {
        return screen != null && isTextInputFocused(screen);
    }

    /**
     * Carries a resolved target, the mode it forces (or null) and a label used in logs.
     */
    private record SearchRequest(ItemStack stack, @Nullable MatchMode forcedMode, String source) {
    }

    /**
     * The finally block guarantees closeAfterAcceptedSearch is false again after this one call.
     */
    static void triggerShortSearch(ItemStack target, boolean fromScreen) {
        closeAfterAcceptedSearch = fromScreen;
        try {
            triggerSearch(target, null, fromScreen ? "screen" : "world");
        } finally {
            closeAfterAcceptedSearch = false;
        }
    }

    static void triggerRadialSearch(ItemStack target, boolean fromScreen) {
        // Uses the mode stored by the most recent resolveRadialTarget call.
        triggerSearch(target, radialSearchMode, "radial");
    }

    static void addToChecklistForRadial(ItemStack target, Minecraft mc) {
        addToChecklist(target, mc);
    }

    /**
     * The current screen becomes the note screen's parent, so closing the note returns to it.
     */
    static void openContainerNoteForRadial(Minecraft mc, BlockPos pos) {
        if (pos == null || mc.level == null || IndexManager.getCurrent() == null || IndexManager.getCurrent().getContainer(pos, mc.level) == null) {
            if (mc.player != null) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.note_no_container"));
            }
            return;
        }
        mc.gui.setScreen(new ContainerNoteScreen(mc.gui.screen(), pos));
    }

    /**
     * Flips worldMarked while passing label, category and marker colour through unchanged; the
     * feedback message is picked from entry.worldMarked() as read before the update. Missing
     * position, world, index or entry does nothing.
     */
    static void toggleWorldMarkerForRadial(Minecraft mc, BlockPos pos) {
        if (pos == null || mc.level == null) {
            return;
        }
        IndexManager manager = IndexManager.getCurrent();
        if (manager == null) {
            return;
        }
        ContainerEntry entry = manager.getContainer(pos, mc.level);
        if (entry == null) {
            return;
        }
        manager.updateContainerMetadata(pos, mc.level, entry.label(), entry.category(), entry.markerColor(), !entry.worldMarked());
        if (mc.player != null) {
            mc.player.sendOverlayMessage(Component.translatable(entry.worldMarked()
                    ? "message.containerindexer.world_marker_disabled"
                    : "message.containerindexer.world_marker_enabled"));
        }
    }
}
