/*
 * Settings menu entry that shows UserDemandsFragment as a dialog under the user_demand tag, with
 * no listener attached.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.UserDemandsFragment;

class UserDemandsItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    UserDemandsItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        UserDemandsFragment fragment = new UserDemandsFragment();
        fragment.show(activity.getSupportFragmentManager(), "user_demand");
    }
}
