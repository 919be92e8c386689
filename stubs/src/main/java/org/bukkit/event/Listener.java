// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.event;

public interface Listener {
}
