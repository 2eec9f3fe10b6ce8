package com.evrovan.plus.util;

/**
 * A unit of work for the executor or a handler: run() calls execute(), which subclasses override
 * unless they override run() itself.
 */
public abstract class Task implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
