/*
 * Base for one-shot actions: execute calls the subclass's run at most once until reset, unless
 * executeOnce is cleared, and data carries values in for run to read.
 */
package com.evnovik.colorbomb.helper;

import java.util.HashMap;

public abstract class Callback {
    boolean executed;
    boolean executeOnce = true;
    public HashMap<String, Object> data = new HashMap<>();

    public void execute() {
        // With executeOnce set to false, every call runs; otherwise only the first call after
        // construction or reset does.
        if (!executed || !executeOnce) {
            run();
            executed = true;
        }
    }

    public void reset() {
        executed = false;
    }

    protected abstract void run();
}
