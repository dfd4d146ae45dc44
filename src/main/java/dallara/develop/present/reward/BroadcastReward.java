/*
 * Sends one configured message to every online player, with &-colour codes translated once at
 * construction and %player% replaced by the rewarded player's name.
 */
package dallara.develop.present.reward;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class BroadcastReward extends Reward {

    private String message;

    public BroadcastReward(String container) {
        this.message = ChatColor.translateAlternateColorCodes('&', container);
    }

    @Override
    public void execute(Player p) {
        String broadcast = this.message.replace("%player%", p.getName());
        Bukkit.getOnlinePlayers().forEach(online -> online.sendMessage(broadcast));
    }
}
