/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Enabled plug-ins by name, and the listeners' handlers: callEvent runs each @EventHandler method
 * whose one parameter type fits the event, in the order they were registered.
 */
public class PluginManager {

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                this.handlers.add(new Object[]{listener, method, plugin});
            }
        }
    }

    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(this.handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ((Plugin) handler[2]).getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName(), e.getCause() == null ? e : e.getCause());
            }
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        this.plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        this.plugins.remove(plugin.getName());
        this.handlers.removeIf(handler -> handler[2] == plugin);
    }

    public Plugin getPlugin(String name) {
        return this.plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        return this.plugins.containsKey(name);
    }
}
