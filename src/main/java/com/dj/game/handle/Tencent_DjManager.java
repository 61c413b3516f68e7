/*
 * Keeps the caller's listener in a static field and opens Tencent_SwitchActivity, which reads that
 * field on its button tap or timeout.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.content.Intent;

import com.dj.tools.utils.message.DJ_OnActionClickListener;

/**
 * 切换登录
 */
public class Tencent_DjManager {

	public static DJ_OnActionClickListener mlistener;

	public void switchLogin(Activity activity, DJ_OnActionClickListener mConfirmListener) {
		mlistener = mConfirmListener;
		Intent intent = new Intent(activity, Tencent_SwitchActivity.class);
		activity.startActivity(intent);
	}

}
