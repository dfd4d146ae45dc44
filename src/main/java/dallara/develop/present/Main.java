/*
 * Starts the plugin in a fixed order: it hooks the Vault economy, loads config.yml, checks the
 * MySQL settings, creates three tables, builds the BlockManager, registers the placeholder
 * expansion and the event listener, and then sets the command executor. The order matters because
 * each step reads what the step before it stored: loadData needs the config, and BlockManager's
 * constructor reads both the config and the blocks table. Other classes reach this state through
 * the static getInstance, the table-name getters and getBlocksManager. A LoadException stops the
 * chain, and disable then saves seekers and unregisters whatever had been registered.
 */
package dallara.develop.present;

import dallara.develop.present.block.BlockManager;
import dallara.develop.present.command.PluginCommand;
import dallara.develop.present.exception.LoadException;
import dallara.develop.present.expansion.PluginExpansion;
import dallara.develop.present.listener.LocalListener;
import dallara.develop.present.utils.MySQL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set first in onEnable so that code run later in the same call, such as BlockManager and
     * Message, can reach the plugin through getInstance.
     */
    private static Main instance;
    private LocalLogger localLogger;

    private YamlConfiguration config;

    private BlockManager manager;

    private Economy economy;

    private PluginExpansion expansion;

    /**
     * Table names come from the mysql.table section; tableEdge is built from the other two, so
     * players and blocks give players_blocks.
     */
    private String tablePlayers, tableBlocks, tableEdge;

    @Override
    public void onEnable() {
        instance = this;
        localLogger = new LocalLogger();
        // Runs outside the try, so a missing or unconnected Vault only leaves economy null and
        // does not stop loading.
        setupEconomy();
        try {
            loadConfig();
            loadData();
            loadExpansion();
            Bukkit.getPluginManager().registerEvents(new LocalListener(), this);
        }
        catch (LoadException e) {
            // A LoadException may carry several lines, and each one is logged as its own warning.
            for(String message : e.getMessage().split("\n"))
                localLogger.warn(message);
            disable();
        }
        // Registered after the try, so the command is set up whether or not loading failed.
        Bukkit.getPluginCommand("shinepresent").setExecutor(new PluginCommand());
    }

    @Override
    public void onDisable() {
        disable();
    }

    @Override
    public YamlConfiguration getConfig(){
        return config;
    }

    private void setupEconomy() {
        economy = initEconomy();
        if (economy == null) {
            localLogger.warn("Vault не подключён!");
            localLogger.warn("Денежные вознаграждения будут проигнорированы!");
        }
        else {
            localLogger.warn("Vault подключён!");
        }
    }

    private Economy initEconomy(){
        if (getServer().getPluginManager().getPlugin("Vault") == null) return null;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        // Vault without an economy provider leaves the economy null too.
        return rsp == null ? null : rsp.getProvider();
    }

    public static Main getInstance() {
        return instance;
    }

    public LocalLogger getLocalLogger(){
        return localLogger;
    }

    public String getTablePlayers() {
        return tablePlayers;
    }

    public String getTableBlocks(){
        return tableBlocks;
    }

    public String getTableEdge(){
        return tableEdge;
    }

    public Economy getEconomy() {
        return economy;
    }

    private void loadData() throws LoadException {
        ConfigurationSection mysql = config.getConfigurationSection("mysql");
        String database = mysql.getString("database");
        String user = mysql.getString("user");
        String password = mysql.getString("password");
        // Rejects the placeholder values, so startup stops with a message asking to update
        // config.yml until all three settings are changed.
        if (database.equals("*database*") || user.equals("*user*") || password.equals("*password*")) throw new LoadException("Обновите настройки MySQL в config.yml");
        tablePlayers = mysql.getString("table.players", "players");
        tableBlocks = mysql.getString("table.blocks", "blocks");
        tableEdge = tablePlayers + "_" + tableBlocks;
        MySQL.createConnection(mysql.getString("ip", "127.0.0.1"), mysql.getString("port", "3306"),
                mysql.getString("database"), mysql.getString("user"), mysql.getString("password"));
        MySQL.execute("CREATE TABLE IF NOT EXISTS `" + tableBlocks + "` (\n" +
                "\t`block_id` INT NOT NULL AUTO_INCREMENT,\n" +
                "\t`world` VARCHAR(32) NOT NULL,\n" +
                "\t`x_coord` INT NOT NULL,\n" +
                "\t`y_coord` INT NOT NULL,\n" +
                "\t`z_coord` INT NOT NULL,\n" +
                "\tPRIMARY KEY (`block_id`)\n" +
                ") DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci");

        MySQL.execute("CREATE TABLE IF NOT EXISTS `" + tablePlayers + "` (\n" +
                "\t`player_id` INT NOT NULL AUTO_INCREMENT,\n" +
                "\t`player` VARCHAR(32) NOT NULL,\n" +
                "\t`amount` INT NOT NULL,\n" +
                "\tPRIMARY KEY (`player_id`)\n" +
                ") DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci");

        // Created last because its two foreign keys reference the players and blocks tables;
        // deleting a player or block row cascades to its rows here.
        MySQL.execute("CREATE TABLE IF NOT EXISTS `" + tableEdge + "` (\n" +
                "\t`blockID` INT NOT NULL,\n" +
                "\t`playerID` INT NOT NULL,\n" +
                "\tPRIMARY KEY (`blockID`, `playerID`),\n" +
                "\tINDEX `blockID` (`blockID`),\n" +
                "\tINDEX `playerID` (`playerID`),\n" +
                "\tCONSTRAINT `edge_players` FOREIGN KEY (`playerID`) REFERENCES `" + tablePlayers + "` (`player_id`) ON UPDATE NO ACTION ON DELETE CASCADE,\n" +
                "\tCONSTRAINT `edge_blocks` FOREIGN KEY (`blockID`) REFERENCES `" + tableBlocks + "` (`block_id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                ") DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci");

        // Built only after the tables exist, since its constructor reads every row of the blocks
        // table.
        manager = new BlockManager();
    }

    private void loadExpansion(){
        expansion = new PluginExpansion();
        PlaceholderAPI.registerExpansion(expansion);
    }

    public void loadConfig(){
        try{
            if (!getDataFolder().exists()) getDataFolder().mkdir();
            File file = new File(getDataFolder(), "config.yml");
            // Copies the bundled config.yml only when no file exists, so edits made to the file
            // are kept across restarts.
            if (!file.exists()){
                try (InputStream in = getResource("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            config = YamlConfiguration.loadConfiguration(file);
        }
        catch (IOException e){
            e.printStackTrace();
            onDisable();
        }
    }

    private void disable(){
        // manager.disable saves every loaded seeker; manager and expansion are null-checked
        // because disable also runs after a load that failed partway.
        if (manager != null) manager.disable();
        if(expansion != null) PlaceholderAPI.unregisterExpansion(expansion);
        // Drops the listener, so that the one registered by the next onEnable (reload) is the only one.
        HandlerList.unregisterAll(this);
    }

    public BlockManager getBlocksManager(){
        return manager;
    }
}
