/*
 * Shows the QQ/WX login choice inside a ProgressDialog instead of a full activity. Each button
 * sets Tencent_LoginActivity.loginCode and isLogin the same way the activity does, starts the YSDK
 * login and dismisses the dialog. The dialog lives in a static field, so dismiss closes only the
 * latest one shown.
 */
package com.dj.game.handle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_Constants;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class Tencent_LoginActivity_Pro {
	private static ProgressDialog pd;
	private static Button wxBtn, qqBtn;

	public static ProgressDialog show(Context context, DialogInterface.OnCancelListener cancelListener) {
		pd = new ProgressDialog(context, DJ_Utils.getId(context, "Dj_Tencent_Login_Dialog", "style"));
		pd.setCanceledOnTouchOutside(false);

		// Whether back can cancel depends on APP_ID. Any cancel then reaches cancelListener, which
		// is attached before show.
		if ("1016".equals(DJ_Constants.APP_ID)) {
			pd.setCancelable(false);
		} else {
			pd.setCancelable(true);
		}
		pd.setOnCancelListener(cancelListener);
		pd.show();
		// Content is replaced after show, so the button lookups below must come after this call to
		// find the new views.
		pd.setContentView(DJ_Utils.getLayoutId(context, "dj_tencent_progress_dialog"));

		qqBtn = pd.findViewById(DJ_Utils.getId(context, "dj_tencent_login_qq"));
		wxBtn = pd.findViewById(DJ_Utils.getId(context, "dj_tencent_login_wx"));

		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tencent_LoginActivity.loginCode = 1;
				Tencent_LoginActivity.isLogin = true;
				YSDKApi.login(ePlatform.QQ);
				if (pd != null)
					pd.dismiss();
			}
		});

		wxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Tencent_LoginActivity.loginCode = 2;
				Tencent_LoginActivity.isLogin = true;
				YSDKApi.login(ePlatform.WX);
				if (pd != null)
					pd.dismiss();
			}
		});

		return pd;
	}

	public static void dismiss() {
		if (pd != null)
			pd.dismiss();
	}
}
