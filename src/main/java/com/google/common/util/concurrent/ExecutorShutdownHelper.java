/*
 * Shuts an executor down and blocks until it terminates, with one overload per executor type, each
 * following the same steps. Each overload skips the shared ForkJoinPool common pool on SDK levels
 * above 23 and does nothing if the executor has already terminated. Otherwise it calls shutdown
 * and waits in one-day slices until awaitTermination reports true. An interrupt during the wait
 * triggers shutdownNow once and the wait continues; the thread's interrupt status is restored only
 * after termination.
 */
package com.google.common.util.concurrent;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorShutdownHelper {

   /**
    * The argument must be a MoreExecutors.ListeningDecorator or the cast below throws
    * ClassCastException; termination is checked and awaited on its field e, while shutdown and
    * shutdownNow go through the decorator itself.
    */
   public static void shutdownAndAwaitTermination(ExecutorService service) {

        // The shared common pool is never shut down.
        if (Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool()) {
            return;
        }

        MoreExecutors.ListeningDecorator decorator = (MoreExecutors.ListeningDecorator) service;
        // An executor that has already terminated returns at once, with no shutdown call.
        if (!decorator.e.isTerminated()) {
            decorator.shutdown();
            // flag records whether shutdownNow has been sent; b stays true until awaitTermination
            // reports termination.
            boolean flag = false;
            boolean b = true;
            while (b) {
                try {
                    boolean terminated =
                            decorator.e.awaitTermination(1, TimeUnit.DAYS);
                    b = !terminated;
                } catch (InterruptedException e) {
                    // Only the first interrupt escalates to shutdownNow; later interrupts just
                    // restart the wait.
                    if (!flag) {
                        decorator.shutdownNow();
                        flag = true;
                    }
                }
            }

            // The catch consumed the interrupt, so it is re-asserted here for the caller to
            // observe.
            if (flag) {
                Thread.currentThread().interrupt();
            }
        }
    }

    
    /**
     * Same sequence as above, but every call goes straight to the service.
     */
    public static void shutdownAndAwaitTermination(ForwardingExecutorService service) {

        // The identity check against the common pool is made only on SDK levels above 23; below
        // that this service is handled like any other.
        if (Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool()) {
            return;
        }

        if (!service.isTerminated()) {
            service.shutdown();
            boolean flag = false;
            boolean b = true;
            while (b) {
                try {
                    boolean terminated =
                            service.awaitTermination(1, TimeUnit.DAYS);
                    b = !terminated;
                } catch (InterruptedException e) {
                    if (!flag) {
                        service.shutdownNow();
                        flag = true;
                    }
                }
            }

            if (flag) {
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * Same sequence, applied to a ForwardingListeningExecutorService.
     */
    public static void shutdownAndAwaitTermination(ForwardingListeningExecutorService service) {

        if (Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool()) {
            return;
        }

        if (!service.isTerminated()) {
            service.shutdown();
            boolean flag = false;
            boolean b = true;
            while (b) {
                try {
                    boolean terminated =
                            service.awaitTermination(1, TimeUnit.DAYS);
                    b = !terminated;
                } catch (InterruptedException e) {
                    if (!flag) {
                        service.shutdownNow();
                        flag = true;
                    }
                }
            }

            if (flag) {
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * Same sequence, applied to an AbstractListeningExecutorService.
     */
    public static void shutdownAndAwaitTermination(AbstractListeningExecutorService service) {
      
        if (Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool()) {
            return;
        }

        if (!service.isTerminated()) {
            service.shutdown();
            boolean flag = false;
            boolean b = true;
            while (b) {
                try {
                    boolean terminated =
                            service.awaitTermination(1, TimeUnit.DAYS);
                    b = !terminated;
                } catch (InterruptedException e) {
                    if (!flag) {
                        service.shutdownNow();
                        flag = true;
                    }
                }
            }

            if (flag) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
