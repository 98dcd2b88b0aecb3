/*
 * Calls the server's rule classes directly: request limiter cooldowns, team visibility, the
 * deposit service and vault position lookup. The limiter test traces which calls pass by player,
 * request type and tick, and checks that logging out clears a player's cooldowns. The deposit test
 * covers topping up partial stacks, refusing bad slots, a held cursor stack or disabled deposits,
 * and a registered Protection handler that cancels the right-click event. The vault test checks
 * that positions fall back to themselves when a chunk is unloaded or the controller is gone.
 */
package com.gartafen.indexer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.compat.CreateVaultCompat;
import com.gartafen.indexer.network.ModPayloads.DepositResultPayload;
import com.gartafen.indexer.network.ModPayloads.DepositResultPayload.Status;
import com.gartafen.indexer.server.ServerRequestLimiter.RequestType;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import standin.Game;

class ServerRulesTest extends GameTestBase {
    @Test
    void limiterCooldownsArePerPlayerAndTypeAndLogoutClearsThem() throws Exception {
        ServerPlayer dev = game.serverPlayer(), alex = game.joinPlayer("Alex");
        assertTrue(ServerRequestLimiter.allow(dev, RequestType.SEARCH));
        assertFalse(ServerRequestLimiter.allow(dev, RequestType.SEARCH));
        // Alex's cooldowns are kept apart from Dev's, and STOCK is tracked apart from SEARCH.
        assertTrue(ServerRequestLimiter.allow(alex, RequestType.SEARCH));
        assertTrue(ServerRequestLimiter.allow(dev, RequestType.STOCK));
        // Three ticks after Dev's first search it is still refused; one tick more and it passes,
        // so the search cooldown here lasts four ticks.
        game.tick(3);
        assertFalse(ServerRequestLimiter.allow(dev, RequestType.SEARCH)); // a refused request doesn't restart the timer
        game.tick(1);
        assertTrue(ServerRequestLimiter.allow(dev, RequestType.SEARCH));
        // The deposit cooldown is one tick: refused in the same tick, allowed in the next.
        assertTrue(ServerRequestLimiter.allow(dev, RequestType.DEPOSIT));
        assertFalse(ServerRequestLimiter.allow(dev, RequestType.DEPOSIT));
        game.tick(1);
        assertTrue(ServerRequestLimiter.allow(dev, RequestType.DEPOSIT));
        assertTrue(ServerRequestLimiter.allow(alex, RequestType.SEARCH));
        act("as Alex logout", "player2 join Alex");
        // Alex searched in this same tick, so this passes only because logging out dropped his
        // entry.
        assertTrue(ServerRequestLimiter.allow(game.other("Alex"), RequestType.SEARCH));
    }

    @Test
    void teamVisibilityFollowsTheCurrentScoreboard() throws Exception {
        act("config indexVisibility VANILLA_TEAM", "place chest 3 64 0 minecraft:dirt 1", "place chest 0 64 3 minecraft:dirt 1",
                "use 3 64 0", "close", "player2 join Alex", "as Alex use 0 64 3", "as Alex close");
        ServerPlayer dev = game.serverPlayer();
        assertEquals(1, SharedIndexService.visibleWithin(dev, 16, false).size()); // both teamless: "" matches nobody
        act("as Alex team red");
        // Alex is red and Dev has no team, so Dev still sees only his own chest.
        assertEquals(1, SharedIndexService.visibleWithin(dev, 16, false).size());
        act("team red");
        // Now both are red, so Dev also sees Alex's chest.
        assertEquals(2, SharedIndexService.visibleWithin(dev, 16, false).size());
        act("as Alex team blue"); // Alex was in red when he opened it; the current team counts
        assertEquals(1, SharedIndexService.visibleWithin(dev, 16, false).size());
    }

    /** Cancels every right-click on one position, as a claim or protection mod would. */
    public static final class Protection {
        final BlockPos pos;
        /**
         * Counts the cancelled clicks, so the test can check that one deposit raised exactly one
         * interaction.
         */
        int seen;

        Protection(BlockPos pos) { this.pos = pos; }

        @SubscribeEvent
        public void onRightClick(PlayerInteractEvent.RightClickBlock event) {
            // Only clicks on the protected position are cancelled; all others pass through
            // untouched.
            if (event.getPos().equals(pos)) {
                seen++;
                event.setCanceled(true);
            }
        }
    }

    @Test
    void depositTopsUpMatchingSlotsFirstRefusesBadRequestsAndRespectsProtection() throws Exception {
        Container chest = game.place("chest", pos(3, 64, 0), List.of());
        // Two partial stacks, 60 and 62, in slots 4 and 9.
        chest.setItem(4, Game.stack("cobblestone", 60, null));
        chest.setItem(9, Game.stack("cobblestone", 62, null));
        // Slot 0 gets 10 plain cobblestone and slot 1 gets 5 with custom data.
        act("use 3 64 0", "close", "give minecraft:cobblestone 10", "give minecraft:cobblestone 5 custom {mark:1}");
        ServerPlayer dev = game.serverPlayer();
        assertEquals(new DepositResultPayload(10, 1, Status.SUCCESS), DepositService.deposit(dev, 0, 16));
        // 60 + 4 and 62 + 2 fill both partial stacks to 64, and the remaining 10 − 6 = 4 go to
        // slot 0.
        assertEquals(List.of(4, 64, 64), List.of(chest.getItem(0).getCount(), chest.getItem(4).getCount(), chest.getItem(9).getCount()));
        assertTrue(dev.getInventory().getItem(0).isEmpty());

        DepositResultPayload nothing = new DepositResultPayload(0, 0, Status.NOTHING_MOVED);
        assertEquals(nothing, DepositService.deposit(dev, 1, 16)); // other custom data: no exact match anywhere
        assertEquals(nothing, DepositService.deposit(dev, 0, 16)); // empty slot
        // Slots 36 and -1 give NOTHING_MOVED rather than an exception.
        assertEquals(nothing, DepositService.deposit(dev, 36, 16));
        assertEquals(nothing, DepositService.deposit(dev, -1, 16));
        act("give minecraft:cobblestone 3");
        // While a stack is held on the cursor the deposit is refused, even though slot 0 holds
        // cobblestone again.
        dev.containerMenu.setCarried(Game.stack("dirt", 1, null));
        assertEquals(nothing, DepositService.deposit(dev, 0, 16));
        dev.containerMenu.setCarried(ItemStack.EMPTY);

        Protection protection = new Protection(pos(3, 64, 0));
        NeoForge.EVENT_BUS.register(protection);
        try {
            // The cancelled right-click on the target chest stops the deposit: nothing moves and
            // the chest still holds 4.
            assertEquals(nothing, DepositService.deposit(dev, 0, 16));
            assertEquals(1, protection.seen);
            assertEquals(4, chest.getItem(0).getCount());
        } finally {
            // Unregistered in finally so a failed assertion can't leave the handler on the global
            // bus for later tests.
            NeoForge.EVENT_BUS.unregister(protection);
        }
        game.config("autoDepositEnabled", "false");
        assertEquals(new DepositResultPayload(0, 0, Status.DISABLED), DepositService.deposit(dev, 0, 16));
    }

    @Test
    void vaultPositionsFallBackToThemselves() throws Exception {
        act("place vault 10 64 0 10 64 0", "place vault 11 64 0 10 64 0", "place vault 10 64 40 10 64 40", "place vault 11 64 40 10 64 40",
                "place chest 3 64 0");
        ServerLevel level = game.level();
        assertEquals(pos(10, 64, 0), CreateVaultCompat.canonicalPos(level, pos(11, 64, 0)));
        assertEquals(pos(10, 64, 0), CreateVaultCompat.canonicalPos(level, pos(10, 64, 0)));
        assertEquals(pos(3, 64, 0), CreateVaultCompat.canonicalPos(level, pos(3, 64, 0)));
        // 11 >> 4 = 0 and 0 >> 4 = 0, so chunk (0, 0) holds the part, and with it unloaded the
        // part's own position comes back.
        level.setChunkLoaded(0, 0, false); // the part itself unloaded
        assertEquals(pos(11, 64, 0), CreateVaultCompat.canonicalPos(level, pos(11, 64, 0)));
        // Reloaded so the next case tests only the missing controller.
        level.setChunkLoaded(0, 0, true);
        act("place block minecraft:stone 10 64 40"); // the controller is gone
        // With the controller replaced by stone, the part maps to its own position.
        assertEquals(pos(11, 64, 40), CreateVaultCompat.canonicalPos(level, pos(11, 64, 40)));
    }
}
