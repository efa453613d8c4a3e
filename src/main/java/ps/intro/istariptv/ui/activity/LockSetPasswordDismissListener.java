/*
 * Receives the dismissal of the package lock dialog that opens after a password is set, and keeps
 * the callback that opened it.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.LockPackagesFragment;

class LockSetPasswordDismissListener implements LockPackagesFragment.DismissListener {
    final LockSetPasswordCallback callback;

    LockSetPasswordDismissListener(LockSetPasswordCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onDismiss() {

    }
}
