// Stand-in for the maker's loop scheduler: wraps a Runnable as a request.
package com.u2020.sdk.sched;

public class RequestExecutors {
    public static Request pingable(Runnable runnable) {
        return new Request(runnable);
    }
}
