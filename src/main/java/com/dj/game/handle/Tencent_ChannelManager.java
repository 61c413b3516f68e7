/*
 * Adapts the game's DJ_UserManagerBase calls to YSDK as a single shared instance covering login,
 * anti-addiction notices and payment. appInit reads the asset and config switches, reports init
 * success and registers the YSDK listeners. doLogin either resumes a stored session or opens a
 * login screen. A YSDK login with flag 0 stores the channel tokens and sends them to the server
 * through DJ_HttpInfoTask, and the server's answer comes back via onGotUserInfo and
 * updateUserInfoUi to doCheckLogin. doStartPay posts an order, then startPayAfter spends the
 * returned balance or opens YSDK recharge, whose result is checked by Tencent_CheckPay. State such
 * as isLogout, mChannelUserInfo, mExtJson, loginType and the stored session keys is shared across
 * these paths, so appInit must run before doLogin, and a login must finish before doStartPay.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dj.tools.http.DJ_CheckReLogin_Http;
import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserInfoListener;
import com.dj.tools.manager.DJ_UserManagerBase;
import com.dj.tools.manager.DJ_UserVoListener;
import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.start.DJ_CheckAfter;
import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.DJ_Log;
import com.dj.tools.utils.DJ_ResponseResultVO;
import com.dj.tools.utils.DJ_SimResolve;
import com.dj.tools.utils.DJ_TransType;
import com.dj.tools.utils.DJ_UserInfoParser;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.dj.tools.utils.UrlRequestCallBack;
import com.dj.tools.utils.message.DJ_MessageBar;
import com.dj.tools.utils.message.DJ_OnActionClickListener;
import com.dj.tools.utils.message.DJ_ProgressUtil;
import com.dj.tools.utils.message.DJ_ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent_ChannelManager extends DJ_UserManagerBase implements DJ_UserVoListener, DJ_UserInfoListener {
    private static Tencent_ChannelManager instance;
    /**
     * Static and null until doLogin sets it. YSDK login callbacks, the HTTP task and doCheckLogin
     * all report through it.
     */
    public static DJ_LoginCallBack mLoginCallBack;
    /**
     * Replaced by appInit, doLogin, doStartPay, doExitQuit and onGotTokenInfo. Dialogs, toasts and
     * stored data use whichever activity was set most recently.
     */
    public static Activity mActivity;
    private DJ_MessageBar.Builder msgBar;
    private ProgressDialog mProgress;
    /**
     * Created anew by each initChannelData. Only resumeLogin uses it, when switchLoginType is 1.
     */
    private Tencent_DjManager mDjManager;
    /**
     * Built by updateUserInfoUi from the server and channel ids. doCheckLogin sends it and then
     * passes it to onLoginSuccess.
     */
    private DJ_User localXMUser;
    /**
     * Holds the raw ext string of the last successful order response; balance is parsed from it.
     */
    private String mPayResult;
    /**
     * The current server request. onGotTokenInfo replaces it on every call, doStartPay creates one
     * only when it is null, and cancelling the progress dialog sets it to null.
     */
    private DJ_HttpInfoTask mUserInfoTask;
    /**
     * certified, control and adult are copied from a successful login response. In this class they
     * are only logged.
     */
    private String certified;
    private String control;
    private String adult;

    private DJ_DataFromAssets dataFromAssets;
    /**
     * Starts true in appInit and becomes false once updateUserInfoUi accepts a user. While it is
     * true, doStartPay returns at once and the tip-level anti-addiction notices stay silent. It
     * also makes a flag-0 login notification start a full login (state 0) instead of a token
     * refresh (state 3).
     */
    private boolean isLogout = true;    //【重要，控制用户是否退出逻辑】
    /**
     * Guards resumeLogin, so a second doLogin does not show the bar or the switch prompt again
     * while one is already up. It is cleared when the user switches account or the prompt ends.
     */
    private Boolean isShowBar = false;  //是否显示切换账号
    /**
     * Copy of the stored "loginState". doCheckLogin and the switch-user path write 1, and any
     * logout path writes 0.
     */
    private int loginState = 0;     //是否有登录状态
    private int loginType = 1; //登录方式
    /**
     * Parsed from reserved param 4. 0 uses the message bar, 1 uses mDjManager.switchLogin, and any
     * other value opens Tencent_LoginActivity_Pro. If parsing fails, the previous value stays,
     * which is 0 on the first init.
     */
    private int switchLoginType = 0; //切换后的登陆方式
    /**
     * onResume shows the YSDK debug icon only when this config value is exactly "true".
     */
    private String showDebugIcon = "";
    /**
     * Reserved param 2. Boolean.valueOf gives true only for "true" in any case, so an empty or
     * other value sends debug false.
     */
    private String debug = "";
    /**
     * Game coins for the current order, computed in startPayAfter as (amount / 100) * exchange.
     */
    private int money = 0; //充值金额对应的游戏币
    /**
     * Balance from the last order response. startPayAfter compares it with money to choose between
     * spending the balance and paying through YSDK.
     */
    private int balance = 0;
    /**
     * Set by the login-limit "noplay" rules. The next login-flow updateUserInfoUi consumes it and
     * skips the game start and the server check.
     */
    private boolean notAllowPlay;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private Tencent_ChannelManager() {
    }

    /**
     * Creates the instance lazily on the first call. Later calls return the same object, so every
     * field outlives logins, logouts and repeated appInit calls.
     */
    public static Tencent_ChannelManager getInstance() {
        if (instance == null) {
            instance = new Tencent_ChannelManager();
        }
        return instance;
    }

    /**
     * Passed to the custom login activity as the "mIsLandscape" extra.
     */
    protected boolean mIsLandscape;
    /**
     * Set only in doStartPay. Until the first payment it is null, and org.json's put with a null
     * value removes the key, so login requests carry no zoneid before then.
     */
    private String zoneId;
    protected static boolean isAccessTokenValid = true;

    //初始化相关
    private DJ_InitCallback mInitCallback;
    /**
     * mPayCallBack and mPayParams are stored by doStartPay and read later by the order response,
     * startPayAfter and payListener.
     */
    private DJ_PayCallBack mPayCallBack;
    private DJ_PayParams mPayParams;
    private DJ_ExitCallback mExitCallback;
    /**
     * Holds pf, pf_key, open_key, open_id and pay_token from the last login. The order request
     * adds loginType, debug and zoneid in place, and the same object goes to every checkPayInfo
     * call.
     */
    private JSONObject mExtJson;


    /**
     * Begins empty. YSDK login fills the channel id, name and token, and the server response fills
     * userId and token. onGotUserInfo replaces the object and clearLoginResult sets it to null,
     * after which doStartPay only shows a toast.
     */
    private DJ_UserInfoVo mChannelUserInfo = new DJ_UserInfoVo();

    /**
     * Created by each startPayAfter and then used by payListener for server-side verification.
     */
    private Tencent_CheckPay checkPay;

    /**
     * Called from onGotError. Clearing the user info also ends any pay attempt until the next
     * login.
     */
    private void clearLoginResult() {
        //清空相关登录数据
        mChannelUserInfo = null;

    }

    /**
     * Resets the logout and bar flags before anything else, so the state left by an earlier
     * session cannot leak into this init.
     */
    @Override
    public void appInit(Activity paramActivity, final boolean paramIsLandscape, final DJ_InitCallback paramInitCallback) {
        isLogout = true;
        isShowBar = false;
        mInitCallback = paramInitCallback;
        mIsLandscape = paramIsLandscape;
        mActivity = paramActivity;
        DJ_Log.d("ChannelManager-->appInit");
        initChannelData(paramActivity);
    }

    private void initChannelData(final Activity paramActivity) {
        DJ_Log.e("DJ_SimResolve----OAID:" + DJ_SimResolve.oaid);
        //1.初始化参数
        mExtJson = null;
        mLoginCallBack = null;
        loginType = 1;
        localXMUser = null;
        debug = "";
        mDjManager = new Tencent_DjManager();

        //初始化回调
        if (mInitCallback != null) {
            // Success is reported before the assets are read or any YSDK listener is registered,
            // and nothing later in init reports failure.
            mInitCallback.onSuccess("初始化成功");
        }

        //其他从assets中获取的参数
        dataFromAssets = new DJ_DataFromAssets(paramActivity);
        // Only logs. An exception from toString is caught and logged, and init carries on.
        try {
            DJ_Log.d("mIsLandscape:" + mIsLandscape);
            DJ_Log.d(dataFromAssets.toString());
        } catch (Exception e) {
            DJ_Log.d("初始化参数不能为空");
        }
        DJ_Log.d("初始化完成:init");
        // The reserved parameter names are set before any getter is read. Param 1 is read in
        // doStartPay, 2 below and in the pay request, 3 in showLoginScreen, and 4 just below.
        dataFromAssets.setmReservedParam1("zoneOff");
        dataFromAssets.setmReservedParam2("tencentDebug");
        dataFromAssets.setmReservedParam3("loginType");
        dataFromAssets.setmReservedParam4("switchType");
        showDebugIcon = DJ_Utils.getConfig(paramActivity, "debugIcon");
        // A missing or non-numeric value throws and is logged, which keeps the current
        // switchLoginType.
        try {
            switchLoginType = Integer.parseInt(dataFromAssets.getmReservedParam4());
        } catch (Exception e) {
            DJ_Log.e(e.toString());
        }
        debug = dataFromAssets.getmReservedParam2();

        // Registers the YSDK listeners last, after switchLoginType is known, because it decides
        // whether msgBar is built.
        initTencent(paramActivity);
    }


    @Override
    public void onCreate(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onDestroy");
    }


    /**
     * Registers the YSDK user, Bugly and anti-addiction listeners. For switchLoginType 0 it also
     * builds the message bar that offers an account switch while a stored session resumes.
     */
    private void initTencent(final Activity paramActivity) {
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                DJ_Log.d("ret:" + ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                DJ_Log.d("relationRet:" + relationRet);
            }

            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                DJ_Log.d("登录收到回调:" + ret);
                // Cleared on every login notification, whatever the flag.
                Tencent_LoginActivity.isLogin = false;
                // Flags 1001, 1002, 2002 and 2004 restart login through showLoginScreen. Several
                // others are ignored. 1004 and 2000 report failure and need mLoginCallBack set by
                // doLogin.
                switch (ret.flag) {
                    case 3105:
                        DJ_Log.d("会弹窗提示用户去完成实名认证eFlag.Login_User_Logout:3105");
                        // Runs the full logout, which clears the stored session, logs out of YSDK
                        // and notifies the game listener.
                        toLogout(paramActivity);
                        break;
                    case 1001:
                    case 1002:
                        showLoginScreen();
                        break;
                    // Flags 1003, 1005, 2001, 2003, 3102 and 3103 do nothing beyond logging, so
                    // the login simply waits and the game gets no callback.
                    case 1003:
                    case 1005:
                        break;
                    case 1004:
                        mLoginCallBack.onLoginFailed(1, "登录失败:未安装QQ,请安装QQ");
                        DJ_ToastUtils.show(mActivity, "未安装QQ,请安装QQ");
                        break;
                    case 2002:
                    case 2004:
                        showLoginScreen();
                        break;
                    case 2001:
                    case 2003:
                        break;
                    case 2000:
                        mLoginCallBack.onLoginFailed(1, "登录失败:未安装微信,请安装微信");
                        DJ_ToastUtils.show(mActivity, "未安装微信,请安装微信");
                        break;
                    case 3102:
                        break;
                    case 3103:
                        DJ_Log.d("由于实名认证导致的登录失败");
                        DJ_Log.d("mLoginCallBack:" + mLoginCallBack);
                        break;
                    // Unknown flags report failure only during a full login (isLogout true).
                    // Resetting the stored loginState makes the next doLogin show the login screen
                    // instead of resuming.
                    default:
                        if (mLoginCallBack != null && isLogout) {
                            mLoginCallBack.onLoginFailed(1, "登录失败");
                        }
                        DJ_Utils.storageData(mActivity, "loginState", 0);
                        break;
                    case 0:
                        DJ_Log.d("code:" + Tencent_LoginActivity.loginCode);
                        String userId = ret.open_id;
                        String accessToken = ret.getAccessToken();
                        String payToken = ret.getPayToken();
                        // Rebuilt on every successful login. A JSONException reopens the login
                        // screen, but the code below still stores the values and continues.
                        mExtJson = new JSONObject();
                        try {
                            mExtJson.put("pf", ret.pf);
                            mExtJson.put("pf_key", ret.pf_key);
                            mExtJson.put("open_key", accessToken);
                            mExtJson.put("open_id", userId);
                            mExtJson.put("pay_token", payToken);
                        } catch (JSONException e) {
                            showLoginScreen();
                            e.printStackTrace();
                        }

                        // Only non-empty values overwrite storage, so an empty field keeps
                        // whatever was stored before. ShowEnd later rebuilds the session from
                        // these keys.
                        if (!TextUtils.isEmpty(userId)) { //存储数据
                            DJ_Utils.storageData(mActivity, "userId", userId);
                        }
                        if (!TextUtils.isEmpty(accessToken)) {
                            DJ_Utils.storageData(mActivity, "token", accessToken);
                        }
                        if (!TextUtils.isEmpty(ret.pf)) {
                            DJ_Utils.storageData(mActivity, "pf", ret.pf);
                        }
                        if (!TextUtils.isEmpty(ret.pf_key)) {
                            DJ_Utils.storageData(mActivity, "pf_key", ret.pf_key);
                        }
                        // The access token is stored twice, as "token" and as "open_key", because
                        // ShowEnd reads both keys.
                        if (!TextUtils.isEmpty(accessToken)) {
                            DJ_Utils.storageData(mActivity, "open_key", accessToken);
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            DJ_Utils.storageData(mActivity, "open_id", userId);
                        }

                        if (!TextUtils.isEmpty(payToken)) {
                            DJ_Utils.storageData(mActivity, "pay_token", payToken);
                        }

                        // The open id serves as both the channel user id and the name.
                        mChannelUserInfo.setChannelUserId(userId);
                        mChannelUserInfo.setChannelUserName(userId);
                        mChannelUserInfo.setChannelToken(accessToken);
                        DJ_Log.d("isLogout:" + isLogout);
                        DJ_Log.d("mLoginCallBack:" + mLoginCallBack);
                        // A full login records the login method from
                        // Tencent_LoginActivity.loginCode and requests state 0. If a user is
                        // already logged in, state 3 only refreshes the server userId and token,
                        // because urlRequestEnd calls no listener for that state. Without a login
                        // callback, nothing is sent.
                        if (mLoginCallBack != null && isLogout) {
                            loginType =Tencent_LoginActivity.loginCode;
                            DJ_Utils.storageData(mActivity, "loginType", loginType);
                            DJ_Log.d("loginType:" + loginType);
                            DJ_Log.d("正常登录模式");
                            onGotTokenInfo(mActivity, 0);

                        } else if (mLoginCallBack != null) {
                            DJ_Log.d("刷新Token信息模式");
                            onGotTokenInfo(mActivity, 3);
                        }
                        break;
                }
            }
        });

        // 设置OpenSDK的Bugly上报功能回调
        YSDKApi.setBuglyListener(mTencentBuglyListener);

        //Step1 :设置OpenSDK的防沉迷功能回调
        DJ_Log.d("------setAntiAddictListener---------");
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                DJ_Log.d("------onTimeLimitNotify-------" + ret.ruleFamily);
                // Time-limit notices with a non-zero ret are ignored.
                if (ret.ret == 0) {
                    DJ_Log.d("------onTimeLimitNotify-------" + ret.ruleFamily);
                    // The "tip" rules show a dismissible warning only while logged in. The
                    // "noplay" rules pass true, so pressing OK logs out. Unlisted rule families go
                    // to executeInstruction. The numbers 1–5 are passed to DialogUtil as given.
                    switch (ret.ruleFamily) {
                        case "xg_holiday_tip": {
                            if (!isLogout){
                                orAllowGame("根据健康系统限制,由于你是未成年玩家，节假日仅能游戏3小时你今天已经玩了2小时，请注意休息", 3,false);
                            }
                            break;
                        }

                        case "xg_work_noplay": {
                            orAllowGame("根据健康系统限制,由于你是未成年玩家，工作日仅能游戏1.5小时。你今天已经进行游戏1.5小时了，不能继续游戏，请注意休息", 2,true);
                            break;
                        }
                        case "xg_alltime_noplaytime": {
                            orAllowGame("根据健康系统限制,由于你是未成年玩家，每天22:00-次日8:00无法登录游戏，请注意休息", 5,true);
                            break;
                        }
                        case "xg_work_tip": {
                            if (!isLogout){
                                orAllowGame("根据健康系统限制,由于你是未成年玩家，工作日仅能游戏1.5小时。你今天已经进行游戏1小时了，请注意休息", 1,false);
                            }
                            break;
                        }
                        case "xg_holiday_noplay": {
                            orAllowGame("根据健康系统限制,由于你是未成年玩家，节假日仅能游戏3小时。你今天已经进行游戏3小时了，不能继续游戏，请注意休息", 4,true);

                            break;
                        }
                        default: {
                            executeInstruction(ret);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                DJ_Log.d("------onLoginLimitNotify-------" + ret.ruleFamily);
                switch (ret.ruleFamily) {
                    case "xg_holiday_noplay": {
                        notAllowPlay = true;
                        orAllowGame("根据健康系统限制,由于你是未成年玩家，节假日仅能游戏3小时。你今天已经进行游戏3小时了，不能继续游戏，请注意休息", 4,true);
                        DJ_Log.d("------onLoginLimitNotify--RULE_HOLIDAY_NO_PLAY-----");
                        break;
                    }

                    case "xg_work_noplay": {
                        notAllowPlay = true;
                        orAllowGame("根据健康系统限制,由于你是未成年玩家，工作日仅能游戏1.5小时。你今天已经进行游戏1.5小时了，不能继续游戏，请注意休息", 2,true);
                        break;
                    }

                    case "xg_alltime_noplaytime": {
                        notAllowPlay = true;
                        orAllowGame("根据健康系统限制,由于你是未成年玩家，每天22:00-次日8:00无法登录游戏，请注意休息", 5,true);
                        break;
                    }

                    case "xg_holiday_tip": {
                        if (!isLogout){
                            orAllowGame("根据健康系统限制,由于你是未成年玩家，节假日仅能游戏3小时你今天已经玩了2小时，请注意休息", 3,false);
                        }
                        break;
                    }

                    case "xg_work_tip": {
                        if (!isLogout){
                            orAllowGame("根据健康系统限制,由于你是未成年玩家，工作日仅能游戏1.5小时。你今天已经进行游戏1小时了，请注意休息", 1,false);
                        }
                        break;
                    }
                    default:
                        executeInstruction(ret);
                        break;
                }
            }
        });

        // Step2 : 是否打开调试日志
        YSDKApi.setAntiAddictLogEnable(true);

        // The message bar exists only for switchLoginType 0; resumeLogin checks msgBar for null
        // before showing it.
        if (switchLoginType == 0) {
            msgBar = new DJ_MessageBar.Builder(mActivity)
                    .setMessage("正在登录中...")
                    .setLayoutGravity(Gravity.TOP)
                    .setAction("切换账号", new DJ_OnActionClickListener() {
                        // Switching account clears the stored session and logs out of YSDK. When
                        // APP_ID is "1016" the login dialog reopens directly; otherwise the game
                        // listener is told of the logout.
                        @Override
                        public void onClick() {
                            DJ_Log.i("切换账号啦");
                            isShowBar = false;
                            isLogout = true;
                            Tencent_LoginActivity.isLogin = false;
                            DJ_Utils.storageData(paramActivity, "loginType", 0);
                            DJ_Utils.storageData(paramActivity, "loginState", 0);
                            DJ_Utils.storageData(paramActivity, "pf", "");
                            DJ_Utils.storageData(paramActivity, "pf_key", "");
                            DJ_Utils.storageData(paramActivity, "open_key", "");
                            DJ_Utils.storageData(paramActivity, "open_id", "");
                            DJ_Utils.storageData(paramActivity, "pay_token", "");
                            YSDKApi.logout();
                            if (!"1016".equals(DJ_Constants.APP_ID)) {
                                getUserListener().onLogout(0, "注销成功");
                            } else {
                                showLoginDialog();
                            }

                        }

                        @Override
                        public void ShowEnd() {
                            isShowBar = false;
                            DJ_Log.i("播放结束");
                            // Aligns loginCode with the stored loginType, so later reads of the
                            // code match this resumed session.
                            Tencent_LoginActivity.loginCode =loginType;
                            if (!TextUtils.isEmpty(DJ_Utils.getData(mActivity, "userId", ""))) {
                                mChannelUserInfo.setChannelUserId(DJ_Utils.getData(mActivity, "userId", ""));
                                mChannelUserInfo.setChannelUserName(DJ_Utils.getData(mActivity, "userId", ""));
                            }
                            if (!TextUtils.isEmpty(DJ_Utils.getData(mActivity, "token", ""))) {
                                mChannelUserInfo.setChannelToken(DJ_Utils.getData(mActivity, "token", ""));
                                mExtJson = new JSONObject();  //这个是要传给服务器的
                                try {
                                    mExtJson.put("pf", DJ_Utils.getData(mActivity, "pf", ""));
                                    mExtJson.put("pf_key", DJ_Utils.getData(mActivity, "pf_key", ""));
                                    mExtJson.put("open_key", DJ_Utils.getData(mActivity, "open_key", ""));
                                    mExtJson.put("open_id", DJ_Utils.getData(mActivity, "open_id", ""));
                                    mExtJson.put("pay_token", DJ_Utils.getData(mActivity, "pay_token", ""));
                                } catch (JSONException e) {
                                    mLoginCallBack.onLoginFailed(1, "登录异常");
                                    e.printStackTrace();
                                }
                            }

                            // The login continues only if both a stored user id and a stored token
                            // exist. Otherwise the bar just ends and the game gets no callback.
                            if (!TextUtils.isEmpty(mChannelUserInfo.getChannelUserId())
                                    && !TextUtils.isEmpty(mChannelUserInfo.getChannelToken())) {
                                onGotTokenInfo(mActivity, 0);
                            }
                        }
                    });
        }


    }

    /**
     * True while an instruction dialog or web popup is open. Any type 1–3 instruction that arrives
     * meanwhile is dropped, not queued.
     */
    public boolean mAntiAddictExecuteState = false;

    private void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * Shows a YSDK anti-addiction instruction. Types 1 and 2 open a text dialog, type 3 opens a
     * web popup, and other types are ignored. When modal is 1, closing it logs the user out.
     * Execution is reported to YSDK as soon as the dialog or popup is shown.
     */
    public void executeInstruction(final AntiAddictRet ret) {
        final int modal = ret.modal;
        switch (ret.type) {
            case 1:
            case 2: {
                // The flag is set before the dialog opens and cleared only in the positive-button
                // handler, so a dialog closed any other way keeps later instructions from showing.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    DialogUtil.openZhiDialog(mActivity, ret.title, ret.content, 10, "知道了", false,
                            new DialogUtil.DialogClickCallBack() {

                                @Override
                                public void onClickPositive() {
                                    if (modal == 1) {
                                        toLogout(mActivity);
                                    }
                                    changeExecuteState(false);
                                }

                                @Override
                                public void onClickNegative() {
                                }
                            });
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            // Type 3 loads ret.url in a WebView inside a fixed 1000×1000 pixel PopupWindow.
            // Outside touches do not close it, so only the close button does.
            case 3: {
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    View view = View.inflate(mActivity, DJ_Utils.getLayoutId(mActivity, "dj_tencent_pop_window_web_layout"), null);
                    WebView webView = view.findViewById(DJ_Utils.getId(mActivity, "dj_tencent_pop_window_webview"));
                    Button btnClose = view.findViewById(DJ_Utils.getId(mActivity, "dj_tencent_pop_window_close"));

                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing it to a browser.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);

                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    // The close button runs the optional logout first, then dismisses the popup
                    // and clears the busy flag.
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (modal == 1) {
                                // 返回游戏登陆界面，重新登陆
                                toLogout(mActivity);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
        }
    }

    /**
     * Opens the health-limit dialog. Pressing OK logs out only when notContinueGame is true, and
     * the negative button does nothing.
     */
    private void orAllowGame(String message, int type,final boolean notContinueGame){
        DialogUtil.openDialog(mActivity, "游戏温馨提示", message, type, false, new DialogUtil.DialogClickCallBack() {
            @Override
            public void onClickPositive() {
                if (notContinueGame){
                    toLogout(mActivity);
                }
            }

            @Override
            public void onClickNegative() {

            }
        });
    }


    // 设置bugly上报回调
    public BuglyListener mTencentBuglyListener = new BuglyListener() {
        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return null;
        }
    };

    /**
     * A null user is ignored with only a log. Otherwise success is reported directly, without the
     * server check used by updateUserInfoUi.
     */
    @Override
    public void onGotAuthorizationCode(DJ_User paramLocalUser) {
        if (paramLocalUser == null) {
            DJ_Log.i("localXMUser:null");
            return;
        }
        DJ_Log.i("localXMUser=" + paramLocalUser);
        mLoginCallBack.onLoginSuccess(paramLocalUser);
    }


    @Override
    public void doLogin(Activity paramActivity, DJ_LoginCallBack paramLoginCallBack) {
        mActivity = paramActivity;
        mLoginCallBack = paramLoginCallBack;
        toDologin(paramActivity);
    }

    /**
     * Chooses between resuming and a fresh login from the stored state. For example, loginState 1
     * with loginType 2 resumes. loginState 1 with loginType 0, or loginState 0, shows the login
     * screen.
     */
    private void toDologin(Activity paramActivity) {
        DJ_Log.i("doLogin-->mIsLandscape=" + mIsLandscape);
        loginType = DJ_Utils.getData(paramActivity, "loginType", 0);
        DJ_Log.d("loginState:" + DJ_Utils.getData(paramActivity, "loginState", 0));
        DJ_Log.d("loginType:" + DJ_Utils.getData(paramActivity, "loginType", 0));
        loginState = DJ_Utils.getData(paramActivity, "loginState", 0);//登录状态
        if (loginState == 1) {
            if (1 == loginType
                    || 2 == loginType) {
                resumeLogin();
                DJ_Log.i("登录状态已存在: resumeLogin");
            } else {
                showLoginScreen(); //异常
                DJ_Log.i("登陆状态异常: showLoginScreen");
            }
        } else {
            showLoginScreen();
            DJ_Log.i("无登陆状态: showLoginScreen");
        }
    }

    /**
     * Reserved param 3 chooses the custom login activity only when it reads "true". Any exception,
     * or any other value, falls back to the Tencent_LoginActivity_Pro dialog.
     */
    private void showLoginScreen() {
        boolean customLogin = false;
        try {
            //获取是否为自定义登录界面
            customLogin = Boolean.valueOf(dataFromAssets.getmReservedParam3());
        } catch (Exception e) {
            DJ_Log.e(e.toString());
        }
        if (!customLogin) {
            showLoginDialog();
        } else {
            // Starts the activity on the UI thread; showLoginScreen is also called from YSDK
            // callbacks.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, Tencent_LoginActivity.class);
                    intent.putExtra("mIsLandscape", mIsLandscape);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Resumes a stored session in the UI chosen by switchLoginType. The first two modes reuse the
     * stored tokens when the prompt ends; the last opens the login dialog again.
     */
    private void resumeLogin() {
        if (switchLoginType == 0) { //msgBar方式
            if (!isShowBar && msgBar != null) {
                msgBar.show();
                isShowBar = true;
            }
        } else if (switchLoginType == 1) { //普通方式
            // Same switch and ShowEnd handling as the message bar in initTencent, but shown
            // through mDjManager.switchLogin.
            if (!isShowBar) {
                isShowBar = true;
                mDjManager.switchLogin(mActivity, new DJ_OnActionClickListener() {
                    @Override
                    public void onClick() {
                        DJ_Log.i("切换账号啦");
                        isShowBar = false;
                        isLogout = true;
                        Tencent_LoginActivity.isLogin = false;
                        DJ_Utils.storageData(mActivity, "loginType", 0);
                        DJ_Utils.storageData(mActivity, "loginState", 0);
                        DJ_Utils.storageData(mActivity, "pf", "");
                        DJ_Utils.storageData(mActivity, "pf_key", "");
                        DJ_Utils.storageData(mActivity, "open_key", "");
                        DJ_Utils.storageData(mActivity, "open_id", "");
                        DJ_Utils.storageData(mActivity, "pay_token", "");
                        YSDKApi.logout();
                        if (!"1016".equals(DJ_Constants.APP_ID)) {
                            getUserListener().onLogout(0, "注销成功");
                        } else {
                            showLoginDialog();
                        }

                    }

                    @Override
                    public void ShowEnd() {
                        isShowBar = false;
                        DJ_Log.i("播放结束");
                        Tencent_LoginActivity.loginCode =loginType;
                        if (!TextUtils.isEmpty(DJ_Utils.getData(mActivity, "userId", ""))) {
                            mChannelUserInfo.setChannelUserId(DJ_Utils.getData(mActivity, "userId", ""));
                            mChannelUserInfo.setChannelUserName(DJ_Utils.getData(mActivity, "userId", ""));
                        }
                        if (!TextUtils.isEmpty(DJ_Utils.getData(mActivity, "token", ""))) {
                            mChannelUserInfo.setChannelToken(DJ_Utils.getData(mActivity, "token", ""));
                            mExtJson = new JSONObject();  //这个是要传给服务器的
                            try {
                                mExtJson.put("pf", DJ_Utils.getData(mActivity, "pf", ""));
                                mExtJson.put("pf_key", DJ_Utils.getData(mActivity, "pf_key", ""));
                                mExtJson.put("open_key", DJ_Utils.getData(mActivity, "open_key", ""));
                                mExtJson.put("open_id", DJ_Utils.getData(mActivity, "open_id", ""));
                                mExtJson.put("pay_token", DJ_Utils.getData(mActivity, "pay_token", ""));
                            } catch (JSONException e) {
                                mLoginCallBack.onLoginFailed(1, "登录异常");
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(mChannelUserInfo.getChannelUserId())
                                && !TextUtils.isEmpty(mChannelUserInfo.getChannelToken())) {
                            onGotTokenInfo(mActivity, 0);
                        }
                    }
                });
            }
        } else {  //独立界面方式
            // Cancelling this dialog is reported as failure code 1 when APP_ID is "1016", and as
            // code 2 "取消登录" otherwise.
            Tencent_LoginActivity_Pro.show(mActivity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mLoginCallBack != null) {
                        if ("1016".equals(DJ_Constants.APP_ID)) {
                            mLoginCallBack.onLoginFailed(1, "登录失败");
                        } else {
                            mLoginCallBack.onLoginFailed(2, "取消登录");
                        }
                    }
                }
            });
        }
    }

    //SDK登陆
    private void showLoginDialog() {
        Tencent_LoginActivity_Pro.show(mActivity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tencent_LoginActivity_Pro.dismiss();  //隐藏
                if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginFailed(2, "取消登录");
                }
            }
        });
    }

    /**
     * Asks the server to confirm localXMUser. Success stores loginState 1 and reports the user.
     * Failure clears the stored session and reopens the login screen, but does not call
     * YSDKApi.logout or notify the game listener of a logout.
     */
    private void doCheckLogin() {
        DJ_CheckReLogin_Http checkReLogin_http = new DJ_CheckReLogin_Http(mActivity);
        checkReLogin_http.checkLogin(localXMUser, new DJ_CheckAfter<String>() {
            @Override
            public void afterSuccess(String result) {
                DJ_Log.d("Tencent:登录验证成功");
                // loginState 1 lets the next doLogin resume through resumeLogin instead of showing
                // the login screen.
                DJ_Utils.storageData(mActivity, "loginState", 1); //登录成功
                mLoginCallBack.onLoginSuccess(localXMUser);
            }

            @Override
            public void afterFailed(String result, Exception e) {
                DJ_ToastUtils.show(mActivity, "登录已失效,请重新登录");
                isLogout = true;
                DJ_Utils.storageData(mActivity, "loginType", 0);
                DJ_Utils.storageData(mActivity, "loginState", 0);
                DJ_Utils.storageData(mActivity, "pf", "");
                DJ_Utils.storageData(mActivity, "pf_key", "");
                DJ_Utils.storageData(mActivity, "open_key", "");
                DJ_Utils.storageData(mActivity, "open_id", "");
                DJ_Utils.storageData(mActivity, "pay_token", "");
                showLoginScreen();
                DJ_Log.d("Tencent:登录验证失败");
            }
        });
    }

    /**
     * Delegates to toLogout; paramObject is not used.
     */
    @Override
    public void doLogout(Activity paramActivity, Object paramObject) {
        toLogout(paramActivity);
    }

    /**
     * Ends the session locally and in YSDK, then tells the game listener. The stored "userId" and
     * "token" keys are not cleared, unlike the pf, key and pay-token entries.
     */
    private void toLogout(Activity paramActivity) {
        isLogout = true;
        Tencent_LoginActivity.isLogin = false;
        DJ_Utils.storageData(paramActivity, "loginType", 0);
        DJ_Utils.storageData(paramActivity, "loginState", 0);
        DJ_Utils.storageData(paramActivity, "pf", "");
        DJ_Utils.storageData(paramActivity, "pf_key", "");
        DJ_Utils.storageData(paramActivity, "open_key", "");
        DJ_Utils.storageData(paramActivity, "open_id", "");
        DJ_Utils.storageData(paramActivity, "pay_token", "");
        YSDKApi.logout();
        getUserListener().onLogout(0, "注销成功");
        DJ_Log.d("执行logout");
    }

    /**
     * The parameters are stored before the logout check, so a logged-out call leaves them set but
     * gets no pay callback at all.
     */
    @Override
    public void doStartPay(Activity paramActivity, DJ_PayParams paramPayParams, DJ_PayCallBack paramPayCallBack) {
        mActivity = paramActivity;
        mPayParams = paramPayParams;
        mPayCallBack = paramPayCallBack;
        if (isLogout) {
            DJ_Log.d("用户已经登出");
            return;
        }
        DJ_Log.d(".....请求应用服务器，开始pay支付");
        // An order is posted only when the server userId exists. An empty userId falls through
        // with no toast and no callback.
        if (mChannelUserInfo == null) {
            DJ_Log.d("服务器连接失败。。。  ");
            DJ_ToastUtils.show(mActivity, "服务器连接失败。。。");
        } else if (!TextUtils.isEmpty(mChannelUserInfo.getUserId())) {
            String zone = dataFromAssets.getmReservedParam1();

            // Reserved param 1 set to "true" takes the zone from DJ_GameRoleInfo.zoneId. An empty
            // value, or any other value, uses zone "1".
            if (!TextUtils.isEmpty(zone)) {  //单区单服和大区
                boolean isZoneOpen = Boolean.valueOf(zone);
                DJ_Log.d("zone:" + isZoneOpen);
                if (isZoneOpen) {
                    zoneId = DJ_GameRoleInfo.zoneId;
                } else {
                    zoneId = "1";
                }
            } else {
                zoneId = "1";
            }

            // Posts the order (state 2); the response continues in startPayAfter. A cancelled
            // login progress dialog has dropped the task, so a new one is made.
            if (mUserInfoTask == null) {
                mUserInfoTask = new DJ_HttpInfoTask();
            }
            mUserInfoTask.startWork(paramActivity, 2, "", this);
        }

    }

    //支付回调
    private PayListener payListener = new PayListener() {
        // Handles the YSDK recharge result. For ret 0, success, unknown and error states are all
        // checked with the server through checkPay, and only cancel skips that check. For a
        // non-zero ret, flag 3100 reports failure, flag 4001 reports cancel, and every other flag
        // is only logged, with no callback.
        @Override
        public void OnPayNotify(PayRet ret) {
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0:
                        DJ_Log.d(
                                "用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态："
                                        + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额："
                                        + ret.toString());
                        // When APP_ID is "1016", success is reported at once, before the server
                        // check below, whose onSuccess reports success again.
                        if ("1016".equals(DJ_Constants.APP_ID)) {
                            DJ_Log.d("OnPayNotify---->1,支付成功");
                            mPayCallBack.onPayCallback(0, "支付成功");
                            DJ_Log.d("OnPayNotify---->2,支付成功");
                        }


                        // Sends the amount, the coin value, the login ext JSON, the channel user
                        // id and the server order id, so the server can confirm delivery. A failed
                        // check only shows a toast; no pay callback follows.
                        checkPay.checkPayInfo(mPayParams.getAmount() + "",
                                money + "", mExtJson, mChannelUserInfo.getChannelUserId(),
                                mPayParams.getOrderId(),
                                new Tencent_CheckPayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        DJ_Log.d("OnPayNotify3,支付成功");
                                        mPayCallBack.onPayCallback(0, "支付成功");
                                    }

                                    @Override
                                    public void onFail() {
                                        DJ_Log.d("OnPayNotify,支付失败");
                                        DJ_ToastUtils.show(mActivity, "充值失败:如果扣费成功,转为可用余额");
                                    }
                                }

                        );


                        break;
                    case -1:
                        checkPay.checkPayInfo(mPayParams.getAmount() + "",
                                money + "", mExtJson, mChannelUserInfo.getChannelUserId(),
                                mPayParams.getOrderId(),
                                new Tencent_CheckPayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        DJ_Log.d("OnPayNotify-PAYSTATE_PAYUNKOWN,支付成功");
                                        mPayCallBack.onPayCallback(0, "支付成功");
                                    }

                                    @Override
                                    public void onFail() {
                                        DJ_Log.d("OnPayNotify-PAYSTATE—onfail");
                                        DJ_ToastUtils.show(mActivity, "充值失败:如果扣费成功,转为可用余额");
                                    }
                                }

                        );
                        DJ_Log.d(
                                "用户支付结果未知，建议查询余额：" + ret.toString());
                        break;
                    case 1:
                        mPayCallBack.onPayCallback(2, "取消支付");
                        DJ_Log.d("用户取消支付：" + ret.toString());
                        break;
                    // The failure is reported first. The server check still runs and may then
                    // report success, for a charge that went through after all.
                    case 2:
                        mPayCallBack.onPayCallback(1, "支付失败");
                        checkPay.checkPayInfo(mPayParams.getAmount() + "",
                                money + "", mExtJson, mChannelUserInfo.getChannelUserId(),
                                mPayParams.getOrderId(),
                                new Tencent_CheckPayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        DJ_Log.d("PAYSTATE_PAYERROR支付成功");
                                        mPayCallBack.onPayCallback(0, "支付成功");
                                    }

                                    @Override
                                    public void onFail() {
                                        DJ_Log.d("PAYSTATE_PAYERROR充值失败");
                                        DJ_ToastUtils.show(mActivity, "充值失败:如果扣费成功,转为可用余额");
                                    }
                                }

                        );
                        DJ_Log.d("支付异常" + ret.toString());
                        break;
                }
            } else {
                switch (ret.flag) {
                    case 3100:
                        mPayCallBack.onPayCallback(1, "支付失败:token失效");
                        break;
                    case 4002:
                        DJ_Log.d("支付失败，参数错误" + ret.toString());
                        break;
                    case 4001:
                        DJ_Log.d("用户取消支付：" + ret.toString());
                        mPayCallBack.onPayCallback(2, "支付取消");
                        break;
                    default:
                        DJ_Log.d("支付异常" + ret.toString());
                        break;
                }
            }
        }
    };

    /**
     * Converts the order amount into game coins and chooses how to pay. For example, amount 650
     * with the default exchange 10 gives 650 / 100 = 6, then 60 coins. With a balance of 60 or
     * more the user is asked to spend it. Otherwise YSDK recharge opens for "60" coins.
     */
    private void startPayAfter(final Activity paramActivity) {
        DJ_Log.d("调用支付，已经获取到参数。。。。。。。。。。");
        checkPay = new Tencent_CheckPay(paramActivity);
        // 10 is the fallback when the "exchange" config is missing or not an integer.
        int exchange = 10; //1元=10游戏币
        String e = DJ_Utils.getConfig(paramActivity, "exchange");
        if (!TextUtils.isEmpty(e)) {
            try {
                exchange = Integer.valueOf(e);
                DJ_Log.d("exchange:" + exchange);
            } catch (Exception error) {
                error.printStackTrace();
                DJ_Log.d("exchange 获取异常");
            }
        }

        // Integer division drops the remainder, so amount 650 and amount 600 both give 6 before
        // the exchange factor.
        money = (mPayParams.getAmount() / 100) * exchange;  //所要用来支付的金钱
        final String orderId = mPayParams.getOrderId();  //订单号
        DJ_Log.d("可用余额balance：" + balance);
        DJ_Log.d("充值金额为：" + money);
        if (balance >= (mPayParams.getAmount() / 100) * exchange) {
            AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity);
            builder.setTitle("是否消耗可用余额进行充值");
            builder.setCancelable(false);
            // The balance is shown in currency as a float. For example, balance 75 with exchange
            // 10 shows 7.5.
            builder.setMessage("充值金额:" + mPayParams.getAmount() / 100
                    + "元" + "\n可用余额:" + ((float) balance / (float) exchange) + "元");
            // The negative button, labelled "确定", spends the balance through checkPay; the
            // positive button, labelled "取消", reports a cancel. The dialog cannot be dismissed
            // otherwise.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPay.checkPayInfo(mPayParams.getAmount() + "",
                            money + "", mExtJson, mChannelUserInfo.getChannelUserId(),
                            mPayParams.getOrderId(),
                            new Tencent_CheckPayCallback() {
                                @Override
                                public void onSuccess() {
                                    DJ_Log.d("startPayAfter,支付成功");
                                    mPayCallBack.onPayCallback(0, "支付成功");
                                }

                                @Override
                                public void onFail() {
                                    DJ_Log.d("startPayAfter,支付失败");
                                    DJ_ToastUtils.show(mActivity, "充值失败:如果扣费成功,转为可用余额");
                                }
                            });
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DJ_Log.d("startPayAfter,支付取消");
                    mPayCallBack.onPayCallback(2, "取消支付");
                }
            });
            builder.show();
        } else {
            // The "product_icon" drawable is encoded as PNG bytes for the recharge screen. The
            // quality argument 100 has no effect on lossless PNG.
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
                    DJ_Utils.getId(mActivity, "product_icon", "drawable"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] payData = baos.toByteArray();
            DJ_Log.d("开始拉起腾讯支付");
            // zoneId comes from doStartPay and orderId from the server's order response. The coin
            // amount is passed as a string.
            YSDKApi.recharge(zoneId, "" + money, false, payData,
                    orderId, payListener);

        }
    }

    /**
     * Reports exit to the game straight away; no YSDK exit step runs here.
     */
    @Override
    public void doExitQuit(Activity paramActivity, DJ_ExitCallback paramExitCallback) {
        mActivity = paramActivity;
        mExitCallback = paramExitCallback;
        DJ_Log.d("已经执行doExitQuit。。。。");
        mExitCallback.onGameExit();
    }


    /**
     * The progress dialog is dismissed and mChannelUserInfo is replaced even when the new info is
     * null or invalid. In that case updateUserInfoUi does nothing, and the login ends without a
     * callback.
     */
    @Override
    public void onGotUserInfo(DJ_UserInfoVo paramSDKUserInfoVo, boolean isLoginFlow) {
        DJ_ProgressUtil.dismiss(mProgress);
        mChannelUserInfo = paramSDKUserInfoVo;
        if (paramSDKUserInfoVo == null) {
            DJ_Log.d("未获取到渠道 UserInfo");
        } else if (!paramSDKUserInfoVo.isValid()) {
            DJ_Log.e("用户信息获取失败");
        }
        updateUserInfoUi(isLoginFlow);
    }

    /**
     * Builds localXMUser from the server and channel ids. In the login flow it starts the game and
     * runs the server check. In the switch flow it stores loginState 1 and reports onSwitchUser
     * directly.
     */
    private void updateUserInfoUi(boolean isLoginFlow) {
        DJ_Log.d("updateUserInfoUi.....");
        if (mChannelUserInfo != null && mChannelUserInfo.isValid()) {
            localXMUser =
                    new DJ_User(mChannelUserInfo.getUserId(), mChannelUserInfo.getToken(), mChannelUserInfo.getChannelUserId()
                            , mChannelUserInfo.getChannelUserName(), mChannelUserInfo.getChannelToken());
            // Both branches clear isLogout, which enables payment and the tip-level anti-addiction
            // notices.
            if (isLoginFlow) {
                Tencent_LoginActivity.isLogin = false;
                isLogout = false;
                //执行登录游戏
                if (notAllowPlay) {
                    // A login-limit "noplay" rule arrived first, so the flag is consumed and the
                    // login stops here. The limit dialog's OK button logs out.
                    notAllowPlay = false;
                    DJ_Log.d("------onLoginLimitNotify---notAllowPlay---");
                } else {
                    //登记开始游戏
                    YSDKApi.setAntiAddictGameStart();
                    // The YSDK game start is registered just before this check, so anti-addiction
                    // timing begins even if the server check then fails.
                    doCheckLogin();
                }


            } else {
                Tencent_LoginActivity.isLogin = false;
                isLogout = false;
                //切换账号模式
                DJ_Utils.storageData(mActivity, "loginState", 1);
                // The switch flow skips doCheckLogin and reports the new user to the listener
                // directly.
                getUserListener().onSwitchUser(localXMUser, 0);
            }

        }
    }

    /**
     * Shows the progress dialog and sends the channel token to the server. state is the
     * startWork state: 0 login, 1 switch, 3 refresh.
     */
    public void onGotTokenInfo(final Activity paramActivity, int state) {
        // Each call makes a new task, so the isRunning guard of an earlier task does not stop this
        // request.
        mActivity = paramActivity;
        mUserInfoTask = new DJ_HttpInfoTask();
        // The progress dialog is created on the UI thread because YSDK callbacks may call this
        // from another thread. Its cancel handler only drops the task reference.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress = DJ_ProgressUtil.showByString(mActivity,
                        "正在请求服务器，请稍候……", new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mUserInfoTask != null) {
                                    mUserInfoTask = null;
                                }
                            }
                        });
            }
        });

        // The UI runnable may not have run yet, so this check normally finds the new task and
        // sends the request right away.
        if (mUserInfoTask != null) {
            DJ_Log.d(".....请求应用服务器，用AccessToken换取UserInfo");
            mUserInfoTask.startWork(paramActivity, state, mChannelUserInfo.getToken(), this);
        }
    }

    /**
     * The error code is ignored; any error drops the whole channel user info.
     */
    @Override
    public void onGotError(int code) {
        DJ_Log.d("onGotError,..... ");
        clearLoginResult();
    }

    @Override
    public void onStop(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onStop");
    }


    /**
     * Checked on every resume, so the icon appears each time the activity comes back.
     */
    @Override
    public void onResume(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onResume");
        if ("true".equals(showDebugIcon)) {
            YSDKApi.showDebugIcon(paramActivity);
        }

    }

    @Override
    public void onPause(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onPause");
    }

    @Override
    public void onRestart(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onRestart");
    }

    @Override
    public void onStart(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onStart");
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        DJ_Log.d("ChannelManager-->onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // YSDK must see activity results to finish logins that return through another app.
        DJ_Log.d("ChannelManager-->onActivityResult");
        // 登录流程回调处理
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onRestoreInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        DJ_Log.d("ChannelManager-->onConfigurationChanged");
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        DJ_Log.d("ChannelManager-->onRequestPermissionsResult,requestCode:" + requestCode);
    }

    @Override
    public void onDestroy(Activity activity) {
        DJ_Log.d("ChannelManager-->onDestroy");
    }

    /**
     * Only logs. doStartPay reads the role's zone from the static DJ_GameRoleInfo.zoneId, not from
     * this argument.
     */
    @Override
    public void setRoleData(Activity paramActivity, DJ_GameRoleInfo paramGameRoleInfo) {
        DJ_Log.d("ChannelManager-->setExtData:" + paramGameRoleInfo.toString());
    }


    /**
     * Sends one server request and routes its answer. States 0, 1 and 3 post a login to URL_LOGIN;
     * any other state posts an order to URL_PAY. The response is dispatched by its transType, and
     * the stored state chooses which callback hears about errors.
     */
    class DJ_HttpInfoTask implements UrlRequestCallBack {
        private DJ_HttpUtils mHttpUtils;

        private Activity mContext;


        /**
         * True from urlRequestStart until urlRequestEnd or urlRequestException. While it is true,
         * startWork only logs and returns.
         */
        public boolean isRunning = false;

        /**
         * Kept from startWork so the response and error handlers know whether this was a login (0,
         * 1, 3) or an order.
         */
        private int state;
        private DJ_UserInfoListener userInfo_listener;

        public DJ_HttpInfoTask() {
            mHttpUtils = new DJ_HttpUtils();

        }

        /**
         * Stores the context, state and listener only when idle, then builds the Ext JSON and
         * posts. The token argument is not read; the login map comes from mChannelUserInfo.
         */
        public void startWork(Activity context, int state, String token, DJ_UserInfoListener paramListener) {

            if (!isRunning) {
                this.mContext = context;
                this.state = state;
                this.userInfo_listener = paramListener;
                DJ_UserInfoParser parser = new DJ_UserInfoParser();
                if (state == 0 || 1 == state || 3 == state) {
                    JSONObject json = new JSONObject();
                    try {
                        // Only loginType 1 and 2 add a loginType key.
                        switch (loginType) {
                            case 1:
                                json.put("loginType", "QQ");
                                break;
                            case 2:
                                json.put("loginType", "WX");
                                break;
                        }

                        if(!TextUtils.isEmpty(debug)){
                            boolean isDebug =Boolean.valueOf(debug);
                            DJ_Log.d("isDebug:"+isDebug);
                            json.put("debug", isDebug);
                        } else{
                            json.put("debug", false);
                        }

                        // zoneId stays null until the first doStartPay, and a null put removes the
                        // key, so early logins send no zoneid.
                        json.put("zoneid", zoneId);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    //登陆
                    Map<String, String> map = DJ_HttpUtils.getLoginInfoRequest(mChannelUserInfo);
                    // The request map is built from the current mChannelUserInfo, so the channel
                    // id and token must be set before this call.
                    map.put("Ext", json.toString());

                    DJ_Log.d("json:" + json.toString());
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_LOGIN, map, this, parser);
                } else {
                    // Order requests reuse mExtJson and modify it in place. The loginType, debug
                    // and zoneid keys added here remain for the later checkPayInfo calls.
                    Map<String, String> payMap = DJ_HttpUtils.getPayInfoRequest(mPayParams, mChannelUserInfo);
                    try {
                        switch (loginType) {
                            case 1:
                                mExtJson.put("loginType", "QQ");
                                break;
                            case 2:
                                mExtJson.put("loginType", "WX");
                                break;
                        }

                        // Reads reserved param 2 afresh instead of using the debug field, with the
                        // same "true" check.
                        String debug = dataFromAssets.getmReservedParam2();
                        if(!TextUtils.isEmpty(debug)){
                            boolean isDebug =Boolean.valueOf(debug);
                            DJ_Log.d("isDebug:"+isDebug);
                            mExtJson.put("debug", isDebug);
                        } else{
                            mExtJson.put("debug", false);
                        }
                        mExtJson.put("zoneid", zoneId);
                        DJ_Log.i("zoneid:" + zoneId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payMap.put("Ext", mExtJson.toString());

                    DJ_Log.d("Ext:" + mExtJson.toString());
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_PAY, payMap, this, parser);
                }
            } else {
                DJ_Log.e("登录重新获取工作正在进行");
            }
        }

        @Override
        public void urlRequestStart(DJ_CallBackResult result) {
            isRunning = true;
        }

        /**
         * Always clears the running flag and the progress dialog before parsing, so a parse
         * failure cannot leave either behind.
         */
        @Override
        public void urlRequestEnd(DJ_CallBackResult result) {
            isRunning = false;
            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }
            try {
                if (result != null && result.obj != null) {
                    DJ_ResponseResultVO respvo = (DJ_ResponseResultVO) result.obj;
                    // CREATE_USER answers a login request, and CREATE_ORDER answers an order
                    // request.
                    if (respvo.transType.equals(DJ_TransType.CREATE_USER.toString())) {
                        if (respvo.code == 0) {
                            // A non-empty notice URL opens DJ_Notice before the login continues.
                            if (!TextUtils.isEmpty(respvo.notice)) {
                                Intent intent = new Intent();
                                intent.putExtra("url", respvo.notice);
                                intent.setClass(mActivity, DJ_Notice.class);
                                mActivity.startActivity(intent);
                            }
                            DJ_Log.d("登录接口返回success：" + respvo.msg);
                            certified = respvo.isCertiifed;
                            control = respvo.isControl;
                            adult = respvo.isAdult;  //防沉迷
                            DJ_Log.d("control:" + control + "," + "certified:" + certified + ",adult:" + adult);

                            // The server userId and token are stored for every login state. State
                            // 0 continues the login flow, state 1 the switch flow, and state 3
                            // notifies nobody.
                            mChannelUserInfo.setUserId(respvo.userId);
                            mChannelUserInfo.setToken(respvo.token);
                            if (state == 0) {
                                userInfo_listener.onGotUserInfo(mChannelUserInfo, true);
                            } else if (state == 1) {
                                userInfo_listener.onGotUserInfo(mChannelUserInfo, false);
                            }

                        } else {
                            // The failure text carries the server code and message. For example,
                            // code 5 with msg "x" gives "登录失败:5#x".
                            DJ_Log.d("登录接口返回fail：" + respvo.msg);
                            if (mProgress != null) {
                                DJ_ProgressUtil.dismiss(mProgress);
                                mProgress = null;
                            }
                            if (mLoginCallBack != null) {
                                mLoginCallBack.onLoginFailed(1, "登录失败:" + respvo.code + "#" + respvo.msg);
                            }
                        }
                    } else if (respvo.transType.equals(DJ_TransType.CREATE_ORDER.toString())) {
                        if (respvo.code == 0) {
                            DJ_Log.d("支付接口返回success：" + respvo.msg);
                            DJ_Log.d("订单号:-->" + respvo.orderId);
                            // The server's order id replaces the game's one, and this id goes to
                            // YSDK recharge and to every later check.
                            mPayParams.setOrderId(respvo.orderId);
                            mPayResult = respvo.ext;
                            JSONObject json = new JSONObject(mPayResult);
                            // ext must be JSON with an integer "balance". Otherwise the exception
                            // is caught below and reported through the pay callback.
                            balance = json.getInt("balance");
                            DJ_Log.d("mPayResult:" + mPayResult);
                            // Runs with the context saved by startWork, the activity that
                            // doStartPay passed in.
                            startPayAfter(mContext);
                        } else {
                            DJ_Log.d("支付接口返回fail：" + respvo.msg);

                            if (mProgress != null) {
                                DJ_ProgressUtil.dismiss(mProgress);
                                mProgress = null;
                            }
                            // The server's message is passed on as the failure text with code 1.
                            mPayCallBack.onPayCallback(1, respvo.msg);
                        }
                    } else {
                        // A response of any other type is only logged, so neither callback fires.
                        DJ_Log.d("接口传输不对，既不是登录也不是支付：" + respvo.msg);
                    }
                }
            } catch (Exception e) {
                // Any failure while handling either response is reported as a network error
                // through the pay callback for an order (state 2), else the login callback.
                DJ_Log.e("网络异常，请稍后再试" + e.toString());
                // Any exception, such as a missing "balance" or a cast failure, is shown as a
                // network error. For state 2 it goes to the pay callback, otherwise to the login
                // callback when one is set.
                DJ_ToastUtils.show(mActivity, "网络异常，请稍后再试");
                if (state == 2) {
                    mPayCallBack.onPayCallback(1, "网络异常，请稍后再试");
                } else if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginFailed(1, "网络异常，请稍后再试");
                }
            }

        }

        /**
         * Transport failure. It reports through the pay callback for state 2 and the login
         * callback otherwise, then dismisses the progress dialog.
         */
        @Override
        public void urlRequestException(DJ_CallBackResult result) {
            isRunning = false;
            DJ_Log.e("urlRequestException" + result.url + "," + result.param + "," + result.backString);
            DJ_ToastUtils.show(mActivity, "网络异常，请稍后再试");

            if (state == 2) {
                mPayCallBack.onPayCallback(1, "网络异常,请稍后再试");
            } else if (mLoginCallBack != null) {
                mLoginCallBack.onLoginFailed(1, "网络异常,请稍后再试");
            }

            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }

        }
    }


}
