// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

/** The legacy chat event: the players that the message reaches. */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(Player player, Set<Player> recipients) {
        super(player);
        this.recipients = recipients;
    }

    public Set<Player> getRecipients() {
        return recipients;
    }
}
