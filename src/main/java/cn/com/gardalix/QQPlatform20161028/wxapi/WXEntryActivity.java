/*
 * Receives WeChat SDK callbacks and forwards their outcome to the Lua layer as JSON messages.
 * onCreate and onNewIntent pass the launching intent to the shared API object from AppActivity,
 * whose handleIntent calls back onReq or onResp on this activity. onResp turns the result into a
 * "cmd" message and sends it through UtilsCall.sendMsgTolua, which relies on the Lua callback
 * registered by UtilsCall.initUtilsCall. The message is WCHAT_AUTH_SUCCESS with the auth code,
 * WCHAT_OTHER_SUCCESS, or WCHAT_ERROR with one of the error constants. Both callbacks finish the
 * activity once they have handled the event.
 */
package cn.com.gardalix.QQPlatform20161028.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Error codes sent to Lua as the "data" of WCHAT_ERROR; ERROR_INVALID_PARAMETERS is also sent
	 * by UtilsCall.shareScene.
	 */
	public static final String ERROR_COMMON = "ERROR_COMMON";
	public static final String ERROR_SENT_FAILED = "ERROR_SENT_FAILED";
	public static final String ERROR_AUTH_DENIED = "ERROR_AUTH_DENIED";
	public static final String ERROR_UNSUPPORT = "ERROR_UNSUPPORT";
	public static final String ERROR_USER_CANCEL = "ERROR_USER_CANCEL";
	public static final String ERROR_WECHAT_NOT_INSTALLED = "ERROR_WECHAT_NOT_INSTALLED";
	public static final String ERROR_INVALID_PARAMETERS = "ERROR_INVALID_PARAMETERS";
	public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";
	public static final String WECHAT_NOT_IINSTALL = "WECHAT_NOT_IINSTALL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivity.getWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the running activity is
		// reused.
		setIntent(intent);
		AppActivity.getWXAPI().handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not processed; the activity just closes.
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) { // 请求结果
		case BaseResp.ErrCode.ERR_OK:

			// Type 1 is taken as a SendAuth response, which sendAuthSuccess casts to
			// SendAuth.Resp; each success case returns, so control never falls into the error
			// cases below.
			switch (resp.getType()) {
			case 1: // SendAuth 授权
				sendAuthSuccess(resp);
				finish();
				return;
			default:
				sendOtherSuccess();
				finish();
				return;
			}

		case BaseResp.ErrCode.ERR_COMM:
			sendWchatErrorMsg(ERROR_COMMON);
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			sendWchatErrorMsg(ERROR_SENT_FAILED);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			sendWchatErrorMsg(ERROR_AUTH_DENIED);
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			sendWchatErrorMsg(ERROR_UNSUPPORT);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			sendWchatErrorMsg(ERROR_USER_CANCEL);
			break;
		// Any result code not listed above reports ERROR_UNKNOWN.
		default:
			sendWchatErrorMsg(ERROR_UNKNOWN);
			break;
		}
		finish();
	}

	// 授权成功返回到lua层
	protected void sendAuthSuccess(BaseResp resp) {
		SendAuth.Resp res = (SendAuth.Resp) resp;
		try {
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", "WCHAT_AUTH_SUCCESS");
			dataValue.put("appid", "YOUR_WECHAT_APP_ID");
			// res.code is the code WeChat returns for the authorized login; Lua receives it
			// together with the appid under WCHAT_AUTH_SUCCESS.
			dataValue.put("code", res.code);
			UtilsCall.getInstance().sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
		}
	}

	//其他成功  发送成功
	protected void sendOtherSuccess() {
		try {
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", "WCHAT_OTHER_SUCCESS");
			UtilsCall.getInstance().sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendOtherSuccess ");
		}
	}

	// 失败返回到lua层
	private void sendWchatErrorMsg(String errorMsg) {
		try {
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", "WCHAT_ERROR");
			dataValue.put("data", errorMsg);
			UtilsCall.getInstance().sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
		}
	}
}
