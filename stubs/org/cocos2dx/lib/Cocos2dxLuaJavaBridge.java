/*
 * Stand-in for the cocos2d-x engine's Cocos2dxLuaJavaBridge. There are no Lua scripts here, so it
 * stands in for the Lua functions: each string sent to a function id is printed and kept, and
 * received(id) gives what that function has received so far, in order.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	private static final Map<Integer, List<String>> RECEIVED = new HashMap<Integer, List<String>>();

	public static synchronized void callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("lua function " + luaFunctionId + " <- " + value);
		if (!RECEIVED.containsKey(luaFunctionId)) {
			RECEIVED.put(luaFunctionId, new ArrayList<String>());
		}
		RECEIVED.get(luaFunctionId).add(value);
	}

	public static synchronized List<String> received(int luaFunctionId) {
		List<String> values = RECEIVED.get(luaFunctionId);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}
}
