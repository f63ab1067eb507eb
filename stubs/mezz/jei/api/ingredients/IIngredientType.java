// Stand-in for JEI's IIngredientType (TBATEC build, stubs/): a kind of ingredient JEI shows.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
