// Stand-in for the server API.
package org.bukkit;

public enum Sound {
	ENTITY_CHICKEN_EGG, ITEM_ARMOR_EQUIP_DIAMOND, ITEM_ARMOR_EQUIP_IRON
}
