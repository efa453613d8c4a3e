/*
 * Confirm button handler for refreshing packages: it clears stored profiles, asks the shared
 * DataRepository to refresh, then closes the dialog.
 */
package ps.intro.istariptv.ui.activity;

import android.content.DialogInterface;

import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.ProfileStore;

class RefreshPackagesConfirmListener implements DialogInterface.OnClickListener {
    final RefreshPackagesItem item;

    RefreshPackagesConfirmListener(RefreshPackagesItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProfileStore store = new ProfileStore(item.activity);
        store.open();

        // Profiles are cleared before refresh is called, so they are gone even if the refresh
        // later reports an error.
        store.clearProfiles();

        DataRepository dataRepository = DataRepository.getInstance();
        dataRepository.refresh(new RefreshPackagesResultCallback(this), true);
        dialog.dismiss();
    }
}
