/*
 * Bridges Lua calls to Android and WeChat services and sends results back to Lua as JSON strings
 * with a "cmd" key. initUtilsCall stores the Lua callback id and creates the lazy singleton; the
 * static helpers then post through sendMsgTolua, which queues the call on the GL thread of
 * AppActivity. WeChat login and share calls check installation first and report WCHAT_ERROR with
 * WECHAT_NOT_IINSTALL if the app is missing. Their results come back later through
 * WXEntryActivity. Clipboard work is posted to the UI thread.
 */
package cn.com.gardalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;

import cn.com.gardalix.QQPlatform20161028.R;
import cn.com.gardalix.QQPlatform20161028.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class UtilsCall {
	/**
	 * Created on the first getInstance call. The static reporters use this field directly, so
	 * before initUtilsCall or getInstance has run it is null. Their sends then throw, and the
	 * catch blocks only log it.
	 */
	private static UtilsCall _instense;
	/**
	 * Lua function handle given to initUtilsCall; it is static, so the most recent registration
	 * receives every message.
	 */
	private static int _luaFunctionId;

	public static UtilsCall getInstance() {
		if (_instense == null) {
			_instense = new UtilsCall();
		}
		return _instense;
	}

	// 初始化回调
	public static void initUtilsCall(int callBackFun) {
		_instense = UtilsCall.getInstance();
		_luaFunctionId = callBackFun;
	}

	// 复制
	public static void systemCopy(final String content) {
		// Clipboard access is posted to the UI thread rather than run on the calling thread.
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cmb = (ClipboardManager) AppActivity
						.getInstance().getSystemService(
								Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			}
		});
	}

	// 获取网络状态
	public static void getNetStatus() {
		try {
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", "NET_WORK_TYPE");
			dataValue.put("value", AppActivity.getInstance().getNetworkType());
			_instense.sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getNetStatus ");
		}
	}

	// 获取电量
	public static void getBatteryValue() {
		try {
			int value = AppActivity.getInstance().getBatteryValue();
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", "BATTERY_VALUE");
			dataValue.put("value", value);
			_instense.sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getBatteryValue ");
		}
	}

	// 微信登录
	public static void wchatLogin(String gameName, String scope) {
		// Nothing is sent when WeChat is missing, because checkWchtInstall has already told Lua;
		// otherwise the answer arrives in WXEntryActivity.onResp as WCHAT_AUTH_SUCCESS or
		// WCHAT_ERROR.
		if (checkWchtInstall()) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = scope;
			// gameName travels as the request's state value.
			req.state = gameName;
			AppActivity.getWXAPI().sendReq(req);
		}
	}

	// 检查微信是否安装
	private static boolean checkWchtInstall() {
		if (AppActivity.getWXAPI().isWXAppInstalled()) {
			return true;
		} else {
			try {
				JSONObject dataValue = new JSONObject();
				dataValue.put("cmd", "WCHAT_ERROR");
				dataValue.put("data", "WECHAT_NOT_IINSTALL");
				_instense.sendMsgTolua(dataValue.toString());
			} catch (Exception e) {
				System.err.println("ExtensionMessageError:::::::: wchatLogin ");
			}
		}
		return false;
	}

	// 微信支付
	public static void wchatPay(String appId, String nonce_str, String sign,
			String timeStamp, String prepay, String mch_id) {
		// Unlike login and sharing, payment sends without the install check; partnerId takes
		// mch_id and packageValue is the fixed "Sign=WXPay".
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = mch_id;
		request.prepayId = prepay;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = nonce_str;
		request.timeStamp = timeStamp;
		request.sign = sign;
		AppActivity.getWXAPI().sendReq(request);
	}

	// 分享链接到微信
	public static void shearLink(String path, String title,
			String description, int scene) {
		if (checkWchtInstall()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = path;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = BitmapFactory.decodeResource(AppActivity
					.getInstance().getResources(), R.drawable.icon);
			// The thumbnail is the app icon scaled to 120 by 120, and the full-size bitmap is
			// recycled once the scaled copy exists.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
			thumb.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Prefix plus the current millisecond clock labels each request, for example "webpage"
			// followed by that number.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			// Scene 1 selects the timeline; every other value, including 0, sends to a chat
			// session.
			if (scene == 1) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			AppActivity.getWXAPI().sendReq(req);
		}
	}

	// 分享场景到微信
	public static void shareScene(String path, String title,
			String description, int scene) {
		// Where the image can't be read, bmp is null and building the message throws: nothing is
		// sent and Lua gets WCHAT_ERROR with ERROR_INVALID_PARAMETERS.
		try {
			if (checkWchtInstall()) {
				// decodeFile reads the image at path from storage; the same bitmap feeds both the
				// image object and the 120 by 120 thumbnail.
				Bitmap bmp = BitmapFactory.decodeFile(path);

				WXImageObject imgObj = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "img" + System.currentTimeMillis();
				req.message = msg;
				if (scene == 1) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}

				AppActivity.getWXAPI().sendReq(req);
			}
		} catch (Exception e) {
			try {
				JSONObject dataValue = new JSONObject();
				dataValue.put("cmd", "WCHAT_ERROR");
				dataValue.put("data", WXEntryActivity.ERROR_INVALID_PARAMETERS);
				_instense.sendMsgTolua(dataValue.toString());
			} catch (Exception e1) {
				System.err.println("ExtensionMessageError:::::::: shareScene ");
			}
		}
	}

	/**
	 * Every message to Lua passes through here; the call is queued on the GL thread, and msg is
	 * captured as final for the Runnable.
	 */
	public void sendMsgTolua(final String msg) {
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId,
						msg);
			}
		});
	}
}
