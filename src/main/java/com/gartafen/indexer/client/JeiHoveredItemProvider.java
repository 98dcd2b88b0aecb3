/*
 * Finds the item under the mouse in JEI's ingredient list or bookmark overlay by calling its
 * runtime through reflection, so the runtime is held only as an Object. The runtime is set and
 * cleared from outside; lookups return false or an empty stack when it is absent or a reflective
 * call fails.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.ContainerIndexerMod;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class JeiHoveredItemProvider {
	private static volatile Object jeiRuntime;

	public static void setJeiRuntime(Object runtime) {
		jeiRuntime = runtime;
		ContainerIndexerMod.LOGGER.debug("JEI runtime captured for hovered item detection.");
	}

	public static void clearJeiRuntime() {
		jeiRuntime = null;
	}

	public static boolean hasKeyboardFocus() {
		// Read once into a local so a concurrent clear cannot null it between the check and the
		// calls.
		Object runtime = jeiRuntime;
		if (runtime == null) {
			return false;
		}

		try {
			Object ingredientListOverlay = invoke(runtime, "getIngredientListOverlay");
			return ingredientListOverlay != null && Boolean.TRUE.equals(invoke(ingredientListOverlay, "hasKeyboardFocus"));
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	public static ItemStack getHoveredItemStack() {
		if (jeiRuntime == null || !ContainerIndexerMod.isJeiLoaded()) {
			return ItemStack.EMPTY;
		}

		try {
			// The ingredient list takes priority; the bookmark overlay is checked only when the
			// list has nothing under the mouse.
			ItemStack ingredientListStack = getStackFromOverlay(invoke(jeiRuntime, "getIngredientListOverlay"));
			if (!ingredientListStack.isEmpty()) {
				return ingredientListStack;
			}
			return getStackFromOverlay(invoke(jeiRuntime, "getBookmarkOverlay"));
		} catch (Exception error) {
			ContainerIndexerMod.LOGGER.error("Failed to get JEI hovered item", error);
			return ItemStack.EMPTY;
		}
	}

	private static ItemStack getStackFromOverlay(Object overlay) throws ReflectiveOperationException {
		if (overlay == null) {
			return ItemStack.EMPTY;
		}

		Object optionalUnderMouse = invoke(overlay, "getIngredientUnderMouse");
		// Anything other than a non-empty Optional counts as nothing hovered.
		if (!(optionalUnderMouse instanceof Optional<?> optional) || optional.isEmpty()) {
			return ItemStack.EMPTY;
		}

		Object ingredientInfo = optional.get();
		Object ingredient = invoke(ingredientInfo, "getIngredient");
		if (ingredient instanceof ItemStack stack) {
			return stack;
		}
		if (ingredient == null) {
			return ItemStack.EMPTY;
		}

		// Ingredients that are not stacks themselves may expose getItemStack returning an
		// Optional; types without that method yield an empty stack.
		try {
			Object stackOptional = invoke(ingredient, "getItemStack");
			if (stackOptional instanceof Optional<?> optionalStack && optionalStack.orElse(null) instanceof ItemStack stack) {
				return stack;
			}
		} catch (NoSuchMethodException ignored) {
			return ItemStack.EMPTY;
		}
		return ItemStack.EMPTY;
	}

	private static Object invoke(Object target, String methodName) throws ReflectiveOperationException {
		// getMethod finds only public no-argument methods, including inherited ones.
		Method method = target.getClass().getMethod(methodName);
		return method.invoke(target);
	}
}
