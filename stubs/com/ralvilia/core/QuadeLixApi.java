// Stand-in for the maker's core library (com.ralvilia.core), which no registry serves: the facade
// that hands the plug-in the shared loop scheduler.
package com.ralvilia.core;

import com.u2020.sdk.sched.LoopService;

public class QuadeLixApi {
    private static LoopService loopService = new LoopService();

    public static LoopService getLoopService() {
        return loopService;
    }
}
