/*
 * Sends the message only to the rewarded player, with &-colour codes translated once at
 * construction and their name filled in for %player%.
 */
package dallara.develop.present.reward;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessageReward extends Reward {

    private String message;

    public MessageReward(String container) {
        this.message = ChatColor.translateAlternateColorCodes('&', container);
    }

    @Override
    public void execute(Player p) {
        p.sendMessage(this.message.replace("%player%", p.getName()));
    }
}
