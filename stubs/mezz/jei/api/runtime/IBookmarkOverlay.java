// Stand-in for JEI's IBookmarkOverlay: the bookmarked ingredients beside a screen.
package mezz.jei.api.runtime;

import java.util.Optional;
import mezz.jei.api.ingredients.ITypedIngredient;

public interface IBookmarkOverlay {
    Optional<ITypedIngredient<?>> getIngredientUnderMouse();
}
