/*
 * Cancel button handler for the reset confirmation; it closes the dialog without touching
 * preferences, profiles or the session.
 */
package ps.intro.istariptv.ui.activity;

import android.content.DialogInterface;

class ResetApplicationCancelListener implements DialogInterface.OnClickListener {
    final ResetApplicationItem item;

    ResetApplicationCancelListener(ResetApplicationItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
