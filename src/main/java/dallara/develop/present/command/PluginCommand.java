/*
 * Handles the admin command: senders lacking shinepresent.admin get no reply, a lone "reload" runs
 * the plugin's disable hook then its enable hook, a lone "edit" from a player toggles that player
 * in the block manager's editor collection, and any other argument count shows help.
 */
package dallara.develop.present.command;

import dallara.develop.present.Main;
import dallara.develop.present.Message;
import dallara.develop.present.block.BlockManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PluginCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("shinepresent.admin"))
            return true;

        if(args.length == 1) {
            if(args[0].equalsIgnoreCase("reload")){
                Main.getInstance().onDisable();
                Main.getInstance().onEnable();
                sender.sendMessage(Main.getInstance().getLocalLogger().getPrefix() + "§eПлагин перезагружен!");
            } else if(args[0].equalsIgnoreCase("edit") && sender instanceof Player){
                BlockManager manager = Main.getInstance().getBlocksManager();

                // A console "edit" or an unknown single argument gets no reply.
                if(manager.getEditors().contains(sender)){
                    manager.getEditors().remove(sender);
                    sender.sendMessage(Message.EDIT_PRESENT_EXIT.toString());
                } else {
                    manager.getEditors().add((Player)sender);
                    sender.sendMessage(Message.EDIT_PRESENT_ENTER.toString());
                }
            }
        } else {
            sender.sendMessage(Message.HELP.toString());
        }

        // Every path returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
