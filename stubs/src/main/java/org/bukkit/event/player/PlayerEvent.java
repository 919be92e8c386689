// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** The base of every event here; a handler may cancel it. */
public class PlayerEvent {
    private final Player player;
    private boolean cancelled;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
