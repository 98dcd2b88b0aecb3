/*
 * Declares the mod's key mappings in one category, registers them through
 * RegisterKeyMappingsEvent, and offers modifier checks that poll raw key state.
 */
package com.gartafen.indexer.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyBindings {
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("containerindexer", "main"));
	// Default keys are raw key codes as expected by InputConstants.
	public static final KeyMapping SEARCH_KEY = new KeyMapping("key.containerindexer.search", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYBOARD,
			27, CATEGORY);
	public static final KeyMapping CONFIG_KEY = new KeyMapping("key.containerindexer.open_config", KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD, 18,
			CATEGORY);
	public static final KeyMapping CHECKLIST_KEY = new KeyMapping("key.containerindexer.open_checklist", KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD, 14,
			CATEGORY);
	public static final KeyMapping NOTE_KEY = new KeyMapping("key.containerindexer.edit_note", KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD, 17, CATEGORY);
	public static final KeyMapping WAREHOUSE_KEY = new KeyMapping("key.containerindexer.open_warehouse", KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD, 5,
			CATEGORY);

	/**
	 * Each mapping must be registered here to be usable; SEARCH_KEY's universal conflict context
	 * lets it work inside screens, while the others only act in game.
	 */
	public static void register(RegisterKeyMappingsEvent event) {
		event.register(WAREHOUSE_KEY);
		event.register(SEARCH_KEY);
		event.register(CONFIG_KEY);
		event.register(CHECKLIST_KEY);
		event.register(NOTE_KEY);
	}

	/**
	 * Checks two raw key codes directly rather than a KeyMapping, so these modifiers cannot be
	 * rebound; either key being down counts.
	 */
	public static boolean hasShiftDown() {
		return InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229);
	}

	public static boolean hasControlDown() {
		return InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228);
	}
}
