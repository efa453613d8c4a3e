/*
 * Settings menu entry that asks for confirmation before resetting the application. Its confirm
 * listener clears preferences, profiles and the session, and its cancel listener only dismisses
 * the dialog.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

class ResetApplicationItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    ResetApplicationItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        AppUtils.showConfirmDialog(
                activity,
                activity.getResources().getString(R.string.txt_reset_application),
                activity.getResources().getString(R.string.txt_reset_application_desc),
                new ResetApplicationConfirmListener(this),
                new ResetApplicationCancelListener(this)
        );
    }
}
