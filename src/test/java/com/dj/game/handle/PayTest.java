/*
 * Checks doStartPay. A server balance is offered in a dialog and spent on confirm, and a short
 * balance goes to the SDK recharge. Each SDK recharge answer maps to a game callback, a server pay
 * check, or both, and paying before login or with the server down reports failures.
 * server.newUserBalance seeds a new user's balance, and YSDKApi records the recharge it was asked
 * for.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dj.tools.utils.DJ_Constants;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.net.URI;
import java.util.Arrays;

import loginserver.LoginServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends PluginTestBase {
	/**
	 * Toast text the plug-in shows when its pay check fails; tests wait for it because the check
	 * answers off the main thread.
	 */
	private static final String CHECK_FAILED = "充值失败:如果扣费成功,转为可用余额";

	/**
	 * The dialog appears only after a server answer, so the test polls until one shows with the
	 * balance title.
	 */
	private AlertDialog awaitBalanceDialog() throws InterruptedException {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "是否消耗可用余额进行充值".equals(shadowOf(d).getTitle());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void balanceCoveringThePayIsSpentOnConfirm() throws Exception {
		server.newUserBalance = 60;
		login();
		pay(600);
		AlertDialog dialog = awaitBalanceDialog();
		// pay(600) reads as 6 and balance 60 as 6.0, so the dialog divides the amount by 100 and
		// the balance by 10.
		assertEquals("充值金额:6元\n可用余额:6.0元", shadowOf(dialog).getMessage().toString());
		// Here the negative button spends the balance; the positive one cancels.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitEvent("pay:0:支付成功");
		// The balance is spent, so the second pay goes to the SDK recharge. With no nextPayRet
		// queued, that recharge ends as cancelled.
		pay(600);
		awaitEvent("pay:2:取消支付");
		assertEquals("60", YSDKApi.lastRechargeValue);
	}

	@Test
	public void balanceDialogCancelAndFailedCheck() throws Exception {
		server.newUserBalance = 60;
		login();
		pay(600);
		awaitBalanceDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("pay:2:取消支付", events.get(events.size() - 1));
		// Two orders wait on one balance: the first confirmed spends it, the second check fails.
		pay(600);
		AlertDialog first = awaitBalanceDialog();
		pay(600);
		// Waits for the second dialog to replace the first before awaiting it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		AlertDialog second = awaitBalanceDialog();
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitEvent("pay:0:支付成功");
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> CHECK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, events.stream().filter("pay:0:支付成功"::equals).count());
	}

	@Test
	public void shortBalanceGoesToTheSdkRechargeWithThePngIcon() throws Exception {
		login();
		pay(650);
		awaitEvent("pay:2:取消支付");
		// Both 600 and 650 give a recharge value of 60: whole yuan, rounded down, times 10.
		assertEquals("60", YSDKApi.lastRechargeValue);
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(YSDKApi.lastRechargeIcon, 4));
	}

	/** Each SDK answer, then what the game heard and whether the pay check ran (and failed). */
	private void recharge(PayRet answer, String heard, boolean checked) throws Exception {
		ShadowToast.reset();
		int before = events.size();
		YSDKApi.nextPayRet = answer;
		pay(100);
		// The SDK clears nextPayRet once it has used it, which marks the answer as delivered.
		await(() -> YSDKApi.nextPayRet == null);
		shadowOf(Looper.getMainLooper()).idle();
		// A checked answer makes the plug-in query the server, whose check fails here and toasts.
		if (checked) {
			await(() -> CHECK_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(heard, String.join(",", events.subList(before, events.size())));
	}

	@Test
	public void sdkRechargeAnswers() throws Exception {
		login();
		// Answers (0,0,0) and (0,-1,0) tell the game nothing and fail the check, and (0,2,0)
		// reports a failure. Flags 3100, 4001 and 4002 skip the check: a token failure, a cancel,
		// and nothing at all.
		recharge(new PayRet(0, 0, 0), "", true);
		recharge(new PayRet(0, -1, 0), "", true);
		recharge(new PayRet(0, 2, 0), "pay:1:支付失败", true);
		recharge(new PayRet(1, 0, 3100), "pay:1:支付失败:token失效", false);
		recharge(new PayRet(1, 0, 4001), "pay:2:支付取消", false);
		recharge(new PayRet(1, 0, 4002), "", false);
		DJ_Constants.APP_ID = "1016";
		// With APP_ID 1016 success is reported even though the check fails.
		recharge(new PayRet(0, 0, 0), "pay:0:支付成功", true);
	}

	@Test
	public void payBeforeLoginIsDroppedAndFailedOrdersReport() throws Exception {
		// Before login, pay adds no event; the only event is still the init report.
		pay(600);
		settle();
		assertEquals(1, events.size());
		login();
		server.stop();
		pay(600);
		awaitEvent("pay:1:网络异常,请稍后再试");
		// A fresh server on the same port has no record of the earlier login, so pay fails with
		// code 1 and no cancel follows.
		server = new LoginServer(URI.create(DJ_Constants.URL_PAY).getPort());
		pay(600);
		awaitEvent("pay:1:登录已失效");
		assertFalse(events.contains("pay:2:取消支付"));
	}

	@Test
	public void payAfterTheLoginProgressWasCancelled() throws Exception {
		manager.doLogin(activity, loginCallBack);
		click(ShadowDialog.getLatestDialog(), "dj_tencent_login_qq");
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the progress dialog shown after the QQ tap does not stop the login, and a
		// later pay still runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ShadowDialog.getLatestDialog().cancel();
		awaitEvent("loginSuccess");
		pay(650);
		awaitEvent("pay:2:取消支付");
	}
}
