/*
 * Settings menu entry that, when tapped, opens ProfileActivity with the MODE extra set to 1, using
 * the settings activity as context and launcher.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Intent;

class AddProfileItem extends SettingsActivity.MenuEntry {
    final SettingsActivity activity;

    AddProfileItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        Intent profileIntent = new Intent(activity, ProfileActivity.class);
        profileIntent.putExtra("MODE", 1);
        activity.startActivity(profileIntent);
    }
}
