/*
 * Base reward whose execute does nothing; subclasses override it.
 */
package dallara.develop.present.reward;

import org.bukkit.entity.Player;

public class Reward {
    public void execute(Player p){}
}
