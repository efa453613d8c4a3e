/*
 * A dialog with two radio buttons for the app language, preselected from SP_APPLICATION_LANGUAGE
 * ("en" when unset). Picking one stores "ar" or "en", applies it through AppUtils, tells the
 * listener 2 or 1, dismisses, and recreates the host activity so its views are rebuilt in the new
 * language. Every dismissal, however it comes, reports onClosed.
 */
package ps.intro.istariptv.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

/**
 * The app's language: 1 English, 2 Arabic. The choice is stored, applied and the screen redrawn.
 */
public class LanguageFragment extends DialogFragment {

    public interface Listener {
        void onSelected(int id);

        void onClosed();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        RadioGroup languageGroup = view.findViewById(R.id.rbtng_language);
        // Any stored value other than "ar" shows English as checked.
        boolean arabic = AppUtils.getPrefs(requireContext()).getString("SP_APPLICATION_LANGUAGE", "en").equals("ar");
        languageGroup.check(arabic ? R.id.rbtn_arabic : R.id.rbtn_english);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean toArabic = checkedId == R.id.rbtn_arabic;
                String language = toArabic ? "ar" : "en";
                // Fetched before dismiss, so the same activity can still be recreated after the
                // dialog is gone.
                FragmentActivity activity = requireActivity();
                AppUtils.getPrefs(activity).edit().putString("SP_APPLICATION_LANGUAGE", language).apply();
                AppUtils.applyLanguage(activity, language);
                if (listener != null) {
                    // Called before dismiss, so the listener always sees onSelected first and then
                    // onClosed from onDismiss.
                    listener.onSelected(toArabic ? 2 : 1);
                }
                dismiss();
                activity.recreate();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onClosed();
        }
    }
}
