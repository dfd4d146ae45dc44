/*
 * Holds a block position as world plus whole x, y, z, built from a block, a row map or a JDBC
 * result with columns world, x_coord, y_coord and z_coord. equals and hashCode go by the world's
 * name, so equal positions from any source meet as map or set keys.
 */
package dallara.develop.present.block;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Coord {

    public World world;

    public int x, y, z;

    private Coord(World world, int x, int y, int z){
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Coord(Block block){
        this(block.getWorld(), block.getX(), block.getY(), block.getZ());
    }

    /**
     * A row of the blocks table; the world is looked up by its stored name.
     */
    public Coord(Map<String, Object> row){
        this(Bukkit.getWorld((String) row.get("world")), (Integer) row.get("x_coord"), (Integer) row.get("y_coord"), (Integer) row.get("z_coord"));
    }

    public Coord(ResultSet set) throws SQLException {
        // Bukkit.getWorld gives null for a name the server lacks, and such a Coord then throws in
        // equals, hashCode and toString.
        this(Bukkit.getWorld(set.getString("world")), set.getInt("x_coord"), set.getInt("y_coord"), set.getInt("z_coord"));
    }

    @Override
    public boolean equals(Object object){
        if (!(object instanceof Coord)) return false;
        Coord coord = (Coord) object;
        // Comparing worlds by name, not by reference, lets a row-built Coord equal a clicked one.
        return world.getName().equals(coord.world.getName()) && x == coord.x && y == coord.y && z == coord.z;
    }

    @Override
    public int hashCode(){
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString(){
        return world.getName() + ": " + x + ", " + y + ", " + z;
    }
}
