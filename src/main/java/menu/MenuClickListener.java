/*
 * Turns a click on a left menu entry into a numeric item id sent to the LeftMenuView's
 * menuItemClickListener, with the id fixed by the index given at construction.
 */
package menu;

import android.view.View;

import com.pelvorix.ptv.tvApp.test1.LeftMenuView;

public final class MenuClickListener implements View.OnClickListener {
    // Selects which menu item id is reported on click.
    public final int index;
    public final LeftMenuView menuView;

    public MenuClickListener(LeftMenuView leftMenuView, int index) {
        this.index = index;
        this.menuView = leftMenuView;
    }

    /**
     * The listener is read at click time, so one set after construction is used, and while it is
     * null the click is dropped. Ids do not follow index order: 0 sends 12, 1 sends 11, 2 sends
     * 13, 3 sends 14.
     */
    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                LeftMenuView.MenuItemClickListener listener = this.menuView.menuItemClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(12);
                }
                return;
            }
            case 1: {
                LeftMenuView.MenuItemClickListener listener = this.menuView.menuItemClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(11);
                }
                return;
            }
            case 2: {
                LeftMenuView.MenuItemClickListener listener = this.menuView.menuItemClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(13);
                }
                return;
            }
            case 3: {
                LeftMenuView.MenuItemClickListener listener = this.menuView.menuItemClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(14);
                }
                return;
            }
            // Any index other than 0 to 3, negatives included, reports id 15.
            default: {
                LeftMenuView.MenuItemClickListener listener = this.menuView.menuItemClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(15);
                }
                return;
            }
        }
    }
}
