// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0, 0, 0);
    }
}
