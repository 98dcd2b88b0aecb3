/*
 * Adds client-side container helpers driven by NeoForge events: while a control key is held, item
 * tooltips gain a nearby-stock line, a filled-slot count and a quick-deposit preview, and the
 * container screen draws a capacity bar and slot outlines. Nearby stock comes either from a server
 * request answered through handleStockSummary or, when the connection lacks that channel, from the
 * local IndexManager. Both paths fill one shared static cache keyed by item, position, dimension,
 * radius and match mode. All state is static and cleared on logout.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.index.IndexedItem;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.network.ModPayloads;
import com.gartafen.indexer.scan.ContainerTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "containerindexer", value = Dist.CLIENT)
public final class ContainerOverlay {
	/**
	 * Timing for nearby-stock lookups: an item must stay hovered for HOVER_DELAY_MS before any
	 * lookup, requests are at least REQUEST_INTERVAL_MS apart, results stay valid for CACHE_MS,
	 * and an unanswered request for the same item is abandoned after REQUEST_TIMEOUT_MS.
	 */
	private static final long HOVER_DELAY_MS = 150L;
	private static final long REQUEST_INTERVAL_MS = 250L;
	private static final long CACHE_MS = 2_000L;
	private static final long REQUEST_TIMEOUT_MS = 1_000L;
	/**
	 * Squared block distance the player may move before the cache is stale; 16 allows 4 blocks
	 * along one axis, but moving 3 on x and 3 on z gives 18 and invalidates it.
	 */
	private static final double CACHE_MOVE_DISTANCE_SQUARED = 16.0D;

	private static ItemStack observedTarget = ItemStack.EMPTY;
	private static long observedSince;

	/**
	 * Last accepted summary plus the query parameters it answers; isCacheValid compares all of
	 * them.
	 */
	private static ItemStack cachedTarget = ItemStack.EMPTY;
	private static StockSummary cachedSummary;
	private static BlockPos cachedCenter;
	private static String cachedDimension;
	private static MatchMode cachedMode;
	private static int cachedRadius;
	private static long cacheExpiresAt;

	/**
	 * In-flight server request, with pendingRequestId -1 when none is outstanding; its parameters
	 * are copied into the cache when the reply arrives, so the cache reflects where the player
	 * stood when asking.
	 */
	private static int nextRequestId;
	private static int pendingRequestId = -1;
	private static ItemStack pendingTarget = ItemStack.EMPTY;
	private static BlockPos pendingCenter;
	private static String pendingDimension;
	private static MatchMode pendingMode;
	private static int pendingRadius;
	private static long lastRequestAt;

	/**
	 * Appends up to three lines, only while control is held and a world is loaded, each behind its
	 * own config switch; the capacity and transfer lines also need an open container screen.
	 */
	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		if (!KeyBindings.hasControlDown()) {
			return;
		}

		ItemStack stack = event.getItemStack();
		if (stack.isEmpty()) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.level == null) {
			return;
		}

		if (IndexerConfig.NEARBY_STOCK_INFO.get()) {
			StockSummary summary = summaryFor(stack);
			// Null means no usable result yet, for example during the hover delay or while a
			// request is in flight, so a loading line is shown.
			if (summary == null) {
				event.getToolTip().add(Component.translatable("tooltip.containerindexer.nearby_loading").withStyle(ChatFormatting.DARK_GRAY));
			} else {
				event.getToolTip().add(
						Component.translatable("tooltip.containerindexer.nearby_stock", summary.containerCount(), summary.itemCount())
								.withStyle(ChatFormatting.GRAY));
			}
		}

		if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen) {
			if (IndexerConfig.CONTAINER_CAPACITY.get()) {
				CapacityInfo capacity = getContainerCapacity(screen, minecraft);
				if (capacity != null) {
					event.getToolTip().add(Component.translatable("tooltip.containerindexer.container_capacity", capacity.used(), capacity.total())
							.withStyle(ChatFormatting.DARK_GRAY));
				}
			}

			if (IndexerConfig.QUICK_DEPOSIT.get()) {
				Slot hoveredSlot = screen.getHoveredSlot();
				// The preview only appears when the tooltip is for the hovered player slot's own
				// item, so other stacks drawn over the screen get no preview for the slot
				// underneath.
				if (isPlayerSourceSlot(hoveredSlot, minecraft) && hoveredSlot.hasItem() && ItemStack.isSameItemSameComponents(hoveredSlot.getItem(), stack)) {
					TransferPreview preview = calculateTransferPreview(screen, hoveredSlot, minecraft);
					if (preview != null) {
						// Green when the whole stack fits, such as 40 of 40; yellow for a partial
						// move such as 26 of 40.
						event.getToolTip().add(Component.translatable("tooltip.containerindexer.transfer_preview", preview.movable(), preview.sourceCount())
								.withStyle(preview.movable() >= preview.sourceCount() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
					}
				}
			}
		}
	}

	@SubscribeEvent
	public static void onContainerForeground(ScreenEvent.Render.Foreground event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return;
		}

		if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
			return;
		}

		if (IndexerConfig.CONTAINER_CAPACITY.get() && KeyBindings.hasControlDown()) {
			renderCapacityBar(event, screen, minecraft);
		}

		if (!IndexerConfig.QUICK_DEPOSIT.get() || (!KeyBindings.hasControlDown() && !KeyBindings.hasShiftDown()) || !screen.getMenu().getCarried().isEmpty()) {
			return;
		}

		Slot hoveredSlot = screen.getHoveredSlot();
		if (!isPlayerSourceSlot(hoveredSlot, minecraft) || !hoveredSlot.hasItem()) {
			return;
		}

		TransferPreview preview = calculateTransferPreview(screen, hoveredSlot, minecraft);
		if (preview == null) {
			return;
		}

		// Config colours are plain RGB; OR-ing in 0xFF000000 makes them fully opaque ARGB.
		int availableColor = 0xFF000000 | IndexerConfig.AVAILABLE_SLOT_COLOR.get().rgb();
		int landingColor = 0xFF000000 | IndexerConfig.LANDING_SLOT_COLOR.get().rgb();
		if (IndexerConfig.SHOW_AVAILABLE_SLOT_HIGHLIGHTS.get()) {
			for (Slot target : preview.availableTargets()) {
				// Slot coordinates are relative to the container image, so the screen's left and
				// top offsets are added; each outline covers the 16x16 item area.
				event.getGuiGraphics().outline(screen.getLeftPos() + target.x, screen.getTopPos() + target.y, 16, 16, availableColor);
			}
		}
		if (IndexerConfig.SHOW_LANDING_SLOT_HIGHLIGHTS.get()) {
			for (Slot target : preview.landingTargets()) {
				event.getGuiGraphics().outline(screen.getLeftPos() + target.x, screen.getTopPos() + target.y, 16, 16, landingColor);
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// Clears lookup state so results from one server are not shown on the next.
		reset();
		ChecklistManager.resetSharedCounts();
	}

	/**
	 * Accepts a reply only if it answers the current pending request for the same item, so late
	 * replies to superseded or timed-out requests are dropped; negative counts are clamped to
	 * zero.
	 */
	public static void handleStockSummary(ModPayloads.StockSummaryResultPayload payload) {
		if (payload.requestId() != pendingRequestId || !ItemStack.isSameItemSameComponents(payload.target(), pendingTarget)) {
			return;
		}

		cachedTarget = payload.target().copyWithCount(1);
		cachedSummary = new StockSummary(Math.max(0L, payload.itemCount()), Math.max(0, payload.containerCount()));
		cachedCenter = pendingCenter;
		cachedDimension = pendingDimension;
		cachedRadius = pendingRadius;
		cachedMode = pendingMode;
		cacheExpiresAt = System.currentTimeMillis() + CACHE_MS;

		pendingRequestId = -1;
		pendingTarget = ItemStack.EMPTY;
		pendingCenter = null;
		pendingDimension = null;
		pendingMode = null;
	}

	/**
	 * Advances a small state machine across repeated tooltip calls: return a valid cached result,
	 * else start the hover timer on a new item, wait out the delay, then compute locally or send
	 * one throttled server request. Returns null until a matching result exists.
	 */
	private static StockSummary summaryFor(ItemStack stack) {
		Minecraft minecraft = Minecraft.getInstance();
		long now = System.currentTimeMillis();
		ItemStack target = stack.copyWithCount(1);
		BlockPos center = minecraft.player.blockPosition();
		String dimension = minecraft.level.dimension().identifier().toString();
		int radius = IndexerConfig.SEARCH_RADIUS.get();
		MatchMode mode = configuredMatchMode();

		if (isCacheValid(target, center, dimension, radius, mode, now)) {
			return cachedSummary;
		}

		// A different item restarts the hover timer, so sweeping the cursor over many slots sends
		// no requests.
		if (!ItemStack.isSameItemSameComponents(target, observedTarget)) {
			observedTarget = target;
			observedSince = now;
			return null;
		}

		if (now - observedSince < HOVER_DELAY_MS) {
			return null;
		}

		// Without the server channel the count comes from the client's own index and is cached
		// immediately.
		if (!serverSupportsStockSummary()) {
			cachedTarget = target;
			cachedSummary = calculateLocalSummary(target, center, radius, mode);
			cachedCenter = center;
			cachedDimension = dimension;
			cachedRadius = radius;
			cachedMode = mode;
			cacheExpiresAt = now + CACHE_MS;
			return cachedSummary;
		}

		// A request for this item is already out; once REQUEST_TIMEOUT_MS passes without a reply
		// it is dropped so a new one can be sent.
		boolean samePending = pendingRequestId >= 0 && ItemStack.isSameItemSameComponents(target, pendingTarget);
		if (samePending && now - lastRequestAt >= REQUEST_TIMEOUT_MS) {
			pendingRequestId = -1;
			pendingTarget = ItemStack.EMPTY;
			samePending = false;
		}

		if (!samePending && now - lastRequestAt >= REQUEST_INTERVAL_MS) {
			// The incremented id lets handleStockSummary recognise the matching reply.
			pendingRequestId = ++nextRequestId;
			pendingTarget = target;
			pendingCenter = center.immutable();
			pendingDimension = dimension;
			pendingRadius = radius;
			pendingMode = mode;
			lastRequestAt = now;
			ClientPacketDistributor.sendToServer(new ModPayloads.StockSummaryRequestPayload(pendingRequestId, target, radius, mode));
		}

		// While waiting, a cached result for the same item is still shown even if expired or taken
		// elsewhere, instead of the loading line.
		return ItemStack.isSameItemSameComponents(target, cachedTarget) ? cachedSummary : null;
	}

	/**
	 * Reads the cache without ever starting a lookup; null unless a valid summary for this stack,
	 * position and config already exists.
	 */
	public static Long cachedNearbyItemCount(ItemStack stack) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.level == null || stack == null || stack.isEmpty() || !IndexerConfig.NEARBY_STOCK_INFO.get()) {
			return null;
		}

		ItemStack target = stack.copyWithCount(1);
		BlockPos center = minecraft.player.blockPosition();
		String dimension = minecraft.level.dimension().identifier().toString();
		MatchMode mode = configuredMatchMode();
		return isCacheValid(target, center, dimension, IndexerConfig.SEARCH_RADIUS.get(), mode, System.currentTimeMillis()) ? cachedSummary.itemCount() : null;
	}

	/**
	 * A container counts only if its matching items sum above zero; without an index or level the
	 * result is zero of zero.
	 */
	private static StockSummary calculateLocalSummary(ItemStack target, BlockPos center, int radius, MatchMode mode) {
		Minecraft minecraft = Minecraft.getInstance();
		IndexManager indexManager = IndexManager.getCurrent();
		if (indexManager == null || minecraft.level == null) {
			return new StockSummary(0, 0);
		}

		long count = 0;
		int containers = 0;
		for (ContainerEntry entry : indexManager.search(center, minecraft.level, radius, target, mode)) {
			long entryCount = 0;
			for (IndexedItem indexedItem : entry.items()) {
				ItemStack stack = indexedItem.toStack(minecraft.level.registryAccess());
				// Each stored item is rechecked against the mode, so non-matching items in a
				// returned container are not added.
				if (!stack.isEmpty() && mode.matches(target, stack)) {
					entryCount += indexedItem.count();
				}
			}
			if (entryCount > 0) {
				containers++;
				count += entryCount;
			}
		}

		return new StockSummary(count, containers);
	}

	/**
	 * Simulates a quick deposit of the hovered player stack, filling partial matching stacks
	 * before empty slots; null unless a container position is tracked and the cursor is empty.
	 */
	private static TransferPreview calculateTransferPreview(AbstractContainerScreen<?> screen, Slot sourceSlot, Minecraft minecraft) {
		if (ContainerTracker.get().trackedContainerPos() == null || !isPlayerSourceSlot(sourceSlot, minecraft) || sourceSlot.getItem().isEmpty() || !screen.getMenu().getCarried().isEmpty()) {
			return null;
		}

		ItemStack source = sourceSlot.getItem();
		int remaining = source.getCount();
		List<Slot> availableTargets = new ArrayList<>();
		List<Slot> landingTargets = new ArrayList<>();

		// First pass tops up matching stacks, second pass fills empty slots.
		for (int pass = 0; pass < 2; pass++) {
			for (Slot slot : screen.getMenu().slots) {
				// Player inventory slots are never targets; inactive slots and slots refusing the
				// item are skipped.
				if (slot == sourceSlot || slot.container == minecraft.player.getInventory() || !slot.isActive() || !slot.mayPlace(source)) {
					continue;
				}

				ItemStack existing = slot.getItem();
				boolean stackable = !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, source);
				boolean empty = existing.isEmpty();
				if ((pass == 0 && !stackable) || (pass == 1 && !empty)) {
					continue;
				}

				// Example: 40 items, max 64; a slot holding 50 has space 14, leaving 26, then an
				// empty slot takes those 26, giving movable 40 with two landing slots.
				int maxStack = Math.min(source.getMaxStackSize(), slot.getMaxStackSize(source));
				int space = stackable ? Math.max(0, maxStack - existing.getCount()) : maxStack;
				if (space <= 0) {
					continue;
				}

				// Every slot with room is listed as available even after the stack is used up;
				// only slots reached while items remain become landing targets.
				availableTargets.add(slot);
				if (remaining > 0) {
					remaining -= Math.min(remaining, space);
					landingTargets.add(slot);
				}
			}
		}

		return new TransferPreview(source.getCount() - remaining, source.getCount(), List.copyOf(availableTargets), List.copyOf(landingTargets));
	}

	private static void renderCapacityBar(ScreenEvent.Render.Foreground event, AbstractContainerScreen<?> screen, Minecraft minecraft) {
		CapacityInfo capacity = getContainerCapacity(screen, minecraft);
		if (capacity == null) {
			return;
		}

		// Bounding box of the active container slots; with none, the bar is skipped.
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (Slot slot : screen.getMenu().slots) {
			if (slot.container == minecraft.player.getInventory() || !slot.isActive()) {
				continue;
			}
			minX = Math.min(minX, slot.x);
			maxX = Math.max(maxX, slot.x);
			minY = Math.min(minY, slot.y);
			maxY = Math.max(maxY, slot.y);
		}
		if (minX == Integer.MAX_VALUE) {
			return;
		}

		// Slots are 16 pixels tall, so rows at y 18, 36 and 54 give a height of 52.
		int height = maxY - minY + 16;
		int x = maxX + 19;
		// The bar goes right of the last column unless it would pass the image width, then left of
		// the first column.
		if (x + 2 >= screen.getImageWidth()) {
			x = minX - 5;
		}
		x += screen.getLeftPos();
		int y = minY + screen.getTopPos();

		// Example: 13 of 26 slots used gives ratio 0.5 and a 26-pixel fill from the bottom of a
		// 52-pixel bar; the colour changes at 65% and 90%.
		double ratio = capacity.used() / (double) capacity.total();
		int fillHeight = (int) Math.round(height * ratio);
		int fillColor = ratio >= 0.90D ? 0xFFE35B5B : ratio >= 0.65D ? 0xFFE8C65A : 0xFF62C97B;
		GuiGraphicsExtractor graphics = event.getGuiGraphics();
		graphics.fill(x, y, x + 2, y + height, 0xA0303030);
		if (fillHeight > 0) {
			graphics.fill(x, y + height - fillHeight, x + 2, y + height, fillColor);
		}
	}

	/**
	 * Counts active non-player slots and how many hold an item; null when none exist, which also
	 * keeps the bar's ratio from dividing by zero.
	 */
	private static CapacityInfo getContainerCapacity(AbstractContainerScreen<?> screen, Minecraft minecraft) {
		if (ContainerTracker.get().trackedContainerPos() == null) {
			return null;
		}

		int total = 0;
		int used = 0;
		for (Slot slot : screen.getMenu().slots) {
			if (slot.container == minecraft.player.getInventory() || !slot.isActive()) {
				continue;
			}
			total++;
			if (slot.hasItem()) {
				used++;
			}
		}
		return total == 0 ? null : new CapacityInfo(used, total);
	}

	/**
	 * Only player inventory slots whose container index is below Inventory.INVENTORY_SIZE count as
	 * sources.
	 */
	private static boolean isPlayerSourceSlot(Slot slot, Minecraft minecraft) {
		return slot != null && minecraft.player != null && slot.container == minecraft.player.getInventory() && slot.getContainerSlot() >= 0 && slot.getContainerSlot() < Inventory.INVENTORY_SIZE;
	}

	/**
	 * The position check is a tolerance rather than equality; every other parameter must match
	 * exactly.
	 */
	private static boolean isCacheValid(ItemStack target, BlockPos center, String dimension, int radius, MatchMode mode, long now) {
		return cachedSummary != null
				&& now < cacheExpiresAt
				&& cachedCenter != null
				&& dimension.equals(cachedDimension)
				&& cachedRadius == radius
				&& cachedMode == mode
				&& center.distSqr(cachedCenter) <= CACHE_MOVE_DISTANCE_SQUARED
				&& ItemStack.isSameItemSameComponents(target, cachedTarget);
	}

	private static boolean serverSupportsStockSummary() {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		return connection != null && connection.hasChannel(ModPayloads.StockSummaryRequestPayload.TYPE);
	}

	private static MatchMode configuredMatchMode() {
		return switch (IndexerConfig.MATCH_MODE.get()) {
			case STRICT_ITEM -> MatchMode.STRICT_ITEM;
			case IGNORE_NBT -> MatchMode.IGNORE_NBT;
		};
	}

	/**
	 * Zeroing lastRequestAt lets the first request after reconnecting go out at once.
	 */
	private static void reset() {
		observedTarget = ItemStack.EMPTY;
		cachedTarget = ItemStack.EMPTY;
		cachedSummary = null;
		cachedCenter = null;
		cachedDimension = null;
		cachedMode = null;
		cacheExpiresAt = 0L;
		pendingRequestId = -1;
		pendingTarget = ItemStack.EMPTY;
		pendingCenter = null;
		pendingDimension = null;
		pendingMode = null;
		lastRequestAt = 0L;
	}

	private record StockSummary(long itemCount, int containerCount) {
	}

	private record TransferPreview(int movable, int sourceCount, List<Slot> availableTargets, List<Slot> landingTargets) {
	}

	private record CapacityInfo(int used, int total) {
	}

	private ContainerOverlay() {
	}
}
