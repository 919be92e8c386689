// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Counts ticks, 20 to a second; time moves only when the console lets it. */
public class BukkitScheduler {
    static final class Task {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
    }

    /** Runs on the tick that is delay ticks from now (the next one for 0), then every period ticks, if above 0. */
    Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    void cancel(Task task) {
        tasks.remove(task);
    }

    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next > tick || !tasks.contains(task)) continue;
                task.runnable.run();
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task);
            }
        }
    }
}
