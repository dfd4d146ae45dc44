package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's HandlerList: one list of every registered handler, which the console host's plug-in manager
 * fills and calls.
 */
public class HandlerList {

    private static final List<Handler> handlers = new ArrayList<>();

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventPriority priority;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.priority = method.getAnnotation(EventHandler.class).priority();
        }
    }

    public static void register(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlers.add(new Handler(plugin, listener, method));
    }

    public static void call(Event event) {
        List<Handler> called = new ArrayList<>();
        for (Handler handler : handlers)
            if (handler.method.getParameterTypes()[0].isInstance(event)) called.add(handler);
        called.sort(Comparator.comparing(handler -> handler.priority));
        for (Handler handler : called) {
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // A handler that throws stops the remaining handlers, and the error goes on to the
                // caller; Bukkit logs it and moves on to the next handler.
                throw new IllegalStateException(e);
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }
}
