/*
 * Settings menu entry that asks for confirmation before refreshing packages. The titled dialog's
 * confirm listener clears profiles and refreshes, and its cancel listener only dismisses.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

class RefreshPackagesItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    RefreshPackagesItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        AppUtils.showConfirmDialog(
                activity,
                activity.getResources().getString(R.string.txt_refresh_packages),
                activity.getResources().getString(R.string.txt_refresh_packages_desc),
                new RefreshPackagesConfirmListener(this),
                new RefreshPackagesCancelListener(this)
        );
    }
}
