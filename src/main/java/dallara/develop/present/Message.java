/*
 * Holds the plugin's chat texts, and toString turns each one into a colored string at the moment
 * it is used. Entries whose text starts with $ name a path in config.yml and are read from the
 * current config; the others are fixed text with %prefix% replaced by LocalLogger's prefix.
 * Callers fill in the other placeholders, such as %coord%, %max% and %amount%, themselves.
 */
package dallara.develop.present;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public enum Message {

    EDIT_PRESENT_CONTAINS("%prefix%&fПодарок &e%coord%&f уже есть в списке"),
    EDIT_PRESENT_ADD("%prefix%&fДобавлен подарок &e%coord% &7(подарков: &6%max%&7)"),
    EDIT_PRESENT_NOT_CONTAINS("%prefix%&fПодарок &e%coord%&f не найден в списке"),
    EDIT_PRESENT_REMOVE("%prefix%&fУдален подарок &e%coord% &7(подарков: &6%max%&7)"),
    EDIT_PRESENT_ENTER("%prefix%&fВы перешли в режим редактирования:\n"
    +"&eЛКМ - убрать подарок, ПКМ - добавить подарок\n"
    +"§fЧтобы выйти из режима, пропишите команду ещё раз"),
    EDIT_PRESENT_EXIT("%prefix%&fВы вышли из режима редактирования"),

    HELP("&e/shinepresent reload &7-&f перезапустить плагин\n" +
                "&e/shinepresent edit &7-&f перейти в режим редактирования"),

    FOUND("$settings.found.message"),

    ALREADY_FOUND("$settings.already-found.message"),

    ALL_FOUND("$settings.all-found.message");

    private String path;

    Message(String path){
        this.path = path;
    }

    @Override
    public String toString(){
        String message, path = this.path;
        // FOUND's $settings.found.message becomes the path settings.found.message; a string value
        // is used as is, a list is joined with newlines, and any other value yields an error text
        // naming the path.
        if (path.startsWith("$")){
            path = path.substring(1, path.length());
            // Read at each use, from the config loaded by the last onEnable, so a reload changes
            // the text.
            YamlConfiguration config = Main.getInstance().getConfig();
            if (config.isString(path)) message = config.getString(path);
            else if (config.isList(path)) message = String.join("\n", config.getStringList(path));
            else message = "{error format: " + path + "}";
        }
        else message = path.replace("%prefix%", Main.getInstance().getLocalLogger().getPrefix());
        // Turns & codes into color codes for both kinds of entry; config texts do not get %prefix%
        // replaced.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
