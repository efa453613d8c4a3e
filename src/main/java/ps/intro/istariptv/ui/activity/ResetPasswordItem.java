/*
 * Settings menu entry that opens ProfileActivity in mode 2 for the current user.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Intent;

import ps.intro.istariptv.AppUtils;

class ResetPasswordItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    ResetPasswordItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        Intent profileIntent = new Intent(activity, ProfileActivity.class);
        profileIntent.putExtra("MODE", 2);
        // This entry sends the id under RESET_PASSWORD_USER_ID rather than USER_ID; if SP_USER_ID
        // is missing, it sends -1.
        profileIntent.putExtra("RESET_PASSWORD_USER_ID", AppUtils.getPrefs(activity).getInt("SP_USER_ID", -1));
        activity.startActivity(profileIntent);
    }
}
