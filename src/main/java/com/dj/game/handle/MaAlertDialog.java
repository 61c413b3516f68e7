/*
 * A themed Dialog that shows a title, a message and two buttons, and reports which button was
 * pressed through OnDialogButtonClickListener. The constructors only store texts, flags, the
 * listener and a requestCode. The views are found and filled in onCreate, which runs on the first
 * show, with layout, style and view ids looked up by name through DJ_Utils. Texts are read at that
 * point, so they can only come from a constructor.
 */
package com.dj.game.handle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dj.tools.manager.DJ_Utils;

public class MaAlertDialog extends Dialog implements View.OnClickListener {
	private OnDialogButtonClickListener listener;

	private Context context;

	private String title, message;

	private String strPositive, strNegative;
	private int requestCode;

	/**
	 * Leaves showNegativeButton at its default of true, so both buttons appear.
	 */
	public MaAlertDialog(Context context, String title, String message, String strPositive, String strNegative, int requestCode, OnDialogButtonClickListener listener) {
		super(context, DJ_Utils.getId(context, "Ma_Time_MyDialog", "style"));
		this.context = context;
		this.title = title;
		this.message = message;
		this.strPositive = strPositive;
		this.strNegative = strNegative;
		this.requestCode = requestCode;
		this.listener = listener;
	}




	/**
	 * Initialized after super() and before each constructor body, so a constructor that assigns it
	 * overrides this default.
	 */
	private boolean showNegativeButton = true;

	public MaAlertDialog(Context context, String title, String message, String strPositive, String strNegative, int requestCode, boolean showNegativeButton, OnDialogButtonClickListener listener) {
		super(context, DJ_Utils.getId(context, "Ma_Time_MyDialog", "style"));
		this.context = context;
		this.showNegativeButton = showNegativeButton;
		this.title = title;
		this.message = message;
		this.strPositive = strPositive;
		this.strNegative = strNegative;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	/**
	 * strPositive and strNegative stay null, so both buttons keep the labels from the layout.
	 */
	public MaAlertDialog(Context context, String textTitle, String textMessage, boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
		super(context, DJ_Utils.getId(context, "Ma_Time_MyDialog", "style"));
		this.context = context;
		this.title = textTitle;
		this.message = textMessage;
		this.showNegativeButton = showNegativeButton;

		this.requestCode = requestCode;
		this.listener = listener;
	}

	/**
	 * strNegative stays null, so the negative button keeps the layout's label whenever it is
	 * shown.
	 */
	public MaAlertDialog(Context context, String textTitle, String textMessage, boolean showNegativeButton, String strPositive, int requestCode, OnDialogButtonClickListener listener) {
		super(context, DJ_Utils.getId(context, "Ma_Time_MyDialog", "style"));
		this.context = context;
		this.title = textTitle;
		this.message = textMessage;
		this.showNegativeButton = showNegativeButton;
		this.strPositive = strPositive;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	private TextView tvTitle;

	private TextView tvMessage;

	private Button btnPositive;

	private Button btnNegative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DJ_Utils.getLayoutId(context, "ma_alert_dialog"));
		setCanceledOnTouchOutside(true);
		tvTitle = findViewById(DJ_Utils.getId(context, "tvAlertDialogTitle"));
		tvMessage = findViewById(DJ_Utils.getId(context, "tvAlertDialogMessage"));
		btnPositive = findViewById(DJ_Utils.getId(context, "btnAlertDialogPositive"));
		btnNegative = findViewById(DJ_Utils.getId(context, "btnAlertDialogNegative"));
		// A null or empty title removes the title view from the layout, not just its text.
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tvTitle.setText(title);
		if (!TextUtils.isEmpty(strPositive)) {
			btnPositive.setText(strPositive);
		}
		btnPositive.setOnClickListener(this);

		// A hidden negative button gets no click listener, so only a positive result can be
		// reported.
		if (showNegativeButton) {
			if (!TextUtils.isEmpty(strNegative)) {
				btnNegative.setText(strNegative);
			}
			btnNegative.setOnClickListener(this);
		} else {
			btnNegative.setVisibility(View.GONE);
		}

		// A null or empty message keeps whatever text the layout already has.
		if (!TextUtils.isEmpty(message)) {
			tvMessage.setText(message);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click. A click on any other view skips the listener but
		// still dismisses.
		if (v.getId() == DJ_Utils.getId(context, "btnAlertDialogPositive")) {
			listener.onDialogButtonClick(requestCode, true);
		} else if (v.getId() == DJ_Utils.getId(context, "btnAlertDialogNegative")) {
			listener.onDialogButtonClick(requestCode, false);
		}
		// Dismisses only after notifying, so the listener runs while the dialog is still on
		// screen.
		dismiss();
	}

	public interface OnDialogButtonClickListener {
		void onDialogButtonClick(int requestCode, boolean isPositiveClick);
	}

}
