/*
 * Reads and writes per-package lock flags in the app preferences, under SP_PACKAGE_LOCKED_
 * followed by the package id. isLocked is the static check that other screens call while filtering
 * content. The dialog asks DataRepository for the package list and adds one switch per package,
 * each showing and writing its own flag. Closing, by the button or otherwise, goes through
 * onDismiss to the dismiss listener.
 */
package ps.intro.istariptv.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.PackageInfo;

/**
 * The subscription's packages, each with a lock switch kept in the preferences. What a locked
 * package holds is left out of the browse and live screens.
 */
public class LockPackagesFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public static boolean isLocked(Context context, int packageId) {
        // Unset ids count as unlocked, so a package stays visible until its switch has been turned
        // on once.
        return AppUtils.getPrefs(context).getBoolean("SP_PACKAGE_LOCKED_" + packageId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_packages, container, false);
        final LinearLayout packagesList = view.findViewById(R.id.list_packages);
        // The application context outlives the dialog, so the callbacks below can still toast or
        // write preferences if they run after it closes.
        final Context context = requireContext().getApplicationContext();
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DataRepository.getInstance().refresh(new DataRepository.RefreshCallback() {
            @Override
            public void onSuccess(List<PackageInfo> packages) {
                // Switches are appended in the order the packages arrive; an empty list leaves the
                // layout empty with no message.
                for (final PackageInfo info : packages) {
                    Switch lockSwitch = new Switch(packagesList.getContext());
                    lockSwitch.setText(info.name);
                    // The state is set before the listener is attached, so filling in the current
                    // value does not write it back.
                    lockSwitch.setChecked(isLocked(context, info.id));
                    lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean locked) {
                            // Each toggle is stored at once; there is no save step, and closing
                            // keeps whatever was switched.
                            AppUtils.getPrefs(context).edit().putBoolean("SP_PACKAGE_LOCKED_" + info.id, locked).apply();
                        }
                    });
                    packagesList.addView(lockSwitch);
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(context, R.string.txt_packages_updated_failed, Toast.LENGTH_SHORT).show();
            }
        }, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
