/*
 * Keeps the set of present blocks, each mapped to its row id in the blocks table, plus one Seeker
 * per online player, and decides what a click on a block means. For players in the editors list,
 * click adds or removes presents and writes each change to MySQL at once. For everyone else, click
 * records a find on the player's Seeker and plays the found, already-found or all-found sound,
 * particle and message. Rewards come from settings.reward: the any list runs on every new find,
 * and a numbered list runs when the player's count reaches that number. Seekers are created in
 * load and written back only by unload and disable.
 */
package dallara.develop.present.block;

import dallara.develop.present.Main;
import dallara.develop.present.Message;
import dallara.develop.present.reward.BroadcastReward;
import dallara.develop.present.reward.ConsoleReward;
import dallara.develop.present.reward.MessageReward;
import dallara.develop.present.reward.MoneyReward;
import dallara.develop.present.reward.Reward;
import dallara.develop.present.utils.MySQL;
import dallara.develop.present.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class BlockManager {

    /**
     * Keyed by online player; load replaces any existing Seeker, and unload saves the Seeker
     * before removing it.
     */
    private Map<Player, Seeker> seekers;

    /**
     * Maps present coordinates to block_id; its size is the total shown as %max% and the count a
     * seeker must reach for all-found.
     */
    private Map<Coord, Integer> presents;

    private List<Player> editors;

    private Map<Integer, List<Reward>> rewards;

    private List<Reward> anyRewards;

    public BlockManager(){
        seekers = new HashMap<>();
        presents = new HashMap<>();
        editors = new ArrayList<>();
        rewards = new HashMap<>();
        anyRewards = new ArrayList<>();
        ConfigurationSection rewardSection = Main.getInstance().getConfig().getConfigurationSection("settings.reward");
        // Any key other than any must parse as an integer, otherwise parseInt throws and the
        // constructor fails.
        for (String amount : rewardSection.getKeys(false)){
            if (amount.equals("any")) {
                anyRewards = getRewards(rewardSection.getStringList("any"));
                continue;
            }
            rewards.put(Integer.parseInt(amount), getRewards(rewardSection.getStringList(amount)));
        }
        List<Map<String, Object>> blocks = MySQL.get(Main.getInstance().getTableBlocks());
        for (Map<String, Object> block : blocks)
            presents.put(new Coord(block), (Integer) block.get("block_id"));
        // Players already online when the manager is built, as after a reload, get their Seekers
        // here.
        Bukkit.getOnlinePlayers().forEach(this::load);
    }

    public void disable(){
        seekers.values().forEach(Seeker::save);
    }

    public void load(Player player){
        seekers.put(player, new Seeker(player));
    }

    public void unload(Player player){
        if (seekers.containsKey(player))
            seekers.remove(player).save();
    }

    public Seeker getSeeker(Player player){
        return seekers.get(player);
    }

    /**
     * Returns true when the click was handled, either as an edit or on a present, and false for
     * any other block.
     */
    public boolean click(Player player, Block block, boolean add){
        if (editors.contains(player)){
            Coord coord = new Coord(block);
            if (add){
                if (containsKey(coord)) player.sendMessage(setPlaceholders(Message.EDIT_PRESENT_CONTAINS, coord));
                else {
                    addPresent(coord);
                    player.sendMessage(setPlaceholders(Message.EDIT_PRESENT_ADD, coord));
                }
            }
            else {
                if (containsKey(coord)){
                    removePresent(coord);
                    player.sendMessage(setPlaceholders(Message.EDIT_PRESENT_REMOVE, coord));
                }
                else player.sendMessage(setPlaceholders(Message.EDIT_PRESENT_NOT_CONTAINS, coord));
            }
            return true;
        }
        Coord coord = new Coord(block);
        if (containsKey(coord)) {
            Seeker seeker = seekers.get(player);
            if (seeker.contains(coord)) foundAlready(seeker, coord);
            else if (seeker.getAmount() >= presents.size()) foundAll(seeker, coord);
            else {
                seeker.add(coord);
                found(seeker, coord);
                // With 3 presents and a count of 2, a new find raises the count to 3, so the
                // player gets the found message and rewards and then all-found in the same click.
                if (seeker.getAmount() >= presents.size()) foundAll(seeker, coord);
            }
            return true;
        }
        return false;
    }

    private void removePresent(Coord coord){
        // Looks up the stored key equal to coord so the map entry and its id come from the same
        // instance; deleting the blocks row cascades to the edge table.
        Coord temp = get(presents.keySet(), coord);
        if (temp != null){
            Integer id = presents.remove(temp);
            if (id != null) MySQL.delete(Main.getInstance().getTableBlocks(), "WHERE block_id = " + id);
        }
    }

    private void addPresent(Coord coord){
        // Reuses an existing row for the same world and coordinates; otherwise it inserts one and
        // reads back the id assigned by AUTO_INCREMENT.
        Integer id = getId(coord);
        if (id == null) {
            MySQL.insert(Main.getInstance().getTableBlocks(), "world", coord.world.getName(), "x_coord", coord.x, "y_coord", coord.y, "z_coord", coord.z);
            id = getId(coord);
        }
        presents.put(coord, id);
    }

    private Integer getId(Coord coord){
        return (Integer) MySQL.getOnly(Main.getInstance().getTableBlocks(), "WHERE world = " + quote(coord.world.getName()) +
                " AND x_coord = " + coord.x + " AND y_coord = " + coord.y + " AND z_coord = " + coord.z, "block_id");
    }

    private static String quote(String value){
        // Wraps a value in single quotes, doubling backslashes and quotes, so O'Neil becomes
        // 'O''Neil'.
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private void foundAlready(Seeker seeker, Coord coord){
        Player p = seeker.getPlayer();
        playVisual(p, "already-found", coord);
        p.sendMessage(Message.ALREADY_FOUND.toString());
    }

    private void foundAll(Seeker seeker, Coord coord){
        Player p = seeker.getPlayer();
        playVisual(p, "all-found", coord);
        p.sendMessage(Message.ALL_FOUND.toString());
    }

    private void found(Seeker seeker, Coord coord){
        Player p = seeker.getPlayer();
        playVisual(p, "found", coord);
        p.sendMessage(Message.FOUND.toString()
                .replace("%amount%", "" + seeker.getAmount())
                .replace("%max%", "" + presents.size()));
        // The any rewards run on every new find, before those keyed to the new count; with a
        // reward key of 5, that list runs only on the fifth find.
        anyRewards.forEach(reward -> reward.execute(p));
        int amount = seeker.getAmount();
        if (rewards.containsKey(amount))
            rewards.get(amount).forEach(reward -> reward.execute(p));
    }

    private void playVisual(Player p, String type, Coord coord){
        Utils.playSound(p, Main.getInstance().getConfig().getConfigurationSection("settings." + type + ".sound"));
        Utils.spawnParticle(p, coord, Main.getInstance().getConfig().getConfigurationSection("settings." + type + ".particle"));
    }

    /**
     * %max% is read after the add or remove, so an add message shows the new total.
     */
    private String setPlaceholders(Message message, Coord coord){
        return message.toString()
                .replace("%max%", presents.size() + "")
                .replace("%coord%", coord.toString());
    }

    private List<Reward> getRewards(List<String> list){
        List<Reward> rewardList = new ArrayList<>();
        for (String line : list){
            int index = line.indexOf(":");
            // Drops one space after the colon, so money: 100 becomes money:100 and gives type
            // money and container 100. Types other than console, message, broadcast and money are
            // skipped.
            if (line.charAt(index+1) == ' ') line = line.substring(0, index + 1) + line.substring(index + 2, line.length());
            String type = line.substring(0, index);
            String container = line.substring(index + 1, line.length());
            switch (type){
                case "console" : {
                    rewardList.add(new ConsoleReward(container));
                    break;
                }
                case "message" : {
                    rewardList.add(new MessageReward(container));
                    break;
                }
                case "broadcast" : {
                    rewardList.add(new BroadcastReward(container));
                    break;
                }
                case "money" : {
                    rewardList.add(new MoneyReward(container));
                    break;
                }
            }
        }
        return rewardList;
    }

    public List<Player> getEditors(){
        return editors;
    }

    public Integer getBlockID(Coord coord){
        // Returns null when no present equals coord.
        return presents.get(get(presents.keySet(), coord));
    }

    public int getMax(){
        return presents.size();
    }

    public boolean containsKey(Coord coord){
        return contains(presents.keySet(), coord);
    }

    public boolean contains(Collection<Coord> list, Coord coord){
        if (get(list, coord) != null) return true;
        return false;
    }

    /**
     * Scans the collection in order using Coord.equals and returns the element from the collection
     * rather than the argument.
     */
    public Coord get(Collection<Coord> list, Coord coord){
        for (Coord temp : list)
            if (coord.equals(temp)) return temp;
        return null;
    }
}
