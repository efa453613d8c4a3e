/*
 * Handles the result of the password check when a lock password already exists. On success it
 * opens the package lock dialog; on failure it shows a long toast with a literal message instead
 * of a string resource.
 */
package ps.intro.istariptv.ui.activity;

import android.widget.Toast;

import ps.intro.istariptv.view.dialog.LockPackagesFragment;
import ps.intro.istariptv.view.dialog.PasswordFragment;

class LockUnlockCallback implements PasswordFragment.ResultListener {
    final LockPackagesItem item;

    LockUnlockCallback(LockPackagesItem item) {
        this.item = item;
    }


    @Override
    public void onResult(boolean passwordCorrect) {
        if (passwordCorrect) {
            LockPackagesFragment fragment = new LockPackagesFragment();
            fragment.setDismissListener(new LockUnlockDismissListener(this));
            fragment.show(item.activity.getSupportFragmentManager(), "lock_packages");
        }
        else {
            // The toast context here is the application context rather than the activity.
            Toast.makeText(item.activity.getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
        }
    }
}
