package org.bukkit.plugin;

/** Stand-in for Bukkit's ServicesManager: the registered provider of a service, such as Vault's Economy. */
public interface ServicesManager {

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
