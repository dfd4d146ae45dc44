/*
 * Serves PlaceholderAPI placeholders under the shinepresent identifier: amount gives the
 * requesting player's count from their seeker record and max gives the block manager's maximum,
 * both as text.
 */
package dallara.develop.present.expansion;

import dallara.develop.present.Main;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PluginExpansion extends PlaceholderExpansion {

    @Override
    public String getAuthor() { return "Marlowe"; }

    @Override
    public String getIdentifier() {
        return "shinepresent";
    }

    @Override
    public String getVersion() {
        return Main.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        if(identifier.equals("amount"))
            return Main.getInstance().getBlocksManager().getSeeker(p).getAmount() + "";
        if(identifier.equals("max"))
            return Main.getInstance().getBlocksManager().getMax() + "";

        // Any other placeholder name yields this fixed text instead of null.
        return "{неправильный формат}";
    }
}
