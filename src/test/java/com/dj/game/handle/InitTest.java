package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dj.tools.utils.DJ_Constants;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

public class InitTest extends PluginTestBase {
	@Test
	public void initReportsSuccessAndReadsTheSettings() throws Exception {
		assertEquals("init:初始化成功", events.get(0));
		assertEquals("1001", DJ_Constants.APP_ID);
		assertEquals("http://127.0.0.1:18760/login", DJ_Constants.URL_LOGIN);
		assertNotNull(YSDKApi.userListener);
		assertNotNull(YSDKApi.antiAddictListener);
		login();
		assertEquals("10001", user.getUserId());
		assertEquals("qq_open_id", user.getChannelUserId());
	}
}
