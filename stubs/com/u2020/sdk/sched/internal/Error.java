// Stand-in for the maker's loop scheduler: why a run failed.
package com.u2020.sdk.sched.internal;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
