/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

// Share: command type 2, to a chat (session) or to the timeline.
public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
			super(2);
		}
	}
}
