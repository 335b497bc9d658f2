// Stand-in for the maker's loop scheduler: what a listener is told of the run that ended.
package com.u2020.sdk.sched;

public class RequestInfo {
    public final int id;

    public RequestInfo(int id) {
        this.id = id;
    }
}
