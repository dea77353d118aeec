/*
 * Hands out, in arrival order, the JSON messages that Cocos2dxLuaJavaBridge.received lists for one
 * function id. The field read counts how many have been handed out, so next() moves forward
 * through that list and assertQuiet() checks that nothing lies beyond it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/** Plays one Lua function: reads, in order, the JSON messages that reach its id. */
public class LuaFunction {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
	private static final long WAIT_MS = 5000;

	/**
	 * Ids start at 1001, because incrementAndGet raises the shared counter from 1000 before it
	 * returns, and each instance gets its own id.
	 */
	public final int id = NEXT_ID.incrementAndGet();
	private int read;

	public JSONObject next() throws JSONException, InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		// Polls every 10 ms for up to 5000 ms and fails if no message arrives in that time.
		while (System.currentTimeMillis() < end) {
			List<String> received = Cocos2dxLuaJavaBridge.received(id);
			if (received.size() > read) {
				// read++ moves past the message being parsed, so the next call reads the one after
				// it.
				return new JSONObject(received.get(read++));
			}
			Thread.sleep(10);
		}
		fail("no message reached Lua function " + id);
		return null;
	}

	public JSONObject next(String cmd) throws JSONException, InterruptedException {
		JSONObject message = next();
		// The whole message is the failure text, so a wrong cmd shows what did arrive.
		assertEquals(message.toString(), cmd, message.getString("cmd"));
		return message;
	}

	// nothing more arrives for a while
	public void assertQuiet() throws InterruptedException {
		// Waits 300 ms, then fails if the list holds any message beyond those already read.
		Thread.sleep(300);
		List<String> received = Cocos2dxLuaJavaBridge.received(id);
		assertEquals("unexpected " + received, read, received.size());
	}
}
