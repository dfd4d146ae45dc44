/*
 * Parses the amount once when built, so non-numeric text throws NumberFormatException there;
 * paying deposits it through Vault and does nothing when no economy is available.
 */
package dallara.develop.present.reward;

import dallara.develop.present.Main;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class MoneyReward extends Reward {

    private Double amount;

    public MoneyReward(String container) {
        this.amount = Double.parseDouble(container);
    }

    @Override
    public void execute(Player p) {
        Economy economy = Main.getInstance().getEconomy();
        if(economy != null)
            economy.depositPlayer(p, amount);
    }
}
