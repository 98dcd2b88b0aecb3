// Stand-in for Minecraft's Player: identity, position and look, inventory, menus, team, messages and sounds.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import standin.Trace;

public class Player {
    private final UUID uuid;
    private final String name;
    private final Inventory inventory;
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, UUID uuid, String name, Inventory inventory) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
        this.inventory = inventory;
        this.inventoryMenu = new AbstractContainerMenu(0) {{ addStandardInventorySlots(inventory, 8, 84); }};
        this.containerMenu = inventoryMenu;
    }

    /** The offline-mode UUID of a player name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() { return uuid; }
    public String getScoreboardName() { return name; }
    public Level level() { return level; }
    /**
     * Always true here; a real player is alive only while not removed and with health above zero.
     */
    public boolean isAlive() { return true; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    /**
     * Always true here; the real check asks the level, which applies spawn protection.
     */
    public boolean mayInteract(Level level, BlockPos pos) { return true; }

    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(name); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    /**
     * Fixed standing eye height; the real one changes with pose, lower when crouching.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + 1.62, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = Math.max(-90f, Math.min(90f, pitch)); }

    /** Unit look vector: yaw 0 faces south (+z), 90 west; positive pitch looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The first non-air block along the look within range (hit on the face it was entered through), or a miss. */
    public BlockHitResult pick(double range) {
        Vec3 eye = getEyePosition(), look = getLookAngle();
        BlockPos previous = BlockPos.containing(eye);
        // Samples every 0.01 blocks, so the hit point is the first sample inside the block, not an
        // exact ray clip intersection.
        for (double t = 0; t <= range; t += 0.01) {
            Vec3 at = eye.add(look.x * t, look.y * t, look.z * t);
            BlockPos pos = BlockPos.containing(at);
            if (!pos.equals(previous) && !level.getBlockState(pos).isAir()) {
                Direction face = Direction.fromDelta(Integer.signum(previous.getX() - pos.getX()), Integer.signum(previous.getY() - pos.getY()), Integer.signum(previous.getZ() - pos.getZ()));
                return new BlockHitResult(at, face == null ? Direction.UP : face, pos, false);
            }
            previous = pos;
        }
        Vec3 end = eye.add(look.x * range, look.y * range, look.z * range);
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
    }

    /** Opens a menu; only a server player does (see ServerPlayer). */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /**
     * Only printed here; nothing reaches a client.
     */
    public void sendOverlayMessage(Component message) { Trace.print("overlay", message.getString()); }
    public void sendSystemMessage(Component message) { Trace.print("system", message.getString()); }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        Trace.print("sound", sound.location() + String.format(Locale.ROOT, " volume=%.2f pitch=%.2f", volume, pitch));
    }
}
