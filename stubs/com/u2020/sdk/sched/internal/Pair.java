// Stand-in for the maker's loop scheduler: two values.
package com.u2020.sdk.sched.internal;

public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
