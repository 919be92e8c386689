// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitScheduler scheduler;
    private BukkitScheduler.Task task;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        scheduler = plugin.getServer().getScheduler();
        task = scheduler.schedule(this, delay, period);
    }

    public void cancel() {
        scheduler.cancel(task);
    }
}
