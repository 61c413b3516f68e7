/*
 * Shows a two-button confirmation dialog built on MaAlertDialog and turns its button result into
 * onClickPositive or onClickNegative on a DialogClickCallBack. Each open call overwrites one
 * static field with the new dialog, so DissDialog closes only the most recently opened one.
 */
package com.dj.game.handle;

import android.content.Context;

/**
 * Dialog工具类
 *
 */
public class DialogUtil {

	private static MaAlertDialog alertDialog;

	public static void DissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	public static interface DialogClickCallBack {
		void onClickPositive();

		void onClickNegative();
	}

	public static void openDialog(final Context context, String textTitle, String textMessage, int requestCode, boolean isCancel, final DialogClickCallBack dialogClickCallBack) {

		// isCancel is passed on as MaAlertDialog's showNegativeButton flag, so false hides the
		// second button. setCancelable(false) comes after show because show runs the dialog's
		// onCreate, where setCanceledOnTouchOutside(true) would make it cancelable again.
		alertDialog = new MaAlertDialog(context, textTitle, textMessage, "确定", "取消", requestCode, isCancel, new MaAlertDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClick(int requestCode, boolean isPositive) {
				if (isPositive) {
					dialogClickCallBack.onClickPositive();
				} else {
					dialogClickCallBack.onClickNegative();
				}
			}
		});

		alertDialog.show();
		alertDialog.setCancelable(false);
	}

	public static void openZhiDialog(final Context context, String textTitle, String textMessage, int requestCode, String text, boolean isCancel, final DialogClickCallBack dialogClickCallBack) {

		alertDialog = new MaAlertDialog(context, textTitle, textMessage, text, "取消", requestCode, isCancel, new MaAlertDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClick(int requestCode, boolean isPositive) {
				if (isPositive) {
					dialogClickCallBack.onClickPositive();
				} else {
					dialogClickCallBack.onClickNegative();
				}
			}
		});

		alertDialog.show();
		alertDialog.setCancelable(false);

	}

}
