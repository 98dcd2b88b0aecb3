/*
 * Categories a container entry can carry; new entries default to GENERAL.
 */
package com.gartafen.indexer.index;

public enum ContainerCategory {
    GENERAL,
    ORES,
    BUILDING,
    FOOD,
    TOOLS,
    UNSORTED
}
