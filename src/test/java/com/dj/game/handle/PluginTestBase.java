/*
 * Base for every plug-in test. Each test gets a fresh activity, a local login server on the port
 * from the serverUrl setting, and a channel manager set up by restart(). The game's callbacks
 * append text such as loginSuccess or pay:code:msg to events in arrival order. The plug-in posts
 * server and SDK answers to the main looper, so the wait helpers idle that looper in a loop with
 * short real sleeps.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.dj.tools.manager.DJ_Utils;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A game activity, the channel manager as the game joins it (user listener, init), the login
 * server stand-in, and what the game hears, as text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	/**
	 * Grows across restart() within one test, so positions count from the first init report.
	 */
	protected final List<String> events = new ArrayList<>();
	protected Activity activity;
	protected Tencent_ChannelManager manager;
	protected LoginServer server;
	/**
	 * Only onLoginSuccess and onSwitchUser set it, so it holds the last user handed to the game.
	 */
	protected DJ_User user;

	protected final DJ_LoginCallBack loginCallBack = new DJ_LoginCallBack() {
		@Override
		public void onLoginSuccess(DJ_User u) {
			user = u;
			events.add("loginSuccess");
		}

		@Override
		public void onLoginFailed(int code, String msg) {
			events.add("loginFailed:" + code + ":" + msg);
		}
	};

	protected final DJ_PayCallBack payCallBack = (code, msg) -> events.add("pay:" + code + ":" + msg);

	@Before
	public void setUpPlugin() throws Exception {
		// The SDK's recording fields are static, so these are cleared per test; other fields such
		// as platform are not reset here.
		YSDKApi.reportedExecutes.clear();
		YSDKApi.gameStarts = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The plug-in already points at its serverUrl setting, so the server listens on that port.
		server = new LoginServer(URI.create(DJ_Utils.getConfig(activity, "serverUrl")).getPort());
		restart();
	}

	/** A new start of the game: a new channel manager; what was stored stays. */
	protected void restart() throws Exception {
		// Clearing the private singleton makes getInstance build a new manager, and stored data is
		// left as it was.
		Field instance = Tencent_ChannelManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		manager = Tencent_ChannelManager.getInstance();
		manager.setUserListener(new DJ_UserListener() {
			@Override
			public void onLogout(int code, String msg) {
				events.add("logout:" + code + ":" + msg);
			}

			@Override
			public void onSwitchUser(DJ_User u, int code) {
				user = u;
				events.add("switchUser:" + code);
			}
		});
		// Each appInit adds an init event, so every restart adds one.
		manager.appInit(activity, true, msg -> events.add("init:" + msg));
	}

	@After
	public void stopServer() {
		// Frees the port for the next test's server.
		server.stop();
	}

	/** Sets a private field of the channel manager, where a setting stands for another value. */
	protected void setField(String name, Object value) throws Exception {
		Field field = Tencent_ChannelManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(manager, value);
	}

	/** Lets the main thread run what the server's and the SDK's answers posted, until done. */
	protected void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of idle plus 10 ms, about five seconds, before the assertion fails
		// and prints the events.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out; events: " + events, done.getAsBoolean());
	}

	/** Lets answers that may come arrive, where none is the expected outcome. */
	protected void settle() throws InterruptedException {
		// Runs a fixed 30 rounds, about 300 ms, with no condition, for cases where nothing should
		// arrive.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Lets the plug-in's pending request to the server (its progress dialog) end. */
	protected void awaitServerAnswer() throws InterruptedException {
		// This first idle lets a posted progress dialog appear, so the wait does not pass before
		// it shows.
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	protected void awaitEvent(String event) throws InterruptedException {
		await(() -> events.contains(event));
	}

	protected static void click(Dialog dialog, String idName) {
		View view = dialog.findViewById(DJ_Utils.getId(dialog.getContext(), idName));
		// performClick is false when no click listener is set, so a view without a handler also
		// fails.
		assertTrue(idName + " not shown", view != null && view.performClick());
	}

	/** First login through the login dialog's QQ button, to onLoginSuccess. */
	protected void login() throws InterruptedException {
		manager.doLogin(activity, loginCallBack);
		// Works only with no stored session; with loginState 1, doLogin shows the message bar
		// instead of the dialog.
		click(ShadowDialog.getLatestDialog(), "dj_tencent_login_qq");
		awaitEvent("loginSuccess");
	}

	protected void pay(int amount) {
		DJ_PayParams params = new DJ_PayParams();
		params.setAmount(amount);
		// Every order has the same order id; the amount is in units the plug-in divides by 100 for
		// display.
		params.setOrderId("game-order");
		manager.doStartPay(activity, params, payCallBack);
	}
}
