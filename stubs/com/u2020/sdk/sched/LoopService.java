// Stand-in for the maker's loop scheduler: runs requests on one ScheduledExecutorService, after
// the scheduler's delay and then every interval while its loop flag holds, until removed by id.
package com.u2020.sdk.sched;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;

public class LoopService {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-loop");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<Integer, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();
    private final Set<Integer> removed = ConcurrentHashMap.newKeySet();

    public void ping(final Request request, final Scheduler scheduler) {
        schedule(request, scheduler, scheduler.delayTime);
    }

    private void schedule(final Request request, final Scheduler scheduler, long delay) {
        pending.put(request.getId(), executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (removed.contains(request.getId())) {
                    return;
                }
                request.run();
                if (scheduler.loop && !removed.contains(request.getId())) {
                    schedule(request, scheduler, scheduler.internalTime);
                } else {
                    pending.remove(request.getId());
                }
            }
        }, delay, scheduler.timeUnit));
    }

    public void removeIf(int id) {
        removed.add(id);
        ScheduledFuture<?> future = pending.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
