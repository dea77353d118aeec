/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine itself is not part of this
 * project). It keeps only what the Java bridges use: runOnGLThread runs each Runnable in the
 * order it was posted, on one thread named "GL" that stands for the engine's render thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GL");
		thread.setDaemon(true);
		return thread;
	});

	public void runOnGLThread(final Runnable runnable) {
		GL_THREAD.execute(runnable);
	}
}
