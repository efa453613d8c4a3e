/*
 * Cancel button handler for the refresh packages confirmation; it only closes the dialog and
 * leaves stored profiles unchanged.
 */
package ps.intro.istariptv.ui.activity;

import android.content.DialogInterface;

class RefreshPackagesCancelListener implements DialogInterface.OnClickListener {
    final RefreshPackagesItem item;

    RefreshPackagesCancelListener(RefreshPackagesItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
