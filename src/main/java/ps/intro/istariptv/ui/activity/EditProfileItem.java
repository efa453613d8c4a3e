/*
 * Settings menu entry that opens ProfileActivity in mode 3 for the signed-in user, reading that
 * user's id from preferences.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Intent;

import ps.intro.istariptv.AppUtils;

class EditProfileItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    EditProfileItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        Intent profileIntent = new Intent(activity, ProfileActivity.class);
        profileIntent.putExtra("MODE", 3);
        // The id comes from SP_USER_ID; if that key is absent, the default -1 is sent.
        profileIntent.putExtra("USER_ID", AppUtils.getPrefs(activity).getInt("SP_USER_ID", -1));
        activity.startActivity(profileIntent);
    }
}
