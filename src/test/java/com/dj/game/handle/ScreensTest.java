/*
 * Builds the plug-in's login screen directly from an intent carrying mIsLandscape, then checks its
 * orientation, layout sizes in pixels, single-tap guard and exit prompt. It also drives
 * DialogUtil's two dialog kinds through their buttons and the back key, and records which
 * callbacks fire.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dj.tools.manager.DJ_Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends PluginTestBase {
	private Tencent_LoginActivity loginScreen(boolean landscape) {
		// The screen is built directly, without doLogin, so only mIsLandscape shapes it.
		Intent intent = new Intent(activity, Tencent_LoginActivity.class).putExtra("mIsLandscape", landscape);
		return Robolectric.buildActivity(Tencent_LoginActivity.class, intent).setup().get();
	}

	private static View view(Tencent_LoginActivity screen, String idName) {
		return screen.findViewById(DJ_Utils.getId(screen, idName));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void loginScreenLaysOutForLandscapeAndPortrait() {
		Tencent_LoginActivity screen = loginScreen(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		assertNotNull(view(screen, "dj_tencent_login_layout").getBackground());
		ViewGroup.MarginLayoutParams wx = (ViewGroup.MarginLayoutParams) view(screen, "dj_tencent_login_wx").getLayoutParams();
		assertEquals(45, wx.rightMargin);
		assertEquals(270, wx.width);
		assertEquals(68, wx.height);
		// In landscape the button group is not vertical, while portrait stacks it vertically.
		assertFalse(((LinearLayout) view(screen, "dj_tencent_login_group")).getOrientation() == LinearLayout.VERTICAL);

		screen = loginScreen(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) view(screen, "dj_tencent_login_group")).getOrientation());
		assertEquals(45, ((ViewGroup.MarginLayoutParams) view(screen, "dj_tencent_login_qq").getLayoutParams()).topMargin);
		assertEquals(67, Tencent_LoginActivity.px2dip(screen, 100));
	}

	@Test
	public void loginScreenTapsOnceAndBackAsksToExit() {
		Tencent_LoginActivity screen = loginScreen(true);
		// The first tap starts a QQ login; the second is refused with a toast, and the platform
		// stays QQ.
		view(screen, "dj_tencent_login_qq").performClick();
		assertEquals(ePlatform.QQ, YSDKApi.platform);
		view(screen, "dj_tencent_login_wx").performClick();
		assertEquals(ePlatform.QQ, YSDKApi.platform);
		assertEquals("正在登录中,请稍等...", ShadowToast.getTextOfLatestToast());

		screen = loginScreen(true);
		// Back opens an exit prompt, and its negative button finishes both the login screen and
		// the game activity.
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alertDialogsReportTheirButtons() {
		List<String> heard = new ArrayList<>();
		DialogUtil.DialogClickCallBack callBack = new DialogUtil.DialogClickCallBack() {
			@Override
			public void onClickPositive() {
				heard.add("positive");
			}

			@Override
			public void onClickNegative() {
				heard.add("negative");
			}
		};
		// An empty title hides the title view, and the back key does not close this dialog.
		DialogUtil.openDialog(activity, "", "消息", 7, true, callBack);
		MaAlertDialog dialog = (MaAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(DJ_Utils.getId(activity, "tvAlertDialogTitle")).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog and calls onClickNegative.
		click(dialog, "btnAlertDialogNegative");
		assertFalse(dialog.isShowing());
		// openZhiDialog hides the negative button and labels the positive one from its argument.
		DialogUtil.openZhiDialog(activity, "标题", null, 8, "好的", false, callBack);
		dialog = (MaAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(DJ_Utils.getId(activity, "btnAlertDialogNegative")).getVisibility());
		click(dialog, "btnAlertDialogPositive");
		assertEquals("[negative, positive]", heard.toString());
		DialogUtil.DissDialog();
	}
}
