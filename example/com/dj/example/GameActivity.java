/*
 * Forwards the game's calls to the channel manager from a single activity. GameLauncher calls
 * init, login, role, pay, logout and exit, and each one hands the manager a callback. Each
 * callback appends a line to callbacks and, for account events, rewrites the status text. The user
 * listener is set before the manager's onCreate. Every lifecycle method calls super first and then
 * the manager.
 */
package com.dj.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.dj.game.handle.Tencent_ChannelManager;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game: forwards its lifecycle to the channel manager, hands in its listeners and writes each
 * callback it hears as a line of text.
 */
public class GameActivity extends Activity {
	/**
	 * Appended to by heard. GameLauncher reads it by index and prints only the lines past the ones
	 * it has already printed, so entries must never be removed or reordered.
	 */
	public final List<String> callbacks = new ArrayList<>();
	private final Tencent_ChannelManager manager = Tencent_ChannelManager.getInstance();
	private TextView status;
	/**
	 * Counts the orders made by pay, so two orders placed in the same millisecond still get
	 * different ids.
	 */
	private int orders;

	private void heard(String line) {
		callbacks.add("callback: " + line);
	}

	private final DJ_LoginCallBack loginCallBack = new DJ_LoginCallBack() {
		@Override
		public void onLoginSuccess(DJ_User user) {
			heard("onLoginSuccess " + user);
			// The status shows the logged-in userId. onSwitchUser does the same, and onLogout puts
			// back the logged-out text.
			status.setText("玩家 " + user.getUserId());
		}

		@Override
		public void onLoginFailed(int code, String msg) {
			heard("onLoginFailed " + code + " " + msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = new TextView(this);
		status.setText("未登录");
		setContentView(status);
		manager.setUserListener(new DJ_UserListener() {
			@Override
			public void onLogout(int code, String msg) {
				heard("onLogout " + code + " " + msg);
				status.setText("未登录");
			}

			@Override
			public void onSwitchUser(DJ_User user, int code) {
				heard("onSwitchUser " + user + " " + code);
				status.setText("玩家 " + user.getUserId());
			}
		});
		// Comes after setUserListener, so the listener is already in place when the manager
		// starts.
		manager.onCreate(savedInstanceState);
	}

	public void init(boolean landscape) {
		// The init callback only records its message; nothing else waits on it.
		manager.appInit(this, landscape, msg -> heard("init " + msg));
	}

	public void login() {
		manager.doLogin(this, loginCallBack);
	}

	public void role(String zoneId) {
		// zoneId is a static field, so it is the same for every DJ_GameRoleInfo; the new instance
		// passed here carries no data of its own.
		DJ_GameRoleInfo.zoneId = zoneId;
		manager.setRoleData(this, new DJ_GameRoleInfo());
	}

	/** Pays amount fen for a fresh game order. */
	public void pay(int amount) {
		DJ_PayParams params = new DJ_PayParams();
		params.setAmount(amount);
		// With a clock of 12345 ms and orders at 0, the first id is game-12345-1, because the
		// counter is incremented before it is used.
		params.setOrderId("game-" + System.currentTimeMillis() + "-" + ++orders);
		manager.doStartPay(this, params, (code, msg) -> heard("onPayCallback " + code + " " + msg));
	}

	public void logout() {
		// No extra data is handed to the channel for the logout.
		manager.doLogout(this, null);
	}

	/** The game quits when the channel lets it. */
	public void exit() {
		// finish runs only inside the exit callback, so the activity stays until the channel calls
		// it. GameLauncher.track then drops the finished activity from its stack.
		manager.doExitQuit(this, () -> {
			heard("onGameExit");
			finish();
		});
	}

	// The lifecycle, forwarded.
	@Override protected void onStart() { super.onStart(); manager.onStart(this); }
	@Override protected void onResume() { super.onResume(); manager.onResume(this); }
	@Override protected void onPause() { super.onPause(); manager.onPause(this); }
	@Override protected void onStop() { super.onStop(); manager.onStop(this); }
	@Override protected void onRestart() { super.onRestart(); manager.onRestart(this); }
	@Override protected void onDestroy() { super.onDestroy(); manager.onDestroy(this); }
	@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); manager.onNewIntent(intent); }
	@Override protected void onSaveInstanceState(Bundle bundle) { super.onSaveInstanceState(bundle); manager.onSaveInstanceState(bundle); }
	@Override protected void onRestoreInstanceState(Bundle bundle) { super.onRestoreInstanceState(bundle); manager.onRestoreInstanceState(bundle); }
	@Override public void onConfigurationChanged(Configuration configuration) { super.onConfigurationChanged(configuration); manager.onConfigurationChanged(configuration); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		manager.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		manager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
