package org.bukkit.block;

import org.bukkit.World;

/** Stand-in for Bukkit's Block: a block at whole coordinates in a world. */
public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
