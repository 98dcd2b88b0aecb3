/*
 * Declares server-side limits and access policy for the shared index and auto-deposit as a
 * separate ModConfigSpec, built the same way as the client options. Fields are defined in order on
 * one builder and SPEC is built from it last. Per their descriptions, these values cap what
 * clients request and decide who sees index entries.
 */
package com.gartafen.indexer.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerIndexerConfig {
    /**
     * Constant names are the values written to and read from the config file.
     */
    public enum IndexVisibility {
        PERSONAL,
        VANILLA_TEAM,
        GLOBAL
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Default 64 blocks, allowed from 1 to 128.
     */
    public static final ModConfigSpec.IntValue MAX_SEARCH_RADIUS = BUILDER
            .comment("Maximum shared-index search and deposit radius accepted from clients.")
            .defineInRange("maxSearchRadius", 64, 1, 128);

    public static final ModConfigSpec.IntValue MAX_SEARCH_RESULTS = BUILDER
            .comment("Maximum number of shared-index positions returned to one client search.")
            .defineInRange("maxSearchResults", 32, 1, 64);

    /**
     * Defaults to PERSONAL; entries without discoverer data show only in GLOBAL mode.
     */
    public static final ModConfigSpec.EnumValue<IndexVisibility> INDEX_VISIBILITY = BUILDER
            .comment("Who can see server index entries: PERSONAL (secure default), VANILLA_TEAM, or GLOBAL.",
                    "Legacy entries without discoverer data are visible only in GLOBAL mode until reopened.")
            .defineEnum("indexVisibility", IndexVisibility.PERSONAL);

    public static final ModConfigSpec.BooleanValue AUTO_DEPOSIT_ENABLED = BUILDER
            .comment("Allow players to manually deposit matching inventory items into nearby indexed containers.")
            .define("autoDepositEnabled", true);

    /**
     * Default 0, allowed from 0 to 100 ticks.
     */
    public static final ModConfigSpec.IntValue MIN_AUTO_DEPOSIT_COOLDOWN_TICKS = BUILDER
            .comment("Optional server-enforced minimum auto-deposit cooldown, in ticks.",
                    "The client default is 4 ticks (0.2 seconds); 0 allows players to choose no cooldown.")
            .defineInRange("minimumAutoDepositCooldownTicks", 0, 0, 100);

    public static final ModConfigSpec.IntValue MAX_DEPOSIT_CONTAINERS = BUILDER
            .comment("Maximum number of indexed containers checked by one auto-deposit request.")
            .defineInRange("maxDepositContainers", 32, 1, 128);

    /**
     * Built after all defines so every option above is part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerIndexerConfig() {}
}
