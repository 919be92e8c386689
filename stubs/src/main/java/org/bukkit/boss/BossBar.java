// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;

/** Prints what each of its players sees of it. */
public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player player) {
        players.add(player);
        player.show("bossbar shown: " + title);
    }

    public void removeAll() {
        players.forEach(player -> player.show("bossbar removed"));
        players.clear();
    }

    public void setProgress(double progress) {
        players.forEach(player -> player.show(String.format(Locale.ROOT, "bossbar progress: %.2f", progress)));
    }

    public void setTitle(String title) {
        this.title = title;
        players.forEach(player -> player.show("bossbar title: " + title));
    }
}
