/*
 * Runs GameRun through JUnit so that Robolectric provides the Android environment. It starts the
 * login server on the serverUrl port and plays the game one line of standard input at a time. Each
 * command calls GameActivity or clicks a view. settle then idles the main looper until the HTTP
 * answers have arrived, and report prints the new callbacks, the front screen and any new toast.
 * track keeps stack in step with the activities the code starts or finishes.
 */
package com.dj.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_HttpUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import loginserver.LoginServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game under Robolectric with the login-server stand-in: reads commands from standard
 * input, and after each prints the callbacks the game heard and what the screen shows.
 */
public class GameLauncher {
	public static void main(String[] args) {
		// Set before runClasses so that the Robolectric runner reads it when it starts.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(GameRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("failure: " + failure.getMessage());
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The run inside Robolectric (named so that Surefire skips it). */
	@RunWith(RobolectricTestRunner.class)
	public static class GameRun {
		private final Application app = RuntimeEnvironment.getApplication();
		private final ShadowLooper looper = ShadowLooper.shadowMainLooper();
		/** The live activities, the front one last. */
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		private GameActivity game;
		private int printed;
		private Toast lastToast;

		@Test
		public void play() throws Exception {
			// The login server listens on the port of the serverUrl setting, so the plug-in's
			// requests reach it. A URL without an explicit port gives -1 here.
			int port = URI.create(DJ_Utils.getConfig(app, "serverUrl")).getPort();
			LoginServer server;
			try {
				server = new LoginServer(port);
			} catch (BindException e) {
				throw new IllegalStateException("port " + port + " of serverUrl is in use (another run, or mvn test?)", e);
			}
			// Both values come from system properties: -Dbalance=600 sets newUserBalance to 600.
			// They default to 0 and an empty notice.
			server.newUserBalance = Integer.getInteger("balance", 0);
			server.notice = System.getProperty("notice", "");
			try {
				stack.add(Robolectric.buildActivity(GameActivity.class).setup());
				game = (GameActivity) stack.get(0).get();
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				// Reading stops at end of input or once no activity is left, so commands after the
				// game has exited are never run.
				for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
					if (!(line = line.trim()).isEmpty() && !line.startsWith("#")) {
						System.out.println("> " + line);
						// The line splits into at most two parts: "pay 600" gives name pay and arg
						// 600, and a bare "login" gives arg null.
						String[] words = line.split("\\s+", 2);
						// A failing command prints its exception and first stack frame but does
						// not end the run, and report still runs after it.
						try {
							command(words[0], words.length > 1 ? words[1] : null);
							settle();
						} catch (Exception e) {
							System.out.println("error: " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
						}
						report();
					}
				}
				if (stack.isEmpty()) {
					System.out.println("(no activity left: the game has ended)");
				}
			} finally {
				server.stop();
			}
		}

		private void command(String name, String arg) throws Exception {
			// role, pay, click and wait need an argument. Without one, only the usage line is
			// printed and nothing runs.
			if (arg == null && name.matches("role|pay|click|wait")) {
				System.out.println("usage: " + name + " " + (name.equals("click") ? "VIEWNAME" : name.equals("role") ? "ZONEID" : name.equals("pay") ? "FEN" : "MS"));
			} else if (name.equals("init")) {
				// Only the argument portrait chooses portrait; no argument or any other word gives
				// landscape.
				game.init(!"portrait".equals(arg));
			} else if (name.equals("login")) {
				game.login();
			} else if (name.equals("role")) {
				game.role(arg);
			} else if (name.equals("pay")) {
				game.pay(Integer.parseInt(arg));
			} else if (name.equals("logout")) {
				game.logout();
			} else if (name.equals("exit")) {
				game.exit();
			} else if (name.equals("click")) {
				View window = frontWindow(), view = null;
				// The name is tried first as an id in the app's package and then in the android
				// package; getIdentifier gives 0 when the name is not found.
				int id = DJ_Utils.getId(app, arg);
				if (id == 0) {
					id = app.getResources().getIdentifier(arg, "id", "android");
				}
				if (window != null && id != 0 && (view = window.findViewById(id)) != null && view.isShown()) {
					view.performClick();
					return;
				}
				// When no shown view has that id, the first shown text view whose whole text
				// equals the argument is clicked.
				for (TextView text : shownTexts(window)) {
					if (arg.equals(text.getText().toString())) {
						text.performClick();
						return;
					}
				}
				System.out.println("no view: " + arg);
			} else if (name.equals("back")) {
				Dialog dialog = dialogOf(frontWindow());
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					stack.get(stack.size() - 1).get().onBackPressed();
				}
			} else if (name.equals("wait")) {
				// Each slice sleeps in real time and moves the looper clock by the same amount, so
				// worker threads and posted delays both advance: wait 25 runs slices of 10, 10 and
				// 5 ms.
				for (long left = Long.parseLong(arg); left > 0; left -= 10) {
					Thread.sleep(Math.min(10, left));
					looper.idleFor(Duration.ofMillis(Math.min(10, left)));
					track();
				}
			} else {
				System.out.println("unknown command: " + name);
			}
		}

		/**
		 * Lets the answers from other threads arrive: idles the main looper until 300 ms pass with
		 * nothing to run and no request of the plug-in's HTTP client going (20 s at most).
		 */
		private void settle() throws Exception {
			long quiet = System.currentTimeMillis(), end = quiet + 20000;
			// The loop ends when 300 ms pass with no work, or 20 s after the start. Each sign of
			// work resets quiet, so a request that takes 1 s keeps the loop going until about 1.3
			// s.
			for (long now = quiet; now < end && now - quiet < 300; now = System.currentTimeMillis()) {
				boolean busy = !looper.isIdle();
				if (busy) {
					looper.idle();
				}
				// The non-short-circuit | makes track and requestGoing run on every pass, even
				// when an earlier operand is already true.
				if (track() | requestGoing() | busy) {
					quiet = System.currentTimeMillis();
				}
				Thread.sleep(10);
			}
		}

		/**
		 * A request counts as going while any thread has a DJ_HttpUtils frame on its stack, which
		 * covers the worker thread that doPost starts.
		 */
		private static boolean requestGoing() {
			for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : frames) {
					if (frame.getClassName().startsWith(DJ_HttpUtils.class.getName())) {
						return true;
					}
				}
			}
			return false;
		}

		/** Creates the activities the code started and drops the finished ones; true if any. */
		private boolean track() throws Exception {
			boolean changed = false;
			// Each started activity pauses the current front one and is built through setup with
			// its intent, so it becomes the new front.
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
				if (intent.getComponent() == null) {
					System.out.println("not started (no activity class): " + intent);
				} else {
					stack.get(stack.size() - 1).pause();
					Class<?> type = Class.forName(intent.getComponent().getClassName());
					stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
				}
			}
			// Walks from the front down, so removing by index keeps the lower indices valid. When
			// the removed activity was the front one, the one below it is resumed.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					stack.remove(i).pause().stop().destroy();
					if (i == stack.size() && i > 0) {
						stack.get(i - 1).resume();
					}
					changed = true;
				}
			}
			return changed;
		}

		/** The window added last that still shows: a dialog, a popup or an activity's. */
		private static View frontWindow() {
			List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
			for (int i = windows.size() - 1; i >= 0; i--) {
				if (windows.get(i).isShown()) {
					return windows.get(i);
				}
			}
			return null;
		}

		private static Dialog dialogOf(View window) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// A dialog matches only when its decor view is the front window, so a hidden or
				// background dialog is not returned.
				if (dialog.isShowing() && dialog.getWindow().peekDecorView() == window) {
					return dialog;
				}
			}
			return null;
		}

		/** The text views that show in a window's content, in layout order. */
		private static List<TextView> shownTexts(View window) {
			List<TextView> texts = new ArrayList<>();
			if (window != null) {
				View content = window.findViewById(android.R.id.content);
				collect(content != null ? content : window, texts);
			}
			return texts;
		}

		private static void collect(View view, List<TextView> texts) {
			// A text view is added and not descended into. Empty or hidden texts are skipped, and
			// children of a hidden group fail isShown too.
			if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
				texts.add((TextView) view);
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					collect(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}

		private void report() {
			// printed carries over between commands, so each callback line is printed once.
			for (; printed < game.callbacks.size(); printed++) {
				System.out.println(game.callbacks.get(printed));
			}
			View window = frontWindow();
			if (stack.isEmpty() || window == null) {
				System.out.println("screen: " + (stack.isEmpty() ? "(none)" : stack.get(stack.size() - 1).get().getClass().getSimpleName()));
			} else {
				// The front window counts as the activity's own when it is the decor of any
				// stacked activity. Otherwise it is a dialog if a shown dialog owns it, and a
				// popup if not. The output reads "screen: GameActivity [text]" or "screen:
				// GameActivity, dialog [text]".
				String kind = dialogOf(window) != null ? "dialog " : "popup ";
				for (ActivityController<? extends Activity> controller : stack) {
					kind = controller.get().getWindow().peekDecorView() == window ? "" : kind;
				}
				List<String> texts = new ArrayList<>();
				for (TextView text : shownTexts(window)) {
					texts.add(text.getText().toString().replace('\n', ' '));
				}
				System.out.println("screen: " + stack.get(stack.size() - 1).get().getClass().getSimpleName() + (kind.isEmpty() ? " " : ", " + kind) + texts);
			}
			Toast toast = ShadowToast.getLatestToast();
			// Compared by identity with the last toast printed, so the same toast is not reported
			// again after later commands.
			if (toast != null && toast != lastToast) {
				lastToast = toast;
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
