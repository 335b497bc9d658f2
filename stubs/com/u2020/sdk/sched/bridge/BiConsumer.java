// Stand-in for the maker's loop scheduler: a two-argument callback.
package com.u2020.sdk.sched.bridge;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
