/*
 * Runs the configured command as the console, with %player% replaced by the rewarded player's
 * name; no colour codes are translated.
 */
package dallara.develop.present.reward;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ConsoleReward extends Reward {

    private String command;

    public ConsoleReward(String container) {
        this.command = container;
    }

    @Override
    public void execute(Player p) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), this.command.replace("%player%", p.getName()));
    }

}
