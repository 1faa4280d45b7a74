package menu;

import com.pelvorix.ptv.tvApp.test1.MainTabsActivity;

/**
 * Holds no state, so one instance can be posted any number of times.
 */
public final class DefaultTabRunnable implements Runnable {
    @Override
    public final void run() {
        // Only reads the static field; the value is not used.
        int tabIndex = MainTabsActivity.DEFAULT_TAB_INDEX;
    }
}
