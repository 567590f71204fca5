/*
 * Holds a scheduled future and its executor, and either may be null. isDone reports true when
 * there is no future, and shutdown does nothing when there is no executor, so a caller can wait
 * and then shut down without null checks.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class ScheFuture {
    private ScheduledFuture future = null;
    private ScheduledExecutorService scheduledExecutorService = null;

    public ScheFuture(ScheduledFuture future, ScheduledExecutorService scheduledExecutorService) {
        this.future = future;
        this.scheduledExecutorService = scheduledExecutorService;
    }

    public boolean isDone() {

        if (future == null) {
            return true;

        }else {
            return future.isDone();
        }


    }
    public void shutdown() {
        if (scheduledExecutorService == null) {
            return;
        }

        scheduledExecutorService.shutdown();
    }
}
