// Stand-in for the partner login-and-billing SDK (not the real SDK): only the members that the
// plug-in calls. Login signs in at once, recharge pays nothing (it answers "cancelled"), and the
// registered listeners stay in public fields so that a test can push what the SDK would send.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
	public static UserListener userListener;
	public static BuglyListener buglyListener;
	public static AntiAddictListener antiAddictListener;
	/** The platform signed in, null when logged out. */
	public static ePlatform platform;
	/** The anti-addiction notices reported as shown, and the game starts registered. */
	public static final List<AntiAddictRet> reportedExecutes = new ArrayList<>();
	public static int gameStarts;
	public static Activity debugIconShownOn;
	public static Intent lastActivityResult;
	/** The last recharge's amount and product icon. */
	public static String lastRechargeValue;
	public static byte[] lastRechargeIcon;
	/** Set by a test's own call only: the answer of the next recharge instead of "cancelled". */
	public static PayRet nextPayRet;

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Signs in at once: the open_id stays the same for a platform, the tokens are new each time. */
	public static void login(final ePlatform loginPlatform) {
		platform = loginPlatform;
		final UserLoginRet ret = new UserLoginRet();
		ret.flag = 0;
		ret.open_id = loginPlatform.name().toLowerCase() + "_open_id";
		ret.accessToken = UUID.randomUUID().toString();
		ret.payToken = UUID.randomUUID().toString();
		ret.pf = "ysdk_" + loginPlatform.name().toLowerCase();
		ret.pf_key = UUID.randomUUID().toString();
		post(new Runnable() {
			@Override
			public void run() {
				userListener.OnLoginNotify(ret);
			}
		});
	}

	public static void logout() {
		platform = null;
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		buglyListener = listener;
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		antiAddictListener = listener;
	}

	/**
	 * Does nothing in this stub, unlike the real SDK, where it switches anti-addiction logging.
	 */
	public static void setAntiAddictLogEnable(boolean enable) {
	}

	/**
	 * Only records the notice and ignores time, where the real SDK reports the execution.
	 */
	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		reportedExecutes.add(ret);
	}

	public static void setAntiAddictGameStart() {
		gameStarts++;
	}

	/**
	 * Only records the activity; unlike the real SDK, no icon is shown.
	 */
	public static void showDebugIcon(Activity activity) {
		debugIconShownOn = activity;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		lastActivityResult = data;
	}

	/** Pays nothing: answers "cancelled" (ret 0, payState 1) unless a test set nextPayRet. */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, final PayListener listener) {
		// zoneId, isCanChange and ysdkExt are ignored, and no payment page opens, unlike the real
		// SDK.
		lastRechargeValue = saveValue;
		lastRechargeIcon = resData;
		final PayRet ret = nextPayRet != null ? nextPayRet : new PayRet(0, 1, 0);
		nextPayRet = null;
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}
}
