package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -B test -Dtest=StartExample): Robolectric launches AppActivity, and this plays the
 * Lua scripts' part against the game server stand-in on loopback. CSMahjongSfs connects, logs in
 * and discards a tile; the server answers with the hand that is left. Each JSON message that
 * reaches Lua is printed as "lua function N <- ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void play() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		LuaFunction lua = new LuaFunction();
		try (GameServer server = new GameServer("GameZone")) {
			CSMahjongSfs.connectSfs(lua.id, server.getHost(), server.getPort(), 1);
			lua.next("CONNECT_SUCCESS");
			CSMahjongSfs.login("player1", "secret", "GameZone");
			lua.next("LOGIN_SUCCESS");

			CSMahjongSfs.disCard(12);
			GameServer.Request request = server.takeRequest(5000);
			System.out.println("server got " + request);

			SFSObject tile = new SFSObject();
			tile.putInt("tid", 13);
			tile.putInt("tnum", 23);
			tile.putInt("tstate", 0);
			SFSArray hand = new SFSArray();
			hand.addSFSObject(tile);
			SFSObject answer = new SFSObject();
			answer.putInt("s", 1);
			answer.putInt("tid", request.params.getInt("tid"));
			answer.putSFSArray("d", hand);
			server.sendExtension("SG_8136_013", answer);
			lua.next("SG_8136_013");
			CSMahjongSfs.distoryCommunication();
		}
	}
}
