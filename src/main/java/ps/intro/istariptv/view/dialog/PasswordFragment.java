/*
 * A password dialog whose behaviour is chosen by the MODE argument, read once when the view is
 * built. In MODE 3 the title asks to set the lock password, and a non-empty trimmed entry is
 * stored under SP_VAR_PACKAGES_LOCK_PASSWORD. Any other mode compares the trimmed entry with the
 * stored value. The result goes to the listener after the dialog is dismissed.
 */
package ps.intro.istariptv.view.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

/**
 * The packages lock password. MODE 3 sets it: a non-empty entry is stored and reported true.
 * MODE 0 reports whether the entry equals the stored one.
 */
public class PasswordFragment extends DialogFragment {

    public interface ResultListener {
        void onResult(boolean passwordCorrect);
    }

    private ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        // No arguments, or no MODE key, means 0, and every value but 3 takes the compare path.
        final int mode = getArguments() == null ? 0 : getArguments().getInt("MODE", 0);
        final EditText passwordInput = view.findViewById(R.id.etxt_password);
        ((TextView) view.findViewById(R.id.txt_title))
                .setText(mode == 3 ? R.string.txt_set_lock_password : R.string.txt_enter_password);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString().trim();
                SharedPreferences prefs = AppUtils.getPrefs(requireContext());
                boolean result;
                if (mode == 3) {
                    // An empty entry in set mode stores nothing and reports false, leaving the old
                    // password in place.
                    result = password.length() > 0;
                    if (result) {
                        prefs.edit().putString("SP_VAR_PACKAGES_LOCK_PASSWORD", password).apply();
                    }
                } else {
                    result = password.equals(prefs.getString("SP_VAR_PACKAGES_LOCK_PASSWORD", ""));
                }
                dismiss();
                // With no listener set, the check still runs and the dialog closes, but no caller
                // receives the result.
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            }
        });
        return view;
    }
}
