// Stand-in for JEI's IIngredientTypeWithSubtypes (TBATEC build, stubs/): an ingredient type keyed by a base (e.g. Item).
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
}
