// Stand-in for the maker's loop scheduler (com.u2020.sdk.sched): when and how often a request runs.
// The first run comes after delayTime, then one every internalTime while loop stays true.
package com.u2020.sdk.sched;

import java.util.concurrent.TimeUnit;

public class Scheduler {
    public boolean loop;
    public long internalTime;
    public long delayTime;
    public TimeUnit timeUnit = TimeUnit.MILLISECONDS;
}
