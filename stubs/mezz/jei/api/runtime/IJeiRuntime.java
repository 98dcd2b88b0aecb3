// Stand-in for JEI's IJeiRuntime: the ingredient list and bookmark overlays.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();
}
