/*
 * Drives the client side of a container search and deposit feature by routing tick, key, mouse,
 * render, block-interaction, screen and logout events to the radial menu, container tracker,
 * search HUD and particle highlights. A search goes through triggerSearch, which picks a target,
 * enforces a cooldown and then either sends a request (when the server has the search channel) or
 * scans locally. Both paths end in showSearchResult, which stores the entries, their dimension and
 * the selected index that focusSearchResult and the tick handler later read. Quick deposit has its
 * own cooldown, and logout resets all static session state.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.network.ModPayloads;
import com.gartafen.indexer.scan.ContainerScanner;
import com.gartafen.indexer.scan.ContainerTracker;
import com.gartafen.indexer.scan.ScanResult;
import com.gartafen.indexer.search.SearchResultEntry;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.lwjgl.glfw.GLFW;

/**
 * Every member is static, and the subscriber is registered for the client distribution only.
 */
@EventBusSubscriber(modid = "containerindexer", value = Dist.CLIENT)
public class ClientEventHandler {
    /**
     * Used only for the local fallback search when the server has no search channel.
     */
    private static final ContainerScanner SCANNER = new ContainerScanner();
    /**
     * Millisecond timestamp of the last search that passed the cooldown; 0 means none yet, which
     * lets the first search through.
     */
    private static long lastSearchAttempt = 0L;
    /**
     * Same as lastSearchAttempt, but for deposit requests, measured against a tick-based cooldown.
     */
    private static long lastDepositAttempt = 0L;
    /**
     * Copy of the item under the cursor, refreshed on every screen render and cleared when there
     * is no world; it is the last fallback in resolveScreenSearchTarget.
     */
    private static ItemStack hoveredStack = ItemStack.EMPTY;
    /**
     * Last target that produced results, stored with count 1; a later search with an empty target
     * reuses it.
     */
    private static ItemStack lastSearchTarget = ItemStack.EMPTY;
    /**
     * Immutable list of the last non-empty result; its indexes match the highlight order and
     * focusSearchResult.
     */
    private static List<SearchResultEntry> lastResultEntries = List.of();
    private static int selectedResultIndex = 0;
    /**
     * Dimension id where the current results were found; an empty string means there is no
     * session.
     */
    private static String lastResultDimension = "";

    /**
     * Each exit path calls ParticleHandler.tick so highlights keep ageing whichever branch
     * returns. Key bindings are polled only with no screen open, and at most one of them acts per
     * tick, in the order warehouse, config, checklist, note.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Ticked before the player check so the radial menu still advances while no world is
        // loaded.
        RadialMenuController.tick(mc);

        if (mc.player == null || mc.level == null) {
            hoveredStack = ItemStack.EMPTY;
            ParticleHandler.tick();
            return;
        }

        // Result positions belong to one dimension, so changing dimension ends the session and
        // removes its HUD and highlights.
        if (!lastResultEntries.isEmpty() && !lastResultDimension.equals(mc.level.dimension().identifier().toString())) {
            clearSearchResultSession();
        }

        // While any screen is open, no key binding is consumed here; queued clicks stay pending.
        if (mc.gui.screen() != null) {
            ParticleHandler.tick();
            return;
        }

        // The warehouse screen gets two callbacks: a normal search, which is subject to the
        // cooldown, and a location callback that shows a single-entry result directly, with
        // containerCount 1, without any request or cooldown.
        if (KeyBindings.WAREHOUSE_KEY.consumeClick()) {
            mc.gui.setScreen(new WarehouseScreen(
                    ClientEventHandler::searchFromChecklist,
                    (stack, location) -> showSearchResult(stack, location.count(), 1, List.of(
                            new SearchResultEntry(location.container().pos(), location.count(), location.container().blockId())
                    ))
            ));
            ParticleHandler.tick();
            return;
        }

        if (KeyBindings.CONFIG_KEY.consumeClick()) {
            mc.gui.setScreen(new ConfigScreen(null));
            ParticleHandler.tick();
            return;
        }

        // The config flag is checked first, so with checklists disabled the key click is not
        // consumed at all.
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

        ParticleHandler.tick();
    }

    /**
     * While the radial menu is open every key is swallowed: the search key is ignored, so repeats
     * do not close the menu, and any other key cancels it. Otherwise the search key is left alone
     * in this mod's own screens and in focused text fields, and the event is canceled only if the
     * radial controller reports it handled the key.
     */
    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (RadialMenuController.isOpen()) {
            if (KeyBindings.SEARCH_KEY.matches(event.getKeyEvent())) {
                event.setCanceled(true);
                return;
            }

            RadialMenuController.cancel(mc);
            event.setCanceled(true);
            return;
        }

        // These screens take typed text, so the search key must reach them unchanged.
        if (event.getScreen() instanceof ConfigScreen) {
            return;
        }
        if (event.getScreen() instanceof ChecklistScreen) {
            return;
        }
        if (event.getScreen() instanceof ContainerNoteScreen) {
            return;
        }

        if (!KeyBindings.SEARCH_KEY.matches(event.getKeyEvent()) || mc.player == null || mc.level == null) {
            return;
        }

        // Keeps a search key that is a letter from firing while the player is typing into a field.
        if (isTextInputFocused(event.getScreen())) {
            return;
        }

        if (RadialMenuController.onScreenKeyPressed(mc, event.getScreen())) {
            event.setCanceled(true);
        }
    }

    /**
     * An open radial menu takes every mouse button, forwards it to the controller and stops it
     * from reaching the screen.
     */
    @SubscribeEvent
    public static void onScreenMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (RadialMenuController.isOpen()) {
            RadialMenuController.onScreenMousePressed(mc, event.getButton());
            event.setCanceled(true);
            return;
        }

        // Quick deposit: Ctrl + fourth (side) mouse button over a player inventory slot
        if (!IndexerConfig.QUICK_DEPOSIT.get()
                || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_4
                || !event.getMouseButtonEvent().hasControlDown()
                || !(event.getScreen() instanceof AbstractContainerScreen<?> containerScreen)) {
            return;
        }

        // Skips when an item is on the cursor, so deposit never interferes with moving a carried
        // stack.
        if (mc.player == null || mc.level == null || !containerScreen.getMenu().getCarried().isEmpty()) {
            return;
        }

        Slot slot = containerScreen.getHoveredSlot();
        // Only slots backed by the player's own inventory qualify; slots of the opened block are
        // excluded, and getContainerSlot gives the inventory index the server expects.
        if (slot == null || !slot.hasItem() || slot.container != mc.player.getInventory() || !slot.mayPickup(mc.player)) {
            return;
        }

        // Canceled before the request, so the click never reaches the screen even if the cooldown
        // then rejects the deposit.
        event.setCanceled(true);
        requestDeposit(mc, slot.getContainerSlot());
    }

    /**
     * Over a screen, the radial menu is drawn here; without a screen, onRenderGui draws it, so it
     * appears once per frame either way.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        hoveredStack = ItemStack.EMPTY;
        if (event.getScreen() instanceof AbstractContainerScreen<?> acs) {
            Slot slot = acs.getHoveredSlot();
            if (slot != null && slot.hasItem()) {
                // Copied so later changes to the slot's stack do not alter the cached one.
                hoveredStack = slot.getItem().copy();
            }
        }

        RadialMenuController.frame(Minecraft.getInstance());
        RadialMenuRenderer.render(event.getGuiGraphics());
    }

    /**
     * The search HUD is drawn with or without a screen open.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        SearchHud.render(event.getGuiGraphics());

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() == null) {
            RadialMenuController.frame(mc);
            RadialMenuRenderer.render(event.getGuiGraphics());
        }
    }

    /**
     * Records a block as the pending container when it exposes the item capability or has any
     * block entity; this runs on the client side only.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().isClientSide()) {
            return;
        }

        BlockPos pos = event.getPos();
        // Queried with a null side.
        ResourceHandler<ItemResource> capability = event.getLevel().getCapability(Capabilities.Item.BLOCK, pos, null);
        BlockEntity blockEntity = event.getLevel().getBlockEntity(pos);
        if (capability == null && blockEntity == null) {
            return;
        }

        ContainerTracker.get().onContainerInteract(pos);
    }

    /**
     * Opening a container screen confirms the pending interaction; any other screen discards it,
     * so a later container screen is not attributed to a stale click.
     */
    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?>) {
            ContainerTracker.get().onContainerScreenOpened();
        } else {
            ContainerTracker.get().clearPendingContainer();
        }
    }

    /**
     * Hands the closing menu and level to the tracker, which uses them for the container's
     * contents.
     */
    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            Minecraft mc = Minecraft.getInstance();
            ContainerTracker.get().onContainerClosed(mc.level, screen.getMenu());
        }
    }

    /**
     * Clears the index, tracker, timestamps, targets, result session and radial menu so nothing
     * carries over to the next server or world.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        IndexManager.reset();
        ContainerTracker.get().reset();
        lastSearchAttempt = 0L;
        lastDepositAttempt = 0L;
        hoveredStack = ItemStack.EMPTY;
        lastSearchTarget = ItemStack.EMPTY;
        clearSearchResultSession();
        RadialMenuController.cancel(Minecraft.getInstance());
    }

    /**
     * The cooldown is checked before anything is recorded. For example, with SEARCH_COOLDOWN 3
     * (3000 ms), a previous search at 10000 and now at 11200, the remaining time is (3000 - 1200)
     * / 1000 = 1.8, shown as "1.8". A cooldown of 0 never blocks.
     */
    static void triggerSearch(ItemStack target, boolean closeScreenAfterCapture) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // An empty target repeats the last successful search, so pressing the key with nothing
        // hovered or held searches again.
        if (target.isEmpty() && !lastSearchTarget.isEmpty()) {
            target = lastSearchTarget.copy();
        }

        ContainerIndexerMod.LOGGER.debug(
                "Search target: {}",
                target.isEmpty() ? "empty" : target.getDisplayName().getString()
        );

        if (target.isEmpty()) {
            mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.no_target"));
            return;
        }

        long now = System.currentTimeMillis();
        int cooldownMs = IndexerConfig.SEARCH_COOLDOWN.get() * 1000;
        if (now - lastSearchAttempt < cooldownMs && lastSearchAttempt > 0L) {
            float remaining = (cooldownMs - (now - lastSearchAttempt)) / 1000f;
            mc.player.sendOverlayMessage(
                    Component.translatable("message.containerindexer.on_cooldown", String.format(Locale.ROOT, "%.1f", remaining))
            );
            return;
        }

        // Set before any request is sent, so searches that find nothing still start the cooldown.
        lastSearchAttempt = now;
        RecentSearchManager.record(target);
        if (closeScreenAfterCapture) {
            // The screen is closed only after the cooldown passes, so a rejected search leaves the
            // screen open.
            closeActiveScreen(mc);
        }

        if (serverSupports(ModPayloads.SearchRequestPayload.TYPE)) {
            // The switch has no default, so every constant of the config enum must appear here for
            // it to compile.
            MatchMode resolvedMode = switch (IndexerConfig.MATCH_MODE.get()) {
                case STRICT_ITEM -> MatchMode.STRICT_ITEM;
                case IGNORE_NBT -> MatchMode.IGNORE_NBT;
            };
            // Count 1 sends only the item's identity, not the amount the player holds.
            ClientPacketDistributor.sendToServer(new ModPayloads.SearchRequestPayload(
                    target.copyWithCount(1),
                    IndexerConfig.SEARCH_RADIUS.get(),
                    IndexerConfig.MAX_RESULTS.get(),
                    resolvedMode,
                    IndexerConfig.SEARCH_SORT_MODE.get()
            ));
            // The answer arrives later through handleSharedSearchResult.
            return;
        }

        // Without server support, fall back to a local scan
        ScanResult result = SCANNER.search(target);
        // A null scan is shown the same way as a search with no matches.
        if (result == null) {
            showSearchResult(target, 0L, 0, List.of());
            return;
        }

        showSearchResult(target, result.itemCount(), result.containerCount(), result.entries());
    }

    /**
     * Callback for the server's search result; ClientSetup installs it on the network bridge.
     */
    public static void handleSharedSearchResult(ModPayloads.SearchResultPayload payload) {
        showSearchResult(payload.target(), payload.itemCount(), payload.containerCount(), payload.entries());
    }

    public static void handleDepositResult(ModPayloads.DepositResultPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // SUCCESS is governed by the success-feedback flag; every other status is governed by the
        // failure-feedback flag.
        if (payload.status() == ModPayloads.DepositResultPayload.Status.SUCCESS
                ? !IndexerConfig.DEPOSIT_SUCCESS_FEEDBACK.get()
                : !IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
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
     * This is the sink for server, local and warehouse results. An empty result clears the session
     * but keeps lastSearchTarget, while a non-empty result replaces the session and highlights
     * every entry, with the first one selected.
     */
    private static void showSearchResult(ItemStack target, long itemCount, int containerCount, List<SearchResultEntry> entries) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // A positive count with no entries still counts as no result, because there would be
        // nothing to highlight.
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
        selectedResultIndex = 0;
        lastSearchTarget = target.copyWithCount(1);
        // Copied so the indexes used by focusSearchResult cannot shift if the caller's list
        // changes.
        lastResultEntries = List.copyOf(entries);
        lastResultDimension = mc.level.dimension().identifier().toString();
        SearchHud.show(target, itemCount, containerCount, entries);
        int duration = IndexerConfig.HIGHLIGHT_DURATION.get();
        ParticleHandler.clearAll();
        // For example, with three entries, three highlights are added and only index 0 is marked
        // as selected.
        for (int i = 0; i < entries.size(); i++) {
            ParticleHandler.addHighlight(entries.get(i).pos(), duration, i == selectedResultIndex);
        }
        SoundHandler.playSearchResultSound();
    }

    /**
     * Returns true only when the HUD accepted the selection move, so the caller can treat the key
     * as consumed.
     */
    public static boolean handleSearchResultKey(int key, int action) {
        Minecraft mc = Minecraft.getInstance();
        // Only a press counts, so key repeats and releases are ignored. This works only
        // with no screen open and an active HUD.
        if (action != GLFW.GLFW_PRESS || mc.gui.screen() != null || !SearchHud.isActive()) {
            return false;
        }

        // HID usage ids: 75 = Page Up (previous result), 78 = Page Down (next result)
        if (key == 75) {
            return SearchHud.moveSelection(-1);
        }
        if (key == 78) {
            return SearchHud.moveSelection(1);
        }

        return false;
    }

    /**
     * Out-of-range indexes are ignored; for example, with 3 entries, index 3 does nothing.
     */
    static void focusSearchResult(int index) {
        if (index < 0 || index >= lastResultEntries.size()) {
            return;
        }

        selectedResultIndex = index;
        ParticleHandler.focus(lastResultEntries.get(index).pos());
    }

    /**
     * Leaves lastSearchTarget untouched, so an empty-target search after clearing still repeats
     * the last item.
     */
    private static void clearSearchResultSession() {
        SearchHud.clear();
        ParticleHandler.clearAll();
        lastResultEntries = List.of();
        selectedResultIndex = 0;
        lastResultDimension = "";
    }

    /**
     * The caller has already checked that mc.player is non-null.
     */
    private static void requestDeposit(Minecraft mc, int inventorySlot) {
        if (!serverSupports(ModPayloads.DepositRequestPayload.TYPE)) {
            if (IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.deposit_requires_server"));
            }
            return;
        }

        long now = System.currentTimeMillis();
        // Converts ticks at 50 ms each; for example, 20 ticks gives 1000 ms.
        long cooldownMs = IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get() * 50L;
        if (lastDepositAttempt > 0L && now - lastDepositAttempt < cooldownMs) {
            if (IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.deposit_cooldown"));
            }
            return;
        }

        // Stamped when the request is sent, not when the server replies.
        lastDepositAttempt = now;
        ClientPacketDistributor.sendToServer(new ModPayloads.DepositRequestPayload(
                inventorySlot,
                IndexerConfig.AUTO_DEPOSIT_RADIUS.get()
        ));
    }

    /**
     * Returns false with no connection, so every feature that depends on the server falls back or
     * reports that it needs the server.
     */
    private static boolean serverSupports(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.hasChannel(type);
    }

    /**
     * The order is: the item hovered in JEI, then the hovered slot, then the stack cached at the
     * last render; an empty stack means no target.
     */
    static ItemStack resolveScreenSearchTarget(Screen screen) {
        ItemStack jeiHovered = JeiHoveredItemProvider.getHoveredItemStack();
        if (!jeiHovered.isEmpty()) {
            return jeiHovered.copy();
        }

        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            Slot hovered = containerScreen.getHoveredSlot();
            if (hovered != null && hovered.hasItem()) {
                return hovered.getItem().copy();
            }
        }

        // Covers the case where the live slot lookup finds nothing but the last render saw an
        // item.
        if (!hoveredStack.isEmpty()) {
            return hoveredStack.copy();
        }

        return ItemStack.EMPTY;
    }

    /**
     * Expects mc.player to be non-null; an empty main hand gives no target.
     */
    static ItemStack resolveWorldSearchTarget(Minecraft mc) {
        ItemStack heldStack = mc.player.getMainHandItem();
        return heldStack.isEmpty() ? ItemStack.EMPTY : heldStack.copy();
    }

    /**
     * Goes through the screen's own onClose so its specific closing logic runs.
     */
    private static void closeActiveScreen(Minecraft mc) {
        if (mc.gui.screen() != null) {
            mc.gui.screen().onClose();
        }
    }

    /**
     * Never closes the current screen, unlike searches started from the radial menu over a screen.
     */
    public static void searchFromChecklist(ItemStack stack) {
        triggerSearch(stack, false);
    }

    /**
     * A false return from ChecklistManager.add is reported as the checklist being full.
     */
    static void addToChecklist(ItemStack target, Minecraft mc) {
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
     * Needs the crosshair on a block that the index knows as a container; the note screen opens
     * with no parent.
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

    /**
     * Starts the recursive check at depth 0 from the screen's focused child.
     */
    static boolean isTextInputFocused(Screen screen) {
        return isTextInputFocused(screen.getFocused(), 0);
    }

    /**
     * For example, a focused panel that holds a focused EditBox fails both type checks at depth 0,
     * recurses at depth 1 and returns true; the limit of 16 stops runaway nesting.
     */
    private static boolean isTextInputFocused(GuiEventListener focused, int depth) {
        if (focused == null) {
            return false;
        }

        if (focused instanceof EditBox || focused instanceof MultiLineEditBox) {
            return true;
        }

        // Heuristic for text inputs from other mods that don't extend the vanilla widgets
        String typeName = focused.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (typeName.contains("textfield") || typeName.contains("searchfield") || typeName.contains("editbox")) {
            return true;
        }

        // Descend into nested containers, bounded in depth
        return depth < 16 && focused instanceof ContainerEventHandler container
                && isTextInputFocused(container.getFocused(), depth + 1);
    }

    /**
     * With no screen open the held item is the target; otherwise the hovered item is.
     */
    static ItemStack resolveRadialTarget(Minecraft mc) {
        Screen screen = mc.gui.screen();
        return screen == null ? resolveWorldSearchTarget(mc) : resolveScreenSearchTarget(screen);
    }

    /**
     * Prefers the tracked container, then the block under the crosshair, each only if the index
     * knows it; returns null when neither qualifies.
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
            // immutable() copies the position so the result cannot change if the hit result's
            // position does.
            return hit.getBlockPos().immutable();
        }

        return null;
    }

    /**
     * Null-safe wrapper; a missing screen means no text field can have focus.
     */
    static boolean isTextInputFocusedForRadial(Screen screen) {
        return screen != null && isTextInputFocused(screen);
    }

    /**
     * fromScreen decides whether the open screen is closed once the search passes its checks.
     */
    static void triggerShortSearch(ItemStack target, boolean fromScreen) {
        triggerSearch(target, fromScreen);
    }

    static void triggerRadialSearch(ItemStack target, boolean fromScreen) {
        triggerSearch(target, fromScreen);
    }

    static void addToChecklistForRadial(ItemStack target, Minecraft mc) {
        addToChecklist(target, mc);
    }

    /**
     * The current screen becomes the parent, so closing the note returns to it, unlike the
     * note-key path, which passes null.
     */
    static void openContainerNoteForRadial(Minecraft mc, BlockPos pos) {
        if (pos == null || mc.level == null || IndexManager.getCurrent() == null
                || IndexManager.getCurrent().getContainer(pos, mc.level) == null) {
            if (mc.player != null) {
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.note_no_container"));
            }
            return;
        }

        mc.gui.setScreen(new ContainerNoteScreen(mc.gui.screen(), pos));
    }

    /**
     * Flips only worldMarked and keeps label, category and colour as they are.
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

        manager.updateContainerMetadata(
                pos,
                mc.level,
                entry.label(),
                entry.category(),
                entry.markerColor(),
                !entry.worldMarked()
        );
        if (mc.player != null) {
            // entry holds the value from before the update, so true there means the marker has
            // just been disabled.
            mc.player.sendOverlayMessage(Component.translatable(
                    entry.worldMarked() ? "message.containerindexer.world_marker_disabled" : "message.containerindexer.world_marker_enabled"
            ));
        }
    }
}
