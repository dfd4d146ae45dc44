package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server: the console host. It loads a plug-in jar (or classes folder) by its plugin.yml in
 * a class loader of its own, gives it {@code <plugins>/<name>/} as data folder, enables it, plays the server's part
 * for the input lines below, and disables it at {@code stop} or at the end of input. What players receive, hear and
 * see is printed as lines naming them. Operators and the console hold every permission, other players none.
 * <pre>
 * join NAME [op]    quit NAME    click NAME left|right WORLD X Y Z [offhand]    cmd NAME|console COMMAND ARGS...
 * papi NAME TEXT    balance NAME    stop
 * </pre>
 * Options before the jar: {@code --no-vault} (no Vault plug-in), {@code --no-economy} (Vault, but no Economy service).
 * With Vault and an economy, an in-memory {@link Bank} is registered as the Economy service.
 */
public class ConsoleServer implements Server, PluginManager, ServicesManager, ConsoleCommandSender {

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final Economy economy;
    private final JavaPlugin plugin;

    public ConsoleServer(File jar, File pluginsFolder, boolean vault, boolean economy) throws Exception {
        for (String name : Arrays.asList("world", "world_nether", "world_the_end"))
            worlds.put(name, () -> name);
        if (vault) plugins.put("Vault", new Plugin() {});
        this.economy = vault && economy ? new Bank() : null;
        Bukkit.setServer(this);
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        pluginsFolder.mkdirs();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        for (String command : description.getCommands().keySet())
            commands.put(command, new PluginCommand());
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        ConsoleServer server = new ConsoleServer(new File(args[args.length - 1]), new File("plugins"),
                !options.contains("--no-vault"), !options.contains("--no-economy"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.trim().isEmpty()) server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Plays one input line. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        String[] parts = line.trim().split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : "";
        switch (words[0]) {
            case "join": {
                ConsolePlayer player = new ConsolePlayer(words[1], words.length > 2 && words[2].equals("op"));
                players.put(player.getName(), player);
                callEvent(new PlayerJoinEvent(player));
                break;
            }
            case "quit":
                callEvent(new PlayerQuitEvent(player(words[1])));
                players.remove(words[1]);
                break;
            case "click": {
                World world = worlds.get(words[3]);
                if (world == null) throw new IllegalArgumentException("no world " + words[3]);
                PlayerInteractEvent event = new PlayerInteractEvent(player(words[1]),
                        words[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                        new ConsoleBlock(world, Integer.parseInt(words[4]), Integer.parseInt(words[5]), Integer.parseInt(words[6])),
                        words.length > 7 && words[7].equals("offhand") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
                callEvent(event);
                print("click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                break;
            }
            case "cmd":
                dispatchCommand(words[1].equals("console") ? this : player(words[1]), rest);
                break;
            case "papi":
                print("[" + words[1] + "] " + PlaceholderAPI.setPlaceholders(player(words[1]), rest));
                break;
            case "balance":
                print("[" + words[1] + "] balance: " + (economy == null ? "no economy" : economy.getBalance(() -> words[1])));
                break;
            default:
                print("unknown line: " + line);
        }
    }

    /** Disables the plug-in and drops its listeners, as a server does when it stops. */
    public void stop() {
        plugin.onDisable();
        HandlerList.unregisterAll(plugin);
    }

    private ConsolePlayer player(String name) {
        ConsolePlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static void print(String line) {
        System.out.println(line);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Runs a command that a plug-in declared; any other is only printed as run. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // A command not declared in plugin.yml is only printed and reported as not handled,
        // whereas a real server's dispatchCommand also runs built-in commands such as give.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            print("[" + sender.getName() + "] ran /" + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }

    @Override
    public void callEvent(Event event) {
        HandlerList.call(event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null ? new RegisteredServiceProvider<>((T) economy) : null;
    }

    @Override
    public void sendMessage(String message) {
        print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "console";
    }

    /** An online player of the console host. */
    private static class ConsolePlayer implements Player {

        private final String name;
        private final boolean op;

        ConsolePlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }

        @Override
        public Location getLocation() {
            // Always 0, 64, 0 in world, unlike Bukkit, where the location follows where the player
            // stands.
            return new Location(Bukkit.getWorld("world"), 0, 64, 0);
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            print("[" + name + "] sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
        }

        @Override
        public void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra) {
            print("[" + name + "] particle " + particle + " x" + count + " at " + x + " " + y + " " + z
                    + " offset " + offsetX + " " + offsetY + " " + offsetZ + " speed " + extra);
        }
    }

    /** A block of the console host's worlds. */
    private static class ConsoleBlock implements Block {

        private final World world;
        private final int x, y, z;

        ConsoleBlock(World world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }
    }

    /** Stand-in for an economy plug-in behind Vault: balances kept in memory by player name. */
    private static class Bank implements Economy {

        private final Map<String, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return new EconomyResponse(amount, balances.merge(player.getName(), amount, Double::sum));
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getName(), 0.0);
        }
    }
}
