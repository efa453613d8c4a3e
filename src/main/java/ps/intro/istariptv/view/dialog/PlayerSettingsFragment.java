/*
 * A radio dialog for the player number kept in SP_APPLICATION_PLAYER, default 2. The stored number
 * picks the button through PLAYER_BUTTONS. A new choice is mapped back to 1, 2 or 3, saved and
 * reported to the listener, and then the dialog is dismissed, which reports onClosed.
 */
package ps.intro.istariptv.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;

/**
 * The live TV player: 1 ExoPlayer, 2 and 3 the built-in player (the default is 2).
 */
public class PlayerSettingsFragment extends DialogFragment {

    public interface Listener {
        void onSelected(int playerId);

        void onClosed();
    }

    /**
     * Position i holds the button for player i + 1, so a stored number must lie in 1 to 3 to index
     * it; for example, 2 selects index 1.
     */
    private static final int[] PLAYER_BUTTONS = {R.id.rbtn_player_1, R.id.rbtn_player_2, R.id.rbtn_player_3};

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_settings, container, false);
        RadioGroup playerGroup = view.findViewById(R.id.rbtng_player);
        int player = AppUtils.getPrefs(requireContext()).getInt("SP_APPLICATION_PLAYER", 2);
        playerGroup.check(PLAYER_BUTTONS[player - 1]);
        playerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the first or third button counts as 2, so an unrecognised id
                // falls back to the default.
                int selected = checkedId == R.id.rbtn_player_1 ? 1 : checkedId == R.id.rbtn_player_3 ? 3 : 2;
                AppUtils.getPrefs(requireContext()).edit().putInt("SP_APPLICATION_PLAYER", selected).apply();
                if (listener != null) {
                    listener.onSelected(selected);
                }
                dismiss();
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
