// Stand-in for the server API.
package org.bukkit.persistence;

/**
 * Bukkit's is an interface that also converts values, while this one keeps only the complex class.
 */
public final class PersistentDataType<P, C> {

	public static final PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>(Boolean.class);
	public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

	final Class<C> complexType;

	private PersistentDataType(Class<C> complexType) {
		this.complexType = complexType;
	}
}
