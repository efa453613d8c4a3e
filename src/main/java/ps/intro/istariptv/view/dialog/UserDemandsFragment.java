/*
 * Collects a free-text demand and posts it through ApiClient as a JSON object with mode
 * user_demand and the demand text. The dialog closes as soon as the request is handed off. The
 * server's message, or the error text, comes back later as a long toast.
 */
package ps.intro.istariptv.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;
import ps.intro.istargo.R;
import ps.intro.istariptv.ApiClient;

/**
 * Sends the user's demand to the portal (mode user_demand) and shows its answer.
 */
public class UserDemandsFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_demands, container, false);
        final EditText demandInput = view.findViewById(R.id.etxt_demand);
        // The application context is kept because the toasts in the callbacks fire after the
        // dialog has been dismissed.
        final Context context = requireContext().getApplicationContext();
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String demand = demandInput.getText().toString().trim();
                // A blank entry only toasts and returns, leaving the dialog open for another try.
                if (demand.length() == 0) {
                    Toast.makeText(context, R.string.txt_demand_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject payload = new JSONObject();
                try {
                    payload.put("mode", "user_demand");
                    payload.put("demand", demand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance().send(payload, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // optString gives an empty string when the answer has no message field.
                        Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        // The empty-string prefix makes sure a string reaches the toast even when
                        // the error has no message.
                        Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                dismiss();
            }
        });
        return view;
    }
}
