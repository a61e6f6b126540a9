/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks: asynchronous ones on a pool of other threads, the others at once.
 */
public class BukkitScheduler {

    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Scheduler async task");
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        this.async.execute(task);
    }

    public void runTask(Plugin plugin, Runnable task) {
        task.run();
    }

    /**
     * Stand-in only: waits for the asynchronous tasks, then stops.
     */
    public void shutdown() {
        this.async.shutdown();
        try {
            this.async.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
