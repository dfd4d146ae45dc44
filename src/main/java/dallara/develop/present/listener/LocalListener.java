/*
 * Passes player joins, quits and block clicks to the block manager, which loads and unloads each
 * player's data and decides whether a click is handled.
 */
package dallara.develop.present.listener;

import dallara.develop.present.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class LocalListener implements Listener {


    /**
     * LOWEST priority runs the load before other plugins' handlers for the same event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void join(PlayerJoinEvent e){
        Main.getInstance().getBlocksManager().load(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void quit(PlayerQuitEvent e) {
        Main.getInstance().getBlocksManager().unload(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void click(PlayerInteractEvent e) {
        // Interact events fire once per hand, so off-hand ones are skipped to handle each click
        // once; the last argument is true for a right click, and a true result cancels the event.
        if(e.getHand() != EquipmentSlot.OFF_HAND && (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_BLOCK))
            if(Main.getInstance().getBlocksManager().click(e.getPlayer(), e.getClickedBlock(), e.getAction() == Action.RIGHT_CLICK_BLOCK))
                e.setCancelled(true);
    }
}
