// Stand-in for JEI's ITypedIngredient: one ingredient shown by JEI.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    T getIngredient();
}
