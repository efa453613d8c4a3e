/*
 * A dialog with one text field whose trimmed text is saved as SP_COMMENT_USER_NAME when Save is
 * pressed; the dialog then closes either way.
 */
package ps.intro.istariptv.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

/**
 * Asks the name that comments are sent under; an empty name is not stored.
 */
public class NameDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name, container, false);
        final EditText nameInput = view.findViewById(R.id.etxt_name);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means an entry of "  ab  " is stored as "ab".
                String name = nameInput.getText().toString().trim();
                // A blank or spaces-only entry keeps whatever name was stored before, yet still
                // dismisses.
                if (name.length() > 0) {
                    AppUtils.getPrefs(requireContext()).edit().putString("SP_COMMENT_USER_NAME", name).apply();
                }
                dismiss();
            }
        });
        return view;
    }
}
