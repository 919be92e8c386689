// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit;

/** The stand-in makes no terrain, so only the name is kept. */
public class WorldCreator {
    final String name;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator type(WorldType type) {
        return this;
    }

    public WorldCreator generateStructures(boolean generate) {
        return this;
    }
}
