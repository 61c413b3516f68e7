/*
 * A full-screen login chooser whose two buttons start a YSDK login with ePlatform.WX or
 * ePlatform.QQ and then finish the activity. Static fields mActivity, loginCode and isLogin are
 * shared with Tencent_LoginActivity_Pro. loginCode records the chosen platform, and isLogin turns
 * further taps into a waiting toast. The intent extra mIsLandscape picks both the screen
 * orientation and the button arrangement. Back asks whether to quit, and confirming finishes this
 * activity and Tencent_ChannelManager.mActivity.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_Log;
import com.dj.tools.utils.message.DJ_ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class Tencent_LoginActivity extends Activity implements View.OnClickListener {

	public static Activity mActivity;
	private Button wx_btn, qq_btn;
	private ViewGroup.LayoutParams lp;
	private View layoutBg;
	private boolean mIsLandscape = true;
	/**
	 * Starts at 1, the same value the QQ button sets; the WX button sets 2.
	 */
	public static int loginCode = 1;

	/**
	 * Set true when a login starts, here or in Tencent_LoginActivity_Pro, and reset only by this
	 * activity's onCreate.
	 */
	public static boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏，去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isLogin = false;
		setContentView(DJ_Utils.getLayoutId(this, "dj_tencent_login_activity"));
		mActivity = this;

		try {
			// Without the extra, the field's default of true keeps landscape.
			mIsLandscape = this.getIntent().getBooleanExtra("mIsLandscape", mIsLandscape);
		} catch (Exception e) {
			DJ_Log.e("error:" + e.toString());
		}

		if (mIsLandscape) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initView();
	}

	private void initView() {
		wx_btn = findViewById(DJ_Utils.getId(mActivity, "dj_tencent_login_wx"));
		qq_btn = findViewById(DJ_Utils.getId(mActivity, "dj_tencent_login_qq"));
		layoutBg = findViewById(DJ_Utils.getId(mActivity, "dj_tencent_login_layout"));
		wx_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);

		layoutBg.setBackgroundResource(DJ_Utils.getDrawableId(mActivity, "dj_tencent_login_bg"));

		initUI(mIsLandscape);

	}

	private void initUI(boolean mLandscape) {
		// Example: at density 3.0, 180 dp gives 540 px and 45 dp gives 135 px.
		int btnWidth = dip2px(this, 180);
		int btnHeight = dip2px(this, 45);
		int marginWidth = dip2px(this, 30);
		int marginHeight = dip2px(this, 30);

		lp = qq_btn.getLayoutParams();
		lp.width = btnWidth;
		lp.height = btnHeight;
		qq_btn.setLayoutParams(lp);

		lp = wx_btn.getLayoutParams();
		lp.width = btnWidth;
		lp.height = btnHeight;
		wx_btn.setLayoutParams(lp);

		// 根据横竖屏设置按钮的边距
		LinearLayout layout = findViewById(DJ_Utils.getId(mActivity, "dj_tencent_login_group"));
		// The casts rely on the buttons' parent giving them margin-capable layout params.
		ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) wx_btn.getLayoutParams();
		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) qq_btn.getLayoutParams();
		if (mLandscape) {
			layout.setOrientation(2);
			lp1.rightMargin = marginWidth;
			lp2.topMargin = marginHeight;
			lp1.topMargin = marginHeight;
			lp2.leftMargin = marginHeight;
		} else {
			// Portrait stacks the buttons and puts 30 dp above the QQ button only.
			layout.setOrientation(LinearLayout.VERTICAL);
			lp2.topMargin = marginWidth;
		}
	}

	@Override
	public void onClick(View v) {
		if (wx_btn == v) {
			// isLogin stays true after finish, so the guard only matters for taps that arrive
			// before the activity goes away.
			if (!isLogin) {
				loginCode = 2;
				isLogin = true;
				YSDKApi.login(ePlatform.WX);
				mActivity.finish();
			} else {
				DJ_ToastUtils.show(mActivity, "正在登录中,请稍等...");
			}
		}

		if (qq_btn == v) {
			if (!isLogin) {
				loginCode = 1;
				isLogin = true;
				YSDKApi.login(ePlatform.QQ);
				mActivity.finish();
			} else {
				DJ_ToastUtils.show(mActivity, "正在登录中,请稍等...");
			}
		}

	}

	@Override
	public void onBackPressed() {
		DJ_Log.d("LoginActivity--->back");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("是否退出游戏");
		// Quitting is wired to the negative button and the do-nothing choice to the positive one;
		// the dialog closes after either.
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				// Needs Tencent_ChannelManager.mActivity to be set, since that activity is
				// finished too.
				Tencent_ChannelManager.mActivity.finish();
			}
		});
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		dialog.show();
	}


	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 45 dp at density
	 * 1.5 gives 67.5 + 0.5, so 68 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 100 px at density 1.5 gives 66.67 + 0.5, so 67 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
