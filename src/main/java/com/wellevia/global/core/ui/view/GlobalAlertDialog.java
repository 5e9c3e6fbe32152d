/*
 * A fixed-size alert dialog that back presses and outside taps do not close, built through a
 * Builder with a title, a message and up to two buttons. build inflates the layout by resource
 * name and sizes the window from two dimension resources. It wires each given button so its
 * listener runs first and the dialog then closes. The negative button and its divider are hidden
 * when no negative text is given.
 */
package com.wellevia.global.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;

public class GlobalAlertDialog extends Dialog {

    public GlobalAlertDialog(Context context) {
        // The no-title feature is requested here, before build sets the content view. The zero
        // color gives the window a fully transparent background, so the layout's own shape is what
        // shows.
        super(context);
        // Remove the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Only stores text and listeners; nothing is inflated until build, and each build call creates
     * a new dialog.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public GlobalAlertDialog build() {
            GlobalAlertDialog dialog = new GlobalAlertDialog(context);
            View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_alertdialog"), null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                // Set after setContentView. Width and height come from dimension resources and are
                // cast down to whole pixels.
                window.setLayout((int) ResourceHelper.getDimen(context, "global_base_alert_small_bg_width"),
                        (int) ResourceHelper.getDimen(context, "global_base_alert_small_bg_height"));
            }
            TextView tvTitle = view.findViewById(ResourceHelper.getId(context, "global_alert_title"));
            TextView tvMessage = view.findViewById(ResourceHelper.getId(context, "global_alert_content"));

            TextView btnPositive = view.findViewById(ResourceHelper.getId(context, "global_alert_positive"));
            TextView btnNegative = view.findViewById(ResourceHelper.getId(context, "global_alert_negative"));
            View divider = view.findViewById(ResourceHelper.getId(context, "global_alert_divider"));
            // A null or empty title leaves the title text from the layout in place.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }


            // Set message content
            tvMessage.setText(message);

            // Handle positive button
            if (positiveText != null) {
                // With null positive text, none of this runs: the button keeps its layout text and
                // gets no click handler here.
                btnPositive.setText(positiveText);
                btnPositive.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    // Dismisses after the listener has run, and also when no listener was given.
                    dialog.dismiss();
                });
            }

            if (negativeText != null) {
                btnNegative.setText(negativeText);
                btnNegative.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                // Hide negative button if not set
                btnNegative.setVisibility(View.GONE);
                // The divider is hidden together with the negative button, since it separates the
                // two buttons.
                divider.setVisibility(View.GONE);
            }


            return dialog;
        }
    }
}
