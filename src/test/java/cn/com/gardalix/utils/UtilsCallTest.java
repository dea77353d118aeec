/*
 * Exercises the UtilsCall bridge from Lua's side under Robolectric. After AppActivity is launched
 * and the test's Lua function is registered, each test calls one static UtilsCall method. It then
 * checks either the message Lua receives (network type, battery level, WeChat error) or the
 * Android side effect: the clipboard contents or the intent sent to WeChat. Requests meant for
 * WeChat are captured by sendToWeChat. That helper first installs a package under WeChat's name so
 * the call gets past the not-installed check, then returns the extras of the one activity started.
 */
package cn.com.gardalix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaFunction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsCallTest {
	private final LuaFunction lua = new LuaFunction();
	private AppActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Registering the Lua id after the launch routes every later bridge reply to this test's
		// LuaFunction.
		UtilsCall.initUtilsCall(lua.id);
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		UtilsCall.systemCopy("room 123456");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room 123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void networkTypeIsTheActiveNetworksOrMinusOne() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow makes Wi-Fi the active network, so Lua gets ConnectivityManager.TYPE_WIFI.
		// Clearing the active network afterwards must give -1 instead.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UtilsCall.getNetStatus();
		assertEquals(ConnectivityManager.TYPE_WIFI, lua.next("NET_WORK_TYPE").getInt("value"));
		shadowOf(manager).setActiveNetworkInfo(null);
		UtilsCall.getNetStatus();
		assertEquals(-1, lua.next("NET_WORK_TYPE").getInt("value"));
	}

	@Test
	public void batteryValueIsInPercent() throws Exception {
		// A level of 30 on a scale of 60 gives 30 * 100 / 60 = 50 percent. The broadcast is
		// sticky, so it can be read back later without a live receiver.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
		UtilsCall.getBatteryValue();
		assertEquals(50, lua.next("BATTERY_VALUE").getInt("value"));
	}

	@Test
	public void loginWithoutWeChatTellsLuaAndSendsNothing() throws Exception {
		// No WeChat package is installed in this test. The login therefore reports
		// WECHAT_NOT_IINSTALL under WCHAT_ERROR and starts no activity.
		UtilsCall.wchatLogin("game", "snsapi_userinfo");
		assertEquals("WECHAT_NOT_IINSTALL", lua.next("WCHAT_ERROR").getString("data"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loginAsksWeChatForAuthorization() {
		Bundle sent = sendToWeChat(() -> UtilsCall.wchatLogin("game", "snsapi_userinfo"));
		// commandType 1 marks the authorization request, and the scope and state arrive exactly as
		// passed.
		assertEquals(1, sent.getInt("commandType"));
		assertEquals("snsapi_userinfo", sent.getString("scope"));
		assertEquals("game", sent.getString("state"));
	}

	@Test
	public void payRequestCarriesTheOrder() {
		// The arguments are, in order: app id, nonce, sign, timestamp, prepay id and partner id.
		// The package value is the fixed text Sign=WXPay rather than any of the arguments.
		Bundle sent = sendToWeChat(() -> UtilsCall.wchatPay("app", "nonce", "sign", "1700000000", "prepay", "mch"));
		assertEquals(5, sent.getInt("commandType"));
		assertEquals("app", sent.getString("appId"));
		assertEquals("mch", sent.getString("partnerId"));
		assertEquals("prepay", sent.getString("prepayId"));
		assertEquals("Sign=WXPay", sent.getString("packageValue"));
		assertEquals("nonce", sent.getString("nonceStr"));
		assertEquals("1700000000", sent.getString("timeStamp"));
		assertEquals("sign", sent.getString("sign"));
	}

	@Test
	public void linkGoesToTheTimelineForScene1AndToAChatOtherwise() {
		// A scene argument of 1 gives WeChat scene 1, while 2 gives scene 0, as checked at the
		// end. The thumbnail arrives re-encoded at 120 by 120 pixels.
		Bundle sent = sendToWeChat(() -> UtilsCall.shearLink("http://example.com/r", "title", "text", 1));
		assertEquals(2, sent.getInt("commandType"));
		assertEquals(1, sent.getInt("scene"));
		assertEquals("http://example.com/r", sent.getString("message.mediaObject.webpageUrl"));
		assertEquals("title", sent.getString("message.title"));
		assertEquals("text", sent.getString("message.description"));
		assertSize(120, 120, sent.getByteArray("message.thumbData"));
		assertEquals(0, sendToWeChat(() -> UtilsCall.shearLink("http://example.com/r", "t", "d", 2)).getInt("scene"));
	}

	@Test
	public void sceneImageIsSharedFromItsFile() throws Exception {
		File file = File.createTempFile("scene", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 200 by 100 image is written so that the shared full image can be told apart from
			// the 120 by 120 thumbnail.
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bundle sent = sendToWeChat(() -> UtilsCall.shareScene(file.getPath(), "title", "text", 0));
		assertEquals(0, sent.getInt("scene"));
		assertSize(200, 100, sent.getByteArray("message.mediaObject.imageData"));
		assertSize(120, 120, sent.getByteArray("message.thumbData"));
	}

	/** With WeChat installed, the call hands one request to WeChat's package. */
	private Bundle sendToWeChat(Runnable call) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package under this name is the step the not-installed login test leaves
		// out.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		call.run();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		return sent.getExtras();
	}

	/**
	 * Decodes the bytes as a bitmap and compares its size. A null or undecodable array fails with
	 * an exception rather than an assertion.
	 */
	private static void assertSize(int width, int height, byte[] image) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
