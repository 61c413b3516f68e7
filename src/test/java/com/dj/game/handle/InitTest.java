/*
 * Checks what appInit leaves in place, and the storage, settings, exit and lifecycle calls the
 * channel manager passes through.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

public class InitTest extends PluginTestBase {
	@Test
	public void initReportsSuccessAndReadsTheSettings() {
		// setUpPlugin has already run appInit, so the init report is the only event.
		assertEquals("[init:初始化成功]", events.toString());
		// Init fills these constants from the test settings.
		assertEquals("1001", DJ_Constants.APP_ID);
		assertEquals("tencent", DJ_Constants.CHANNEL_ID);
		assertEquals("http://127.0.0.1:18760/login", DJ_Constants.URL_LOGIN);
		assertNotNull(YSDKApi.userListener);
		assertNotNull(YSDKApi.antiAddictListener);
		assertNotNull(YSDKApi.buglyListener);
	}

	@Test
	public void storageAndSettingsRules() {
		// storageData keeps both strings and ints, and getData returns the given default for keys
		// that were never stored.
		DJ_Utils.storageData(activity, "token", "abc");
		DJ_Utils.storageData(activity, "loginState", 1);
		assertEquals("abc", DJ_Utils.getData(activity, "token", ""));
		assertEquals(1, DJ_Utils.getData(activity, "loginState", 0));
		assertEquals("none", DJ_Utils.getData(activity, "pf", "none"));
		assertEquals(-1, DJ_Utils.getData(activity, "loginType", -1));

		DJ_DataFromAssets settings = new DJ_DataFromAssets(activity);
		// Reserved params name setting keys: a present key yields its value, an absent key yields
		// "", and an unset param also reads "".
		settings.setmReservedParam1("switchType");
		settings.setmReservedParam2("absent");
		assertEquals("0", settings.getmReservedParam1());
		assertEquals("", settings.getmReservedParam2());
		assertEquals("", settings.getmReservedParam3());
		// getConfig returns "" for a key missing from the settings.
		assertEquals("10", DJ_Utils.getConfig(activity, "exchange"));
		assertEquals("", DJ_Utils.getConfig(activity, "absent"));
	}

	@Test
	public void exitAndLifecycleReachTheGameAndTheSdk() {
		// Exit reaches the game's callback, while resume and activity results reach the SDK as the
		// same objects.
		manager.doExitQuit(activity, () -> events.add("exit"));
		assertEquals("exit", events.get(events.size() - 1));
		manager.onResume(activity);
		assertSame(activity, YSDKApi.debugIconShownOn);
		Intent data = new Intent("result");
		manager.onActivityResult(activity, 1, 2, data);
		assertSame(data, YSDKApi.lastActivityResult);
	}
}
