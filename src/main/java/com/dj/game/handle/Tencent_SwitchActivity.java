/*
 * A borderless strip at the top of the screen that offers an account switch. Tapping its button
 * calls Tencent_DjManager.mlistener.onClick. Leaving it showing for 3000 ms calls
 * mlistener.ShowEnd instead. Either way the activity then finishes. mlistener must have been set
 * by Tencent_DjManager.switchLogin before this activity starts.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换账号弹窗
 */
public class Tencent_SwitchActivity extends Activity {

	private Timer timer = null;
	private TimerTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(DJ_Utils.getLayoutId(this, "dj_tencent_switch_activity"));
		// Stops an outside tap from closing the strip before a tap or the timeout decides.
		setFinishOnTouchOutside(false);
		initView();
	}

	private void initView() {
		Button mBtn = findViewById(DJ_Utils.getId(this, "dj_tencent_switch_login_bt"));
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tencent_DjManager.mlistener.onClick();
				DJ_Log.d("点击了切换账号");
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// After 3000 ms the timer thread calls toLoginUi, unless onPause or onDestroy cancels it
		// first; each onResume starts it anew.
		if (null == timer) {
			timer = new Timer();
		}
		// The null checks matter because stopTimer nulls both after cancelling, and a cancelled
		// Timer or TimerTask cannot be scheduled again.
		if (null == task) {
			task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, so ShowEnd and finish are called off the
					// main thread.
					toLoginUi();
				}
			};
		}
		if (null != timer && null != task) {
			timer.schedule(task, 3000);
		}
	}

	/**
	 * 跳转到登陆界面
	 */
	private void toLoginUi() {
		Tencent_DjManager.mlistener.ShowEnd();
		DJ_Log.d("登录.....");
		finish();

	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		DJ_Log.d("切换账号...");

		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != task) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	@Override
	public void onAttachedToWindow() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window spans the full width and 20% of the height, for example 216 px on a 1080 px
		// tall display. Assigning flags replaces all earlier window flags with FLAG_FULLSCREEN
		// alone.
		lp.height = (int) (display.getHeight() * 0.2);
		lp.width = display.getWidth();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(lp);
		// Gravity.TOP pins the undimmed strip to the top edge.
		this.getWindow().setGravity(Gravity.TOP);
		super.onAttachedToWindow();
	}
}
