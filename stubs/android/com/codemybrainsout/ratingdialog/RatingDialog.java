/*
 * Stand-in for the rating-dialog library com.codemybrainsout.rating:ratingdialog. Its 1.0.8 has the
 * builder the app calls, but is built on the pre-androidx support library, whose resources aapt
 * refuses beside androidx appcompat; 2.0.0 is androidx with another builder. Only the names the app
 * calls: a light dialog with a title, a RatingBar, a comment field with a hint and a submit button.
 * A rating change reaches RatingDialogListener; submit hands the comment to RatingDialogFormListener
 * and dismisses. A rating at or above the threshold closes the dialog without asking for a comment.
 */
package com.codemybrainsout.ratingdialog;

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

public class RatingDialog {

    public static class Builder {

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean fromUser);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String comment);
        }

        private final Context context;
        private float threshold = 5F;
        private String title = "";
        private String hint = "";
        private int titleColor;
        private int submitColor;
        private int starColor;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener commentListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder formHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder titleTextColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public Builder positiveButtonTextColor(int colorRes) {
            submitColor = colorRes;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            ratingListener = listener;
            return this;
        }

        // the library spells it so
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            commentListener = listener;
            return this;
        }

        public Dialog build() {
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
                    if (ratingListener != null) ratingListener.onRatingSelected(rating, fromUser);
                    // In the library a rating at or above the threshold by default sends the user
                    // to the app's Play Store page, and a rating below it swaps the stars for the
                    // feedback form. This stub only dismisses at or above the threshold, does
                    // nothing below it, and shows the comment field from the start.
                    if (rating >= threshold) dialog.dismiss();
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) commentListener.onFormSubmitted(commentInput.getText().toString());
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
