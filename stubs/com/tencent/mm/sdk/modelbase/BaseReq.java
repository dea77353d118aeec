/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 */
package com.tencent.mm.sdk.modelbase;

// A request to WeChat, or one from WeChat; the type is its command type.
public class BaseReq {
	public String transaction;
	private final int type;

	public BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
