/*
 * Checks that the manifest makes AppActivity the package's only launcher activity. It also checks
 * that launching it sets the static instance and creates the WeChat API.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launcherStartsAppActivityWithItsWeChatApi() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(activity.getPackageName());
		List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(launcher, 0);
		// Exactly one match is required, so adding a second launcher activity to the package would
		// fail this check.
		assertEquals(1, found.size());
		assertEquals(AppActivity.class.getName(), found.get(0).activityInfo.name);
		assertSame(activity, AppActivity.getInstance());
		assertNotNull(AppActivity.getWXAPI());
	}
}
