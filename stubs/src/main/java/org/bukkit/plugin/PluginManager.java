// Stand-in for the server API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Finds public methods only, while Bukkit also registers non-public handlers.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(Map.entry(listener, method));
	}

	// Calls the handlers whose parameter is the event's own class.
	public void callEvent(Event event) {
		for (Map.Entry<Listener, Method> handler : handlers)
			if (handler.getValue().getParameterTypes()[0] == event.getClass())
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					// Bukkit logs a handler's exception and goes on, while this rethrows it.
					throw new RuntimeException(e.getCause());
				}
	}
}
