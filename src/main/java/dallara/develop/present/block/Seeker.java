/*
 * Holds one player's found presents and count, loaded from MySQL when the Seeker is built and
 * written back by save. load reads the player's row by name, then reads the edge table joined with
 * blocks to rebuild the coordinates; a player with no row starts with no id and a count of zero.
 * add changes only memory and sets changed, so nothing reaches the database until save runs.
 */
package dallara.develop.present.block;

import dallara.develop.present.Main;
import dallara.develop.present.utils.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public class Seeker {

    /**
     * Set by add; save does nothing while this is false, so a player who found nothing writes no
     * row.
     */
    boolean changed = false;

    private Player player;

    private List<Coord> presents;

    /**
     * The stored count read from the players row; add raises it by one, and BlockManager compares
     * it against the total.
     */
    private int amount = 0;

    private Integer id;

    public Seeker(Player p){
        presents = new ArrayList<>();
        player = p;
        load();
    }

    public void load(){
        List<Map<String, Object>> data = MySQL.get(Main.getInstance().getTablePlayers(),
                "WHERE player = " + quote(player.getName()),
                "player_id", "amount");
        if (data.isEmpty()) return;
        id = (Integer) data.get(0).get("player_id");
        amount = (Integer) data.get(0).get("amount");
        ResultSet set = MySQL.executeQuery("SELECT * FROM " +
                Main.getInstance().getTableEdge() + " LEFT JOIN " +
                Main.getInstance().getTableBlocks() + " ON blockID = block_id " +
                "WHERE playerID = " + id);
        try {
            while (set != null && set.next())
                presents.add(new Coord(set));
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(){
        if (!changed) return;
        String tablePlayers = Main.getInstance().getTablePlayers();
        if (id == null) {
            MySQL.insert(tablePlayers,
                    "player", player.getName(),
                    "amount", amount);
            // The new row's id is read back by name so the edge rows below can reference it.
            id = (Integer) MySQL.getOnly(tablePlayers, "WHERE player = " + quote(player.getName()), "player_id");
        }
        else {
            MySQL.update(tablePlayers, "WHERE player = " + quote(player.getName()), "amount", amount);
        }
        BlockManager manager = Main.getInstance().getBlocksManager();
        List<String> blocks = new ArrayList<>();
        for (Coord coord : presents){
            Integer blockId = manager.getBlockID(coord);
            // Presents removed from BlockManager since they were found have no block id and are
            // left out; ids 4 and 7 with player id 2 give the values (4, 2), (7, 2).
            if (blockId != null) blocks.add(blockId + ", " + id);
        }
        if (!blocks.isEmpty()){
            // REPLACE overwrites rows already present under the (blockID, playerID) primary key,
            // so each save can resend the whole list.
            MySQL.execute("REPLACE INTO " + Main.getInstance().getTableEdge() + " (blockID, playerID) VALUES (" + String.join("), (", blocks) + ")");
        }
    }

    private static String quote(String value){
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public int getAmount(){
        return amount;
    }

    public boolean contains(Coord coord){
        // Uses BlockManager's equals scan over this player's own list.
        return Main.getInstance().getBlocksManager().contains(presents, coord);
    }

    public Player getPlayer() {
        return player;
    }

    public void add(Coord coord){
        presents.add(coord);
        amount++;
        changed = true;
    }
}
