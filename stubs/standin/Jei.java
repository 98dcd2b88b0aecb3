// Stand-in host machinery: the JEI runtime handed to JEI plugins, whose hovered ingredients and focus the example sets.
package standin;

import java.util.Optional;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IBookmarkOverlay;
import mezz.jei.api.runtime.IIngredientListOverlay;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.item.ItemStack;

public final class Jei implements IJeiRuntime {
    public static final Jei RUNTIME = new Jei();
    private final Overlay ingredientList = new Overlay();
    private final Overlay bookmarks = new Overlay();

    public Overlay getIngredientListOverlay() { return ingredientList; }

    public Overlay getBookmarkOverlay() { return bookmarks; }

    /** The item under the mouse in the ingredient list (null or empty for none). */
    public static void hoverIngredientList(ItemStack stack) { RUNTIME.ingredientList.hovered = stack; RUNTIME.bookmarks.hovered = null; }

    /** The item under the mouse in the bookmarks (null or empty for none). */
    public static void hoverBookmark(ItemStack stack) { RUNTIME.bookmarks.hovered = stack; RUNTIME.ingredientList.hovered = null; }

    /** Whether JEI's search field has the keyboard focus. */
    public static void setKeyboardFocus(boolean focus) { RUNTIME.ingredientList.focus = focus; }

    public static final class Overlay implements IIngredientListOverlay, IBookmarkOverlay {
        private ItemStack hovered;
        private boolean focus;

        public Optional<ITypedIngredient<?>> getIngredientUnderMouse() {
            return hovered == null || hovered.isEmpty() ? Optional.empty() : Optional.of(new Typed(hovered.copy()));
        }

        public boolean hasKeyboardFocus() { return focus; }
    }

    public record Typed(ItemStack getIngredient) implements ITypedIngredient<ItemStack> {}
}
