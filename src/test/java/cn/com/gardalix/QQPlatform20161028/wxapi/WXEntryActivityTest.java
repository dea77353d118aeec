/*
 * Checks under Robolectric how WXEntryActivity turns WeChat's answers into Lua messages. Before
 * each test, AppActivity is launched and the test's LuaFunction is registered with UtilsCall. Each
 * test then starts WXEntryActivity with an intent whose commandType, errCode and code extras play
 * WeChat's reply, and checks what reaches Lua. The answer helper also checks that the activity
 * finishes after handling the reply.
 */
package cn.com.gardalix.QQPlatform20161028.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.gardalix.utils.UtilsCall;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaFunction;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final LuaFunction lua = new LuaFunction();

	@Before
	public void launch() {
		Robolectric.buildActivity(AppActivity.class).setup();
		UtilsCall.initUtilsCall(lua.id);
	}

	@Test
	public void authorizationReachesLuaWithItsCode() throws Exception {
		// A commandType of 1 with errCode 0 is reported as an authorization success. The message
		// carries the app id set in AppActivity and the code exactly as given.
		JSONObject message = answer(new Intent().putExtra("commandType", 1).putExtra("errCode", 0).putExtra("code", "c0de"));
		assertEquals("WCHAT_AUTH_SUCCESS", message.getString("cmd"));
		assertEquals("YOUR_WECHAT_APP_ID", message.getString("appid"));
		assertEquals("c0de", message.getString("code"));
	}

	@Test
	public void otherSuccessesAndEachErrorReachLua() throws Exception {
		assertEquals("WCHAT_OTHER_SUCCESS", answer(response(2, 0)).getString("cmd"));
		// The two arrays are paired by index, so errCode -1 must give ERROR_COMMON and -6 must
		// give ERROR_UNKNOWN. Reordering one array without the other breaks the test.
		int[] codes = { -1, -2, -3, -4, -5, -6 };
		String[] errors = { "ERROR_COMMON", "ERROR_USER_CANCEL", "ERROR_SENT_FAILED", "ERROR_AUTH_DENIED",
				"ERROR_UNSUPPORT", "ERROR_UNKNOWN" };
		for (int i = 0; i < codes.length; i++) {
			JSONObject message = answer(response(5, codes[i]));
			assertEquals("WCHAT_ERROR", message.getString("cmd"));
			assertEquals(errors[i], message.getString("data"));
		}
	}

	@Test
	public void requestFromWeChatOnlyFinishes() throws Exception {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("commandType", 4)).create().get();
		assertTrue(activity.isFinishing());
		// Unlike the answers above, a commandType of 4 closes the activity without sending
		// anything to Lua.
		lua.assertQuiet();
	}

	private static Intent response(int type, int errCode) {
		return new Intent().putExtra("commandType", type).putExtra("errCode", errCode);
	}

	/** WeChat starts the activity with its answer: Lua gets one message and the activity finishes. */
	private JSONObject answer(Intent intent) throws Exception {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		return lua.next();
	}
}
