/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 */
package com.tencent.mm.sdk.modelbase;

// WeChat's answer to a request of the same command type.
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
