/*
 * Plays sounds and shows particles to a single player from configuration sections, doing nothing
 * when the section is missing or its enable flag is false.
 */
package dallara.develop.present.utils;

import dallara.develop.present.block.Coord;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Utils {

    public static void playSound(Player p, ConfigurationSection soundSection){
        if(soundSection == null || !soundSection.getBoolean("enable"))
            return;

        // Sound.valueOf throws IllegalArgumentException for an unknown type name; a missing volume
        // or pitch reads as 0.
        p.playSound(p.getLocation(), Sound.valueOf(soundSection.getString("type")), (float) soundSection.getDouble("volume"), (float) soundSection.getDouble("pitch"));
    }

    public static void spawnParticle(Player p, Coord coord, ConfigurationSection particleSection){
        if(particleSection == null || !particleSection.getBoolean("enable"))
            return;

        // Adding 0.5 to each coordinate centres the effect on the block, and Player.spawnParticle
        // shows it only to this player.
        p.spawnParticle(
                Particle.valueOf(particleSection.getString("type")),
                coord.x + 0.5,
                coord.y + 0.5,
                coord.z + 0.5,
                particleSection.getInt("amount"),
                particleSection.getDouble("offset.x"),
                particleSection.getDouble("offset.y"),
                particleSection.getDouble("offset.z"),
                particleSection.getDouble("speed")
        );
    }

}
