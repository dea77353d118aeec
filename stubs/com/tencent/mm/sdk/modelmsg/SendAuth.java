/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

// Sign-in: command type 1.
public final class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		public Req() {
			super(TYPE);
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		public Resp() {
			super(TYPE);
		}
	}
}
