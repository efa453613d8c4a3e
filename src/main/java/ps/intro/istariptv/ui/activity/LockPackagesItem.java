/*
 * Settings menu entry that puts the package lock screen behind a password dialog. It checks
 * preferences for a stored lock password. If none is stored, it opens PasswordFragment in mode 3
 * with LockSetPasswordCallback; otherwise it uses mode 0 with LockUnlockCallback. Both callbacks
 * open LockPackagesFragment on a correct result.
 */
package ps.intro.istariptv.ui.activity;

import android.os.Bundle;

import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.view.dialog.PasswordFragment;

class LockPackagesItem extends SettingsActivity.MenuEntry
{
    final SettingsActivity activity;

    LockPackagesItem(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        PasswordFragment fragment;
        PasswordFragment.ResultListener callback;
        // No lock password stored yet
        if (AppUtils.getPrefs(activity).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "").length() == 0) {
            fragment = new PasswordFragment();
            Bundle args = new Bundle();
            args.putInt("MODE", 3);
            fragment.setArguments(args);
            callback = new LockSetPasswordCallback(this);
        }
        else {
            fragment = new PasswordFragment();
            Bundle args = new Bundle();
            args.putInt("MODE", 0);
            fragment.setArguments(args);
            callback = new LockUnlockCallback(this);
        }
        // Both branches share this listener hookup and the same fragment tag.
        fragment.setResultListener(callback);
        fragment.show(activity.getSupportFragmentManager(), "password_fragment");
    }
}
