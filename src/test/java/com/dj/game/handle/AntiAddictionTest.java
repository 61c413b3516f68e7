/*
 * Feeds rule results into the anti-addiction listener that the plug-in registered with the SDK,
 * then checks the notice dialog, the web popup, the logout events and the SDK's recorded counters.
 * Families such as xg_work_noplay log out on confirm, and tip families show only while logged in.
 * For other families, the type field chooses a text notice or a web page, and modal 1 makes
 * closing it log out. Events arrive as text through the PluginTestBase callbacks.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.tools.manager.DJ_Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AntiAddictionTest extends PluginTestBase {
	/**
	 * Fills a rule result with a fixed title, content and URL and leaves ret as constructed; one
	 * test sets ret to 1 to make a failed result.
	 */
	private static AntiAddictRet rule(String family, int type, int modal) {
		AntiAddictRet ret = new AntiAddictRet();
		ret.ruleFamily = family;
		ret.type = type;
		ret.modal = modal;
		ret.title = "健康提示";
		ret.content = "请注意休息";
		ret.url = "http://127.0.0.1:18760/rule";
		return ret;
	}

	private static String text(Dialog dialog, String idName) {
		View view = dialog.findViewById(DJ_Utils.getId(dialog.getContext(), idName));
		// A hidden view reads as the empty string, so an absent button compares equal to "".
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	private Dialog shownNotice() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MaAlertDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void noPlayRuleLogsOutOnConfirm() throws Exception {
		login();
		// For this family the dialog shows the plug-in's own title, not ret.title.
		YSDKApi.antiAddictListener.onTimeLimitNotify(rule("xg_work_noplay", 0, 0));
		Dialog notice = shownNotice();
		assertEquals("游戏温馨提示", text(notice, "tvAlertDialogTitle"));
		assertTrue(text(notice, "tvAlertDialogMessage").contains("不能继续游戏"));
		// The negative button is hidden, which leaves confirm as the only way out.
		assertEquals("", text(notice, "btnAlertDialogNegative"));
		click(notice, "btnAlertDialogPositive");
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		assertFalse(notice.isShowing());
	}

	@Test
	public void tipRulesShowOnlyInGameAndNeverLogOut() throws Exception {
		// Before login, tip rules bring up no MaAlertDialog at all.
		YSDKApi.antiAddictListener.onTimeLimitNotify(rule("xg_holiday_tip", 0, 0));
		YSDKApi.antiAddictListener.onLoginLimitNotify(rule("xg_work_tip", 0, 0));
		assertFalse(ShadowDialog.getLatestDialog() instanceof MaAlertDialog);
		login();
		YSDKApi.antiAddictListener.onLoginLimitNotify(rule("xg_work_tip", 0, 0));
		click(shownNotice(), "btnAlertDialogPositive");
		// A result with ret 1 is ignored even for a noplay family: no dialog shows and no logout
		// follows.
		AntiAddictRet failed = rule("xg_work_noplay", 0, 0);
		failed.ret = 1;
		YSDKApi.antiAddictListener.onTimeLimitNotify(failed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(events.contains("logout:0:注销成功"));
	}

	@Test
	public void loginLimitStopsThePendingGameStart() throws Exception {
		manager.doLogin(activity, loginCallBack);
		click(ShadowDialog.getLatestDialog(), "dj_tencent_login_qq");
		// The limit arrives after the QQ tap but before the game start, so the notice has to block
		// both loginSuccess and the SDK's game start.
		YSDKApi.antiAddictListener.onLoginLimitNotify(rule("xg_alltime_noplaytime", 0, 0));
		Dialog notice = shownNotice();
		awaitServerAnswer();
		assertFalse(events.contains("loginSuccess"));
		assertEquals(0, YSDKApi.gameStarts);
		click(notice, "btnAlertDialogPositive");
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		// After the logout, an ordinary login leaves gameStarts at 1, so the blocked start never
		// ran.
		login();
		assertEquals(1, YSDKApi.gameStarts);
	}

	@Test
	public void textInstructionsShowOneAtATime() throws Exception {
		login();
		// Type 1 with modal 0 is a text notice that uses the rule's own title and the plug-in's
		// confirm label.
		YSDKApi.antiAddictListener.onTimeLimitNotify(rule("other", 1, 0));
		Dialog notice = shownNotice();
		assertEquals("健康提示", text(notice, "tvAlertDialogTitle"));
		assertEquals("知道了", text(notice, "btnAlertDialogPositive"));
		// While a notice is showing, a second instruction neither replaces it nor adds an SDK
		// report.
		YSDKApi.antiAddictListener.onLoginLimitNotify(rule("other", 2, 1));
		assertSame(notice, ShadowDialog.getLatestDialog());
		assertEquals(1, YSDKApi.reportedExecutes.size());
		// Confirming a modal 0 notice does not log out.
		click(notice, "btnAlertDialogPositive");
		assertFalse(events.contains("logout:0:注销成功"));
		// With the first notice gone, type 2 with modal 1 shows and logs out on confirm.
		YSDKApi.antiAddictListener.onLoginLimitNotify(rule("other", 2, 1));
		click(shownNotice(), "btnAlertDialogPositive");
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		YSDKApi.antiAddictListener.onTimeLimitNotify(rule("other", 4, 1));
		assertEquals(2, YSDKApi.reportedExecutes.size());
	}

	@Test
	public void webInstructionShowsThePageUntilClosed() throws Exception {
		login();
		// Type 3 loads the rule URL into a WebView inside a PopupWindow instead of a dialog.
		YSDKApi.antiAddictListener.onTimeLimitNotify(rule("other", 3, 1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View page = popup.getContentView();
		WebView web = page.findViewById(DJ_Utils.getId(activity, "dj_tencent_pop_window_webview"));
		assertEquals("http://127.0.0.1:18760/rule", shadowOf(web).getLastLoadedUrl());
		assertEquals(1, YSDKApi.reportedExecutes.size());
		// Because modal is 1, closing the page logs out, and it also resets
		// mAntiAddictExecuteState to false.
		page.findViewById(DJ_Utils.getId(activity, "dj_tencent_pop_window_close")).performClick();
		assertFalse(popup.isShowing());
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		assertFalse(manager.mAntiAddictExecuteState);
	}
}
