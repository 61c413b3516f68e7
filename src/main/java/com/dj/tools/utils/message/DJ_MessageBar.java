/*
 * Shows a full-width popup bar with one message and one action button, both looked up by resource
 * name through DJ_Utils. The Builder only collects values; show() reads them all at once. It then
 * starts a main-looper timer and wires the button so that one of them closes the bar. A tap
 * removes the pending timer before calling onClick, and the timer dismisses the bar before calling
 * ShowEnd.
 */
package com.dj.tools.utils.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.tools.manager.DJ_Utils;

/**
 * A bar over the activity with a message and an action button. A tap on the action calls
 * onClick; otherwise the bar ends by itself after DURATION_MS and calls ShowEnd.
 */
public class DJ_MessageBar {
	/**
	 * The bar stays up for 3000 ms, unless the action is tapped first.
	 */
	public static final long DURATION_MS = 3000;

	public static class Builder {
		private final Activity activity;
		private String message, actionText;
		/**
		 * Passed straight to showAtLocation; it stays 0 unless setLayoutGravity is called.
		 */
		private int gravity;
		private DJ_OnActionClickListener listener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setLayoutGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setAction(String actionText, DJ_OnActionClickListener listener) {
			this.actionText = actionText;
			this.listener = listener;
			return this;
		}

		public void show() {
			View view = View.inflate(activity, DJ_Utils.getLayoutId(activity, "dj_message_bar"), null);
			((TextView) view.findViewById(DJ_Utils.getId(activity, "dj_message_bar_text"))).setText(message);
			Button action = view.findViewById(DJ_Utils.getId(activity, "dj_message_bar_action"));
			action.setText(actionText);
			final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The handler is bound to the main looper, so the timed end runs on the UI thread
			// whichever thread called show.
			final Handler handler = new Handler(Looper.getMainLooper());
			final Runnable end = new Runnable() {
				@Override
				public void run() {
					popup.dismiss();
					listener.ShowEnd();
				}
			};
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling the timed end first keeps ShowEnd from following onClick.
					handler.removeCallbacks(end);
					popup.dismiss();
					listener.onClick();
				}
			});
			// Both offsets are zero, so only gravity places the bar relative to the decor view.
			popup.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
			// The timer starts only after the popup is on screen, so the full duration counts from
			// showing.
			handler.postDelayed(end, DURATION_MS);
		}
	}
}
