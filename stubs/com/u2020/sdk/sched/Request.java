// Stand-in for the maker's loop scheduler: a task with an id and listeners told after each run.
package com.u2020.sdk.sched;

import com.u2020.sdk.sched.bridge.BiConsumer;
import com.u2020.sdk.sched.internal.Error;
import com.u2020.sdk.sched.internal.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Request {
    private static final AtomicInteger ids = new AtomicInteger();
    private final int id = ids.incrementAndGet();
    private final Runnable runnable;
    private final List<BiConsumer<Pair<RequestInfo, Void>, Error>> listeners = new CopyOnWriteArrayList<>();

    Request(Runnable runnable) {
        this.runnable = runnable;
    }

    public int getId() {
        return id;
    }

    public void addListener(BiConsumer<Pair<RequestInfo, Void>, Error> listener) {
        listeners.add(listener);
    }

    void run() {
        Error error = null;
        try {
            runnable.run();
        } catch (Throwable e) {
            error = new Error(String.valueOf(e));
        }
        for (BiConsumer<Pair<RequestInfo, Void>, Error> listener : listeners) {
            listener.accept(new Pair<RequestInfo, Void>(new RequestInfo(id), null), error);
        }
    }
}
