// Stand-in for JEI's IRecipeRegistration (TBATEC build, stubs/): where a plugin adds recipes and information pages.
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <V> void addIngredientInfo(V ingredient, IIngredientType<V> ingredientType, Component... descriptionComponents);
}
