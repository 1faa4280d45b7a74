/*
 * Runnable that closes one resource through ResourceCloser and logs any failure as a warning
 * instead of letting it escape.
 */
package com.google.common.util.concurrent;

import java.util.logging.Level;

public final class AutoCloseRunnable implements Runnable {

    public final AutoCloseable resource;

    public AutoCloseRunnable(AutoCloseable resource) {
        this.resource = resource;
    }

    @Override
    public final void run() {
        LazyLogger logger = ClosingFuture.a;
        try {
            ResourceCloser.closeResource(resource);
        } catch (Exception e) {
            Platform.a(e);
            ClosingFuture.a.a().log(Level.WARNING, "thrown by close()", e);
        }
    }
}
