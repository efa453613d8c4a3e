/*
 * Stand-in for the rating-dialog builder library, which no registry serves for androidx. Only the
 * names the app calls: a light dialog with a title, a RatingBar, a comment field with a hint and a
 * submit button.
 * A rating change reaches b_2; submit hands the comment to a_2 and dismisses. A rating at or above
 * the threshold (H) closes the dialog without asking for a comment.
 */
package c.c.a.g;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class c_2 {

    public interface b_2 {
        void a(float rating, boolean fromUser);
    }

    public interface a_2 {
        void a(String comment);
    }

    private final Context context;
    private float threshold = 5F;
    private String title = "";
    private String hint = "";
    private int titleColor;
    private int submitColor;
    private int starColor;
    private b_2 ratingListener;
    private a_2 commentListener;

    public c_2(Context context) {
        this.context = context;
    }

    public c_2 H(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public c_2 I(String title) {
        this.title = title;
        return this;
    }

    public c_2 B(String hint) {
        this.hint = hint;
        return this;
    }

    public c_2 G(int colorRes) {
        titleColor = colorRes;
        return this;
    }

    public c_2 F(int colorRes) {
        submitColor = colorRes;
        return this;
    }

    public c_2 A(int colorRes) {
        starColor = colorRes;
        return this;
    }

    public c_2 E(b_2 listener) {
        ratingListener = listener;
        return this;
    }

    public c_2 D(a_2 listener) {
        commentListener = listener;
        return this;
    }

    public Dialog z() {
        // a light dialog, so that the callers' colours read on it; its views take the dialog's theme
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        Context context = builder.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1F);
        final EditText commentInput = new EditText(context);
        commentInput.setHint(hint);
        Button submitButton = new Button(context);
        submitButton.setText(android.R.string.ok);
        if (titleColor != 0) titleView.setTextColor(context.getResources().getColor(titleColor));
        if (submitColor != 0) submitButton.setTextColor(context.getResources().getColor(submitColor));
        if (starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(starColor)));
        }

        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(titleView);
        layout.addView(ratingBar, wrap);
        layout.addView(commentInput);
        layout.addView(submitButton);

        final Dialog dialog = builder.setView(layout).create();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (ratingListener != null) ratingListener.a(rating, fromUser);
                if (rating >= threshold) dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) commentListener.a(commentInput.getText().toString());
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
