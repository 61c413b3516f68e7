/*
 * Follows each login path of the channel manager: the login dialog, the custom login screen, and
 * resuming a stored session after restart() through the message bar or the switch screen. It also
 * covers SDK-pushed results, logout, server refusal and failed session checks. restart() keeps
 * stored data, so a doLogin after it takes the stored-session path instead of the dialog. Private
 * fields set through setField and DJ_Constants.APP_ID pick the path, and results are read from
 * events, stored data and the SDK's recorded calls.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dj.tools.http.DJ_CheckReLogin_Http;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.start.DJ_CheckAfter;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends PluginTestBase {
	/**
	 * The bar is a PopupWindow, so the application's latest popup window is taken as the bar.
	 */
	private PopupWindow messageBar() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void tapBarAction() {
		View bar = messageBar().getContentView();
		bar.findViewById(DJ_Utils.getId(activity, "dj_message_bar_action")).performClick();
	}

	/**
	 * Calls the login listener registered with the SDK; flag selects the outcome, as
	 * sdkLoginFlagsReportFailures shows.
	 */
	private void pushLogin(int flag, String token) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = flag;
		ret.open_id = "pushed_open_id";
		ret.accessToken = token;
		YSDKApi.userListener.OnLoginNotify(ret);
	}

	@Test
	public void loginDialogLogsInThroughTheServerAndStoresTheSession() throws Exception {
		login();
		assertEquals("10001", user.getUserId());
		assertEquals("qq_open_id", user.getChannelUserId());
		assertEquals(1, DJ_Utils.getData(activity, "loginState", 0));
		// A first login starts the game on the SDK exactly once.
		assertEquals(1, YSDKApi.gameStarts);
	}

	@Test
	public void cancellingTheLoginDialogReportsCancel() throws Exception {
		manager.doLogin(activity, loginCallBack);
		// The cancel callback is posted, so the looper must idle first; index 1 is the event after
		// the init report.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("loginFailed:2:取消登录", events.get(1));
	}

	@Test
	public void customLoginScreenLogsIn() throws Exception {
		// "debugIcon" is true in the settings: it stands for loginType=true.
		DJ_DataFromAssets settings = new DJ_DataFromAssets(activity);
		settings.setmReservedParam3("debugIcon");
		// With this setting, doLogin starts Tencent_LoginActivity instead of showing the dialog.
		setField("dataFromAssets", settings);
		manager.doLogin(activity, loginCallBack);
		// The activity is only recorded as started, so the test builds it from that intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Tencent_LoginActivity screen = Robolectric.buildActivity(Tencent_LoginActivity.class, intent).setup().get();
		screen.findViewById(DJ_Utils.getId(screen, "dj_tencent_login_wx")).performClick();
		// The wx tap finishes the screen at once, before the server has answered.
		assertTrue(screen.isFinishing());
		awaitEvent("loginSuccess");
		assertEquals("wx_open_id", user.getChannelUserId());
		assertEquals(2, DJ_Utils.getData(activity, "loginType", 0));
	}

	@Test
	public void storedSessionResumesWhenTheMessageBarEnds() throws Exception {
		login();
		DJ_User first = user;
		// Stored loginState is 1, so this doLogin shows the message bar instead of the dialog.
		restart();
		manager.doLogin(activity, loginCallBack);
		assertTrue(messageBar().isShowing());
		// Four seconds is past DURATION_MS of 3000, so the bar's timed end fires and resumes the
		// stored session.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await(() -> events.lastIndexOf("loginSuccess") > events.indexOf("loginSuccess"));
		assertFalse(messageBar().isShowing());
		assertEquals(first.getUserId(), user.getUserId());
		// The user id is the same but the token differs, so the resume went through the server
		// again.
		assertFalse(first.getToken().equals(user.getToken()));
	}

	@Test
	public void switchAccountFromTheMessageBarLogsOut() throws Exception {
		login();
		restart();
		manager.doLogin(activity, loginCallBack);
		// The tap removes the bar's timer, so after four seconds there is still only one
		// loginSuccess.
		tapBarAction();
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		assertEquals(0, DJ_Utils.getData(activity, "loginState", -1));
		assertEquals("", DJ_Utils.getData(activity, "open_id", null));
		assertNull(YSDKApi.platform);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, events.stream().filter("loginSuccess"::equals).count());
	}

	@Test
	public void switchAccountForApp1016OpensTheLoginDialog() throws Exception {
		login();
		restart();
		// With APP_ID 1016 the bar's action opens the login dialog instead of logging out.
		DJ_Constants.APP_ID = "1016";
		manager.doLogin(activity, loginCallBack);
		tapBarAction();
		assertFalse(events.contains("logout:0:注销成功"));
		click(ShadowDialog.getLatestDialog(), "dj_tencent_login_qq");
		await(() -> events.stream().filter("loginSuccess"::equals).count() == 2);
	}

	@Test
	public void switchScreenResumesOrSwitches() throws Exception {
		login();
		restart();
		// switchLoginType 1 sends the stored-session path to Tencent_SwitchActivity.
		setField("switchLoginType", 1);
		manager.doLogin(activity, loginCallBack);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Tencent_SwitchActivity.class.getName(), intent.getComponent().getClassName());
		Tencent_SwitchActivity screen = Robolectric.buildActivity(Tencent_SwitchActivity.class, intent).setup().pause().resume().get();
		// The screen resumes the session on its own after a wait. The test sleeps 3300 ms of real
		// time and then polls for the second loginSuccess.
		Thread.sleep(3300);
		await(() -> events.stream().filter("loginSuccess"::equals).count() == 2);
		assertTrue(screen.isFinishing());

		manager.doLogin(activity, loginCallBack);
		screen = Robolectric.buildActivity(Tencent_SwitchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The switch button logs out and closes the screen instead of resuming.
		screen.findViewById(DJ_Utils.getId(screen, "dj_tencent_switch_login_bt")).performClick();
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void otherSwitchTypeOpensTheLoginDialog() throws Exception {
		login();
		restart();
		// Any other switchLoginType shows the login dialog, and cancelling it reports the cancel
		// failure.
		setField("switchLoginType", 2);
		manager.doLogin(activity, loginCallBack);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("loginFailed:2:取消登录", events.get(events.size() - 1));
		DJ_Constants.APP_ID = "1016";
		manager.doLogin(activity, loginCallBack);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With APP_ID 1016 the back key does not close the dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void logoutClearsTheStoredSession() throws Exception {
		login();
		// A null callback still reports the logout through the user listener, and loginState and
		// pay_token are cleared.
		manager.doLogout(activity, null);
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		assertEquals(0, DJ_Utils.getData(activity, "loginState", -1));
		assertEquals("", DJ_Utils.getData(activity, "pay_token", null));
		// With loginState 0, doLogin shows the dialog again instead of the bar.
		manager.doLogin(activity, loginCallBack);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sdkLoginInGameRefreshesTheTokenSilently() throws Exception {
		login();
		int heard = events.size();
		// A login pushed by the SDK while in game refreshes the token on the server and tells the
		// game nothing.
		YSDKApi.login(ePlatform.QQ);
		awaitServerAnswer();
		assertEquals(heard, events.size());
		// The server gave a new token: the one the game got at login no longer holds, the
		// plug-in's does.
		new DJ_CheckReLogin_Http(activity).checkLogin(user, new DJ_CheckAfter<String>() {
			@Override
			public void afterSuccess(String result) {
				events.add("check:ok");
			}

			@Override
			public void afterFailed(String msg, Exception e) {
				events.add("check:" + msg);
			}
		});
		awaitEvent("check:登录已失效");
		pay(100);
		awaitEvent("pay:2:取消支付");
	}

	@Test
	public void loginAnswerWithANoticeOpensIt() throws Exception {
		// A notice URL in the login answer makes the plug-in start DJ_Notice, whose first content
		// child is a WebView showing that URL.
		server.notice = "http://127.0.0.1:18760/notice";
		login();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DJ_Notice.class.getName(), intent.getComponent().getClassName());
		DJ_Notice notice = Robolectric.buildActivity(DJ_Notice.class, intent).setup().get();
		ViewGroup content = notice.findViewById(android.R.id.content);
		assertEquals(server.notice, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void sdkLoginFlagsReportFailures() throws Exception {
		manager.doLogin(activity, loginCallBack);
		// Flags 1004 and 2000 report a missing app, with a matching toast.
		pushLogin(1004, null);
		assertEquals("loginFailed:1:登录失败:未安装QQ,请安装QQ", events.get(events.size() - 1));
		assertEquals("未安装QQ,请安装QQ", ShadowToast.getTextOfLatestToast());
		pushLogin(2000, null);
		assertEquals("loginFailed:1:登录失败:未安装微信,请安装微信", events.get(events.size() - 1));
		DJ_Utils.storageData(activity, "loginState", 1);
		// Flag 3000 reports a plain failure and clears a stored loginState of 1 to 0.
		pushLogin(3000, null);
		assertEquals("loginFailed:1:登录失败", events.get(events.size() - 1));
		assertEquals(0, DJ_Utils.getData(activity, "loginState", -1));
		// Flag 3105 logs out, and flag 1001 brings up a new dialog.
		pushLogin(3105, null);
		assertEquals("logout:0:注销成功", events.get(events.size() - 1));
		Dialog before = ShadowDialog.getLatestDialog();
		pushLogin(1001, null);
		assertFalse(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverRefusalAndNetworkErrorReportFailures() throws Exception {
		manager.doLogin(activity, loginCallBack);
		// Flag 0 with a null token still reaches the server, and the server's refusal text is
		// passed on.
		pushLogin(0, null);
		awaitEvent("loginFailed:1:登录失败:1#渠道账号或令牌为空");
		server.stop();
		pushLogin(0, "token");
		// The callback text uses an ASCII comma and the toast a full-width one.
		awaitEvent("loginFailed:1:网络异常,请稍后再试");
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSessionCheckAsksForANewLogin() throws Exception {
		manager.doLogin(activity, loginCallBack);
		// An unreachable check URL makes the check after login fail: the plug-in toasts, clears
		// loginState and shows the login dialog again without reporting loginSuccess.
		DJ_Constants.URL_CHECK_LOGIN = "http://127.0.0.1:1/check";
		click(ShadowDialog.getLatestDialog(), "dj_tencent_login_qq");
		await(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(events.contains("loginSuccess"));
		assertEquals(0, DJ_Utils.getData(activity, "loginState", -1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
