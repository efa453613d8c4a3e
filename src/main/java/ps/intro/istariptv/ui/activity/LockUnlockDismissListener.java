/*
 * Receives the dismissal of the package lock dialog that opens after a successful unlock, and
 * holds the callback that opened it.
 */
package ps.intro.istariptv.ui.activity;

import ps.intro.istariptv.view.dialog.LockPackagesFragment;

class LockUnlockDismissListener implements LockPackagesFragment.DismissListener {
    final LockUnlockCallback callback;

    LockUnlockDismissListener(LockUnlockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {

    }
}
