/*
 * Runs the shared BridgeTest cases against FightTubeSfs, whose guarded request is sendExtentionMsg
 * sending C0EXT. It also checks how the c, d, e and f fields travel in each direction: strings and
 * byte arrays on the wire, and which server replies reach Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;

public class FightTubeSfsTest extends BridgeTest {
	@Override
	protected void connect(int luaFunctionId, String ip, int port, int sfsId) {
		FightTubeSfs.connectSfs(luaFunctionId, ip, port, sfsId);
	}

	@Override
	protected void login(String user, String pwd, String zone) {
		FightTubeSfs.login(user, pwd, zone);
	}

	@Override
	protected void destroy() {
		FightTubeSfs.distoryCommunication();
	}

	@Override
	protected String request() {
		FightTubeSfs.sendExtentionMsg("move", "d", "e", "f");
		return "C0EXT";
	}

	@Test
	public void messageTravelsInC0EXT() throws Exception {
		connectAndLogin();
		joinRoom(ROOM, true, obj(), true, "S0EXT");
		// c stays a string, while d, e and f are sent as the bytes of the given strings, so the
		// empty e arrives as an empty byte array.
		FightTubeSfs.sendExtentionMsg("move", "{\"x\":1}", "", "tail");
		GameServer.Request sent = nextRequest();
		assertEquals("C0EXT", sent.cmd);
		assertEquals(ROOM, sent.room);
		assertEquals("move", sent.params.getUtfString("c"));
		assertEquals("{\"x\":1}", new String(sent.params.getByteArray("d")));
		assertEquals("", new String(sent.params.getByteArray("e")));
		assertEquals("tail", new String(sent.params.getByteArray("f")));
	}

	@Test
	public void onlyS0EXTRepliesReachLua() throws Exception {
		connectAndLogin();
		// S1EXT is not relayed. Each S0EXT reaches Lua under its c value, with d, e and f turned
		// back into strings and s kept.
		server.sendExtension("S1EXT", obj("s", 1, "c", "other", "d", "x".getBytes(), "e", new byte[0], "f", new byte[0]));
		server.sendExtension("S0EXT", obj("s", 2, "c", "move", "d", "{\"x\":1}".getBytes(), "e", "E".getBytes(), "f", "F".getBytes()));
		server.sendExtension("S0EXT", obj("s", 3, "c", "empty", "d", new byte[0], "e", new byte[0], "f", new byte[0]));
		assertKeys(lua.next("move"), "s", 2, "d", "{\"x\":1}", "e", "E", "f", "F");
		JSONObject empty = lua.next("empty");
		// With an empty d payload, the Lua message's d holds a JSON text whose own d is an empty
		// string.
		assertEquals("", new JSONObject(empty.getString("d")).getString("d"));
		lua.assertQuiet();
	}
}
