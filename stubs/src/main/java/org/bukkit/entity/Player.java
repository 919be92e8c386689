// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final Server server;
    private final UUID uuid;
    private Location location;
    private boolean online;

    /** The UUID is made from the name, as on a server in offline mode. */
    public Player(Server server, String name, Location location) {
        super(name, server.out);
        this.server = server;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * No teleport event fires and nothing is returned here, unlike Paper, whose teleport fires one
     * and answers whether it worked.
     */
    public void teleport(Location to) {
        location = to;
        show("teleported to " + to);
    }

    public void move(Location to) {
        location = to;
        show("moved to " + to);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void showTitle(Title title) {
        show("title: " + plain(title.title()) + " / " + plain(title.subtitle()));
    }

    @Override
    public void clearTitle() {
        show("title cleared");
    }

    public void kick(Component reason) {
        show("kicked: " + plain(reason));
        server.quit(this);
    }
}
