// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit;

import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static World getWorld(String name) {
        for (World world : server.worlds) {
            if (world.getName().equals(name)) return world;
        }
        return null;
    }

    public static World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name);
        if (world == null) {
            world = new World(creator.name);
            server.worlds.add(world);
        }
        return world;
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }

    /**
     * Color and style are ignored here, unlike Bukkit, whose bar keeps them.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title);
    }
}
