/*
 * Shows a snack-bar-like dialog at the bottom of the screen, with an HTML message and an optional
 * action button, and closes it by itself after a set number of seconds. The setters only store
 * values, and show builds a new Dialog from them, so they must be called before show. A Timer
 * posts the dismissal back to the main thread, and dismissDialog calls the dismiss listener only
 * when it actually closes a showing dialog.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SnackBarDialog {

	private final Context context;
	/**
	 * Style looked up by name through ResourceHelper when the object is built.
	 */
	private final int theme;
	private Dialog dialog;
	/**
	 * Seconds before auto-dismiss; if left at 0, the timer fires with no delay and the dialog
	 * closes almost at once.
	 */
	private int durationSeconds = 0;
	/**
	 * Empty strings mean hide: fillViews hides the message view or the action button when the
	 * matching text is empty.
	 */
	private String message = "";
	private String actionText = "";
	private DismissListener dismissListener;
	private View.OnClickListener actionListener;

	public SnackBarDialog(Context context) {
		this.context = context;
		this.theme = ResourceHelper.getStyleResId(context, "Global_Snack_CustomDialog");
	}


	interface DismissListener {
		void onDismiss();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// The listener runs only for the dismiss that closes the dialog, so the timer's and the
			// screen's onDestroy dismiss answer once between them.
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}

	/**
	 * Timer runs its task on a background thread, so dismissDialog is posted to the main thread,
	 * where the listener may finish the activity; durationSeconds 3 gives a 3000 ms delay.
	 */
	public void scheduleAutoDismiss() {
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(SnackBarDialog.this::dismissDialog);
				t.cancel();
			}
		}, durationSeconds * 1000L);
	}

	public SnackBarDialog show() {
		// Each call builds a fresh Dialog through SnackBarBuilder, whose constructor assigns the
		// dialog field and fills its views from the current settings.
		dialogBuilder = new SnackBarBuilder();
		if (!dialog.isShowing()) {
			dialog.show();
			scheduleAutoDismiss();
		} else {
			dialog.dismiss();
		}
		return this;
	}

	/**
	 * Before the first show the dialog is null, so this does nothing.
	 */
	public SnackBarDialog dismiss() {
		dismissDialog();
		return this;
	}

	public SnackBarDialog setMessageAndDuration(String message, int durationSeconds) {
		this.message = message;
		this.durationSeconds = durationSeconds;
		return this;
	}

	public SnackBarDialog setAction(String text, View.OnClickListener listener) {
		this.actionText = text;
		this.actionListener = listener;
		return this;
	}

	public SnackBarDialog setDismissListener(DismissListener listener) {
		dismissListener = listener;
		return this;
	}

	/**
	 * Only holds the builder; the work happens in the builder's constructor.
	 */
	private SnackBarBuilder dialogBuilder;

	private class SnackBarBuilder {
		private SnackBarBuilder() {
			dialog = new Dialog(context, SnackBarDialog.this.theme);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			dialog.setContentView(ResourceHelper.getLayoutResId(context, "global_snack_bar"));
			Window window = dialog.getWindow();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Example: a screen 1080 pixels wide gives a dialog 972 pixels wide, centered at the
			// bottom.
			lp.width = (int) (dm.widthPixels * 0.90);
			window.setAttributes(lp);
			fillViews(dialog);
		}

		private void fillViews(final Dialog window) {
			TextView txt_msg = window.findViewById(ResourceHelper.getIdResId(context, "global_snack_bar_msg"));
			Button btn_action = window.findViewById(ResourceHelper.getIdResId(context, "global_snack_bar_action"));

			if (message.isEmpty()) {
				txt_msg.setVisibility(View.GONE);
			} else {
				txt_msg.setText(Html.fromHtml(message));
			}

			if (actionText.isEmpty()) {
				btn_action.setVisibility(View.GONE);
			} else {
				btn_action.setText(actionText);
				btn_action.setVisibility(View.VISIBLE);
			}

			// Without a listener the visible button has no click action of its own.
			if (actionListener != null) {
				btn_action.setOnClickListener(actionListener);
			}
		}
	}
}
