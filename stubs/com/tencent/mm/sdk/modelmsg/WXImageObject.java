/*
 * Stand-in for the WeChat SDK (WeChat sign-in, pay and share are not rebuilt here): only the types
 * and members that this app calls. It grants no sign-in and no payment by itself; requests go to
 * WeChat, where installed, through an Intent, and WeChat's answers come back through one.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	// The image is copied as PNG bytes, so the bitmap may be recycled afterwards.
	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		imageData = output.toByteArray();
	}
}
