/*
 * Handles the result of the first-time password dialog. On a correct result it opens the package
 * lock dialog with a dismiss listener attached; otherwise it shows a short toast asking for a
 * valid password.
 */
package ps.intro.istariptv.ui.activity;

import android.widget.Toast;

import ps.intro.istargo.R;
import ps.intro.istariptv.view.dialog.LockPackagesFragment;
import ps.intro.istariptv.view.dialog.PasswordFragment;

class LockSetPasswordCallback implements PasswordFragment.ResultListener {
    final LockPackagesItem item;

    LockSetPasswordCallback(LockPackagesItem item) {
        this.item = item;
    }


    @Override
    public void onResult(boolean passwordCorrect) {
        if (passwordCorrect) {
            LockPackagesFragment fragment = new LockPackagesFragment();
            fragment.setDismissListener(new LockSetPasswordDismissListener(this));
            fragment.show(item.activity.getSupportFragmentManager(), "lock_packages");
        }
        else {
            // The toast uses the activity itself as its context, unlike LockUnlockCallback.
            Toast.makeText(item.activity, R.string.txt_enter_valid_password, Toast.LENGTH_SHORT).show();
        }
    }
}
