/*
 * Groups indexed container contents by item across all containers, optionally limited to one
 * category. Each container's stacks are first summed per item, so a container appears at most once
 * in a row's locations. Rows then total those counts and carry a lower-case filter string of
 * display name plus registry id. The rows are returned sorted, as an unmodifiable list.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexedItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pure aggregation model for the warehouse-wide contents view. */
public final class WarehouseContents {
    private WarehouseContents() {}

    public record Location(ContainerEntry container, long count) {}
    public record Row(ItemStack icon, long total,
            List<Location> locations, String filterText) {}

    public static List<Row> aggregate(List<ContainerEntry> entries,
            ContainerCategory category) {
        Map<Item, List<Location>> grouped = new HashMap<>();
        for (ContainerEntry entry : entries) {
            // A null category keeps every container.
            if (category != null && entry.category() != category) continue;
            Map<Item, Long> counts = new HashMap<>();
            for (IndexedItem stored : entry.items()) {
                Identifier id = Identifier.tryParse(stored.itemId());
                // Unparsable ids, zero or negative counts and items resolving to air are skipped.
                // Stacks of 64 and 32 of one item in the same container become a single Location
                // of 96.
                if (id == null || stored.count() <= 0) continue;
                Item item = BuiltInRegistries.ITEM.getValue(id);
                if (item == null || item == Items.AIR)
                    continue;
                counts.merge(item, (long) stored.count(), Long::sum);
            }
            counts.forEach((item, count) -> grouped.computeIfAbsent(item,
                    ignored -> new ArrayList<>()).add(new Location(entry, count)));
        }

        List<Row> result = new ArrayList<>();
        grouped.forEach((item, locations) -> {
            ItemStack icon = new ItemStack(item);
            // Joins the display name and the registry id, lower-cased with the root locale, so a
            // text filter can match either one.
            String filter = (icon.getHoverName().getString() + " " +
                    BuiltInRegistries.ITEM.getKey(item)).toLowerCase(Locale.ROOT);
            result.add(new Row(icon, locations.stream().mapToLong(
                    Location::count).sum(), List.copyOf(locations), filter));
        });
        // Sorting by display name alone is ambiguous when names repeat; the registry-id tie-break
        // keeps the order fixed despite HashMap iteration order.
        result.sort(Comparator.comparing((Row row) ->
                row.icon().getHoverName().getString())
                .thenComparing(row -> BuiltInRegistries.ITEM.getKey(
                        row.icon().getItem()).toString()));
        return List.copyOf(result);
    }
}
