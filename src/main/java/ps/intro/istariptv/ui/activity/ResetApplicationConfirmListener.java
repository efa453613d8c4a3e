/*
 * Confirm handler that wipes the app's stored state: it clears all shared preferences, stored
 * profiles and the session, then opens ProfileActivity and finishes settings.
 */
package ps.intro.istariptv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.data.ProfileStore;

class ResetApplicationConfirmListener implements DialogInterface.OnClickListener {
    final ResetApplicationItem item;

    ResetApplicationConfirmListener(ResetApplicationItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.getPrefs(item.activity).edit().clear().apply();
        ProfileStore store = new ProfileStore(item.activity);
        store.open();

        store.clearProfiles();
        store.clearSession();
        Intent profileIntent = new Intent(item.activity, ProfileActivity.class);
        item.activity.startActivity(profileIntent);
        // Calling finish removes the settings screen from the back stack, so pressing Back on the
        // profile screen does not return here.
        item.activity.finish();
        dialog.dismiss();
    }
}
