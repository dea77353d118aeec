package org.cocos2dx.lua;

import java.util.Arrays;

import org.junit.Test;

public class PhzSfsTest extends BridgeTest {
	@Override
	protected void connect(int luaFunctionId, String ip, int port, int sfsId) {
		PhzSfs.connectSfs(luaFunctionId, ip, port, sfsId);
	}

	@Override
	protected void login(String user, String pwd, String zone) {
		PhzSfs.login(user, pwd, zone);
	}

	@Override
	protected void destroy() {
		PhzSfs.distoryCommunication();
	}

	@Override
	protected String request() {
		// The returned command must match what the ready call sends, as the inRoomReadyMode line
		// in the first test shows.
		PhzSfs.inRoomReadyMode();
		return "C8827_202";
	}

	@Test
	public void requestsReachTheServerInTheLastJoinedRoom() throws Exception {
		connectAndLogin();
		joinRoom(ROOM, true, obj(), true, "S8827_205");
		// Expected strings follow GameServer.Request.toString: cmd, then params, then " in " and
		// the room. The "in Room1" suffix means the request went to the room joined just before,
		// not to the zone.
		assertRequest("C8827_201 {} in Room1", () -> PhzSfs.getGameInfoMode());
		assertRequest("C8827_101 {iscreate=true, num=4, type=2, roomId=0} in Room1", () -> PhzSfs.createRoomMode(true, 4, 2, 0));
		assertRequest("C8827_101 {iscreate=false, rnum=123456} in Room1", () -> PhzSfs.joinRoomMode(false, 123456));
		assertRequest("C8827_209 {} in Room1", () -> PhzSfs.isInRoomMode());
		assertRequest("C8827_204 {} in Room1", () -> PhzSfs.getRoomInfoMode());
		assertRequest("C8827_202 {} in Room1", () -> PhzSfs.inRoomReadyMode());
		assertRequest("C8827_205 {} in Room1", () -> PhzSfs.userAskDismissMode());
		assertRequest("C8827_206 {isAccept=true} in Room1", () -> PhzSfs.acceptDismissMode(true));
		assertRequest("C8827_102 {} in Room1", () -> PhzSfs.userExitRoomMode());
		assertRequest("C8827_203 {msg=m} in Room1", () -> PhzSfs.nMsgMode("m"));
		assertRequest("C8827_211 {isOnline=false} in Room1", () -> PhzSfs.updateOnlineMode(false));
		assertRequest("C8827_210 {type=1, txt=hi} in Room1", () -> PhzSfs.speak(1, "hi"));
		assertRequest("CR8827_04 {card=7} in Room1", () -> PhzSfs.outCardMode(7));
		assertRequest("CR8827_03 {type=2, card=7, cards=7,7,7} in Room1", () -> PhzSfs.ctrlCardMode(7, 2, "7,7,7"));
		assertRequest("C8827_208 {} in Room1", () -> PhzSfs.getUserCardMode());
		assertRequest("CS8827_07 {} in Room1", () -> PhzSfs.getRankMode());
	}

	@Test
	public void lobbyEntryGoesWithoutRoomOrWindow() throws Exception {
		// Connects without logging in and without joining any room.
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
		// No " in " suffix means the lobby request went to the zone with a null room.
		assertRequest("C8827_213 {}", () -> PhzSfs.askEnterLobbyRoomMode());
		lua.assertQuiet();
	}

	@Test
	public void everyServerCommandReachesLua() throws Exception {
		connectAndLogin();
		// Each command in this list is passed to assertRelayed.
		assertRelayed("S8827_205", "S8827_216", "S8827_201", "S8827_S06", "S8827_02", "S8827_206", "S8827_202",
				"S8827_103", "S8827_207", "S8827_208", "SR8827_55", "S8827_104", "S8827_101", "S8827_102",
				"S8827_203", "S8827_210", "S8827_213", "S8827_S01", "S8827_105", "SR8827_51", "S8827_S04",
				"SR8827_04", "SR8827_52", "SR8827_53", "SR8827_03", "S8827_211", "S8827_S02", "SC8827_07",
				"SC8827_11");
		// Any extra or duplicated relay would show up here as an unread message.
		lua.assertQuiet();
	}

	@Test
	public void arraysBecomeNumberedKeysAndIncompleteMessagesAreDropped() throws Exception {
		connectAndLogin();
		// Sent with only chair: if it were relayed, the next() below would read it first and fail
		// its cmd check.
		server.sendExtension("S8827_202", obj("chair", 1));
		server.sendExtension("SR8827_53", obj("uid", 5, "pos", 1, "lastNum", 20));
		// The server sent no card, yet Lua sees card -1 along with lastNum 20.
		assertKeys(lua.next("SR8827_53"), "card", -1, "lastNum", 20);
		server.sendExtension("S8827_206", obj("chair", Arrays.asList(0, 1), "uid", Arrays.asList(11, 12),
				"ready", Arrays.asList(1, 0), "online", Arrays.asList(1, 1), "nick", Arrays.asList("a", "b"),
				"ipArr", Arrays.asList("ip1", "ip2"), "gold", Arrays.asList(100L, 200L), "head", Arrays.asList(3, 4),
				"headUrl", Arrays.asList("u1", "u 2"), "sex", Arrays.asList(1, 2), "hid", 0, "roomId", 9,
				"allTimes", 8, "roomCount", 1, "status", 0, "backup", "", "gameType", 2));
		// Array entries become key_N with N counted from 1, so chair_2 is 1 and uid_2 is 12, and
		// userSize is the length 2. The space in "u 2" arrives as "+", and gameType 2 arrives
		// under type.
		assertKeys(lua.next("S8827_206"), "userSize", 2, "chair_2", 1, "uid_2", 12, "nick_1", "a", "gold_2", 200,
				"headUrl_2", "u+2", "ipArr_1", "ip1", "type", 2);
		lua.assertQuiet();
	}

	@Test
	public void serverHeartbeatIsAnsweredWithoutRoomAndRenewsTheWindow() throws Exception {
		// The expected reply has no " in " suffix, so it goes to the zone.
		assertHeartbeatRenewsWindow(PhzSfs.class, "S8827_HH1", "C8827_HH1 {}");
	}

	@Test
	public void roomVariablesReachLua() throws Exception {
		connectAndLogin();
		// These room variables are what getRoomVar reports below.
		joinRoom(ROOM, true, obj("type", 2, "r_time", 8, "curr_time", 3), true, "S8827_205");
		PhzSfs.getRoomVar();
		// Lua gets type as playMode, r_time as maxRound and curr_time as curRound.
		assertKeys(lua.next("GET_ROOM_INFO"), "playMode", 2, "maxRound", 8, "curRound", 3);
	}

	@Test
	public void connectKeepsTheFirstIdsUntilDestroyed() throws Exception {
		LuaFunction second = new LuaFunction();
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
		// A second connect with another Lua id and sfs id 8 is still answered through
		// assertLifecycle, under the first ids.
		connect(second.id, server.getHost(), server.getPort(), 8);
		assertLifecycle("CONNECT_SUCCESS");
		PhzSfs.distoryCommunication();
		connect(second.id, server.getHost(), server.getPort(), 8);
		// Only after distoryCommunication does a connect take the new ids: the message reaches
		// second, with id 8.
		assertKeys(second.next("CONNECT_SUCCESS"), "id", 8);
	}
}
