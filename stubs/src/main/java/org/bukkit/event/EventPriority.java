// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    LOWEST,
    NORMAL,
    HIGHEST
}
