// Stand-in for Minecraft's SoundEvents: only the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.experience_orb.pickup"));

    private SoundEvents() {}
}
