/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 *
 * The Intent carries the command type under EXTRA_COMMAND_TYPE and each public field of the
 * request or response under its name; fields of nested objects as "message.title",
 * "message.mediaObject.webpageUrl" and so on. An answer also carries "errCode".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_COMMAND_TYPE = "commandType";
	private static final String EXTRA_ERR_CODE = "errCode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context);
	}

	private static class WXAPI implements IWXAPI {
		private final Context context;

		WXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Bundle extras = new Bundle();
			extras.putInt(EXTRA_COMMAND_TYPE, req.getType());
			putFields(extras, "", req);
			context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtras(extras));
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
				return false;
			}
			int type = extras.getInt(EXTRA_COMMAND_TYPE);
			if (extras.containsKey(EXTRA_ERR_CODE)) {
				BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
				setFields(resp, extras);
				handler.onResp(resp);
			} else {
				BaseReq req = new BaseReq(type);
				setFields(req, extras);
				handler.onReq(req);
			}
			return true;
		}

		private static void putFields(Bundle extras, String prefix, Object object) {
			for (Field field : object.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = get(field, object);
				String key = prefix + field.getName();
				if (value instanceof String) {
					extras.putString(key, (String) value);
				} else if (value instanceof Integer) {
					extras.putInt(key, (Integer) value);
				} else if (value instanceof byte[]) {
					extras.putByteArray(key, (byte[]) value);
				} else if (value != null) {
					putFields(extras, key + ".", value);
				}
			}
		}

		private static void setFields(Object object, Bundle extras) {
			for (Field field : object.getClass().getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && extras.containsKey(field.getName())) {
					try {
						field.set(object, extras.get(field.getName()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}

		private static Object get(Field field, Object object) {
			try {
				return field.get(object);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
