package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. Every Java bridge posts its messages to Lua through the running
 * instance, and the WeChat calls go through the one WeChat API made here.
 */
public class AppActivity extends Cocos2dxActivity {
	// The same app id that WXEntryActivity reports to Lua.
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	private static AppActivity _instance;
	private static IWXAPI _wxApi;

	public static AppActivity getInstance() {
		return _instance;
	}

	public static IWXAPI getWXAPI() {
		return _wxApi;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		_wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
	}

	// ConnectivityManager type of the active network, or -1 when there is none
	public int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	// battery level in percent, from the sticky ACTION_BATTERY_CHANGED broadcast
	public int getBatteryValue() {
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level * 100 / scale;
	}
}
