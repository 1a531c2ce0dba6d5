// Stand-in for the server API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {

	private final NamespacedKey key;
	private final ItemStack result;
	private String[] shape = {};
	private final Map<Character, Material> ingredients = new LinkedHashMap<>();

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... shape) {
		// Unlike Bukkit, rows are not checked for a count or length of 1 to 3 or for equal width.
		this.shape = shape.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public NamespacedKey getKey() {
		return key;
	}

	public ItemStack getResult() {
		return result.clone();
	}

	public String[] getShape() {
		return shape.clone();
	}

	public Map<Character, Material> getIngredientMap() {
		return new LinkedHashMap<>(ingredients);
	}
}
