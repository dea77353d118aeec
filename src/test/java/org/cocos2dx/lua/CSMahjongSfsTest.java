/*
 * Runs the shared BridgeTest cases against CSMahjongSfs, with matchMode as the request guarded by
 * the 3-minute window. It adds checks of its own: the command and params each Lua-facing call
 * sends in the last joined room, and the server commands relayed to Lua. It also checks how server
 * arrays are flattened into numbered keys, how incomplete messages are dropped, and how the
 * server's heartbeat is answered.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class CSMahjongSfsTest extends BridgeTest {
	@Override
	protected void connect(int luaFunctionId, String ip, int port, int sfsId) {
		CSMahjongSfs.connectSfs(luaFunctionId, ip, port, sfsId);
	}

	@Override
	protected void login(String user, String pwd, String zone) {
		CSMahjongSfs.login(user, pwd, zone);
	}

	@Override
	protected void destroy() {
		CSMahjongSfs.distoryCommunication();
	}

	@Override
	protected String request() {
		CSMahjongSfs.matchMode();
		return "CG_8136_003";
	}

	@Test
	public void requestsReachTheServerInTheLastJoinedRoom() throws Exception {
		connectAndLogin();
		// SG_8136_001 serves only as the echo showing that the join of Room1 is done, so every
		// request below is sent in Room1.
		joinRoom(ROOM, true, obj(), true, "SG_8136_001");
		// Not every argument maps in order. inviteMode(1, 2, 3, 4) sends type=3 from the third
		// argument and niao=4 from the fourth.
		assertRequest("CG_8136_002 {inviteId=1, round=2, niao=4, type=3} in Room1", () -> CSMahjongSfs.inviteMode(1, 2, 3, 4));
		assertRequest("CG_8136_003 {} in Room1", () -> CSMahjongSfs.matchMode());
		assertRequest("CG_8136_004 {id=5, type=6, niao=7} in Room1", () -> CSMahjongSfs.enterRoom(5, 6, 7));
		assertRequest("CG_8136_009 {} in Room1", () -> CSMahjongSfs.userExitRoom());
		assertRequest("CG_8136_013 {tid=12} in Room1", () -> CSMahjongSfs.disCard(12));
		assertRequest("CG_8136_015 {} in Room1", () -> CSMahjongSfs.win());
		// The colon-separated tile list becomes an int array, so 12:13:14 gives [12, 13, 14]. With
		// an empty list, as in the next call, no tid key is sent at all.
		assertRequest("CG_8136_017 {type=1, tid=[12, 13, 14]} in Room1", () -> CSMahjongSfs.ctrlTile(1, "12:13:14"));
		assertRequest("CG_8136_017 {type=2} in Room1", () -> CSMahjongSfs.ctrlTile(2, ""));
		assertRequest("CG_8136_019 {} in Room1", () -> CSMahjongSfs.skip());
		assertRequest("CG_8136_021 {} in Room1", () -> CSMahjongSfs.jump());
		assertRequest("CG_8136_022 {} in Room1", () -> CSMahjongSfs.start());
		assertRequest("CG_8136_023 {agree=1} in Room1", () -> CSMahjongSfs.breakRoom(1));
		assertRequest("CG_8136_025 {} in Room1", () -> CSMahjongSfs.inviteInit());
		assertRequest("CG_8136_026 {} in Room1", () -> CSMahjongSfs.getAllTiles());
		// The info value stays the text 1,2 rather than being split into numbers.
		assertRequest("CG_8136_029 {info=1,2, pos=3} in Room1", () -> CSMahjongSfs.sendDiskMj("1,2", 3));
		assertRequest("CG_8136_032 {} in Room1", () -> CSMahjongSfs.remarkList());
		assertRequest("CG_8136_033 {id=8} in Room1", () -> CSMahjongSfs.remarkInfo(8));
		assertRequest("CG_8136_034 {roundId=9} in Room1", () -> CSMahjongSfs.remark(9));
		assertRequest("CG_8136_037 {type=2, msg=hi} in Room1", () -> CSMahjongSfs.speak(2, "hi"));
		assertRequest("CG_8136_038 {} in Room1", () -> CSMahjongSfs.lastId());
		assertRequest("CG_8136_040 {cmd=gps, msg=on} in Room1", () -> CSMahjongSfs.extendMsg("gps", "on"));
		assertRequest("CG_8136_041 {} in Room1", () -> CSMahjongSfs.getPlayAction());
		assertRequest("CG_8136_042 {} in Room1", () -> CSMahjongSfs.animateEnd());
		// This one command is C8136_045, without the G that all the others carry.
		assertRequest("C8136_045 {type=1} in Room1", () -> CSMahjongSfs.myMode(1));
	}

	@Test
	public void everyServerCommandReachesLua() throws Exception {
		connectAndLogin();
		assertRelayed("SG_8136_001", "SG_8136_002", "SG_8136_003", "SG_8136_004", "SG_8136_006", "SG_8136_007",
				"SG_8136_008", "SG_8136_009", "SG_8136_010", "SG_8136_011", "SG_8136_012", "SG_8136_013",
				"SG_8136_014", "SG_8136_015", "SG_8136_016", "SG_8136_017", "SG_8136_018", "SG_8136_019",
				"SG_8136_020", "SG_8136_022", "SG_8136_023", "SG_8136_025", "SG_8136_026", "SG_8136_028",
				"SG_8136_030", "SG_8136_031", "SG_8136_032", "SG_8136_033", "SG_8136_036", "SG_8136_037",
				"SG_8136_038", "SG_8136_039", "SG_8136_041", "SG_8136_042", "S8136_043", "S8136_044");
		// the replay sends its round result first
		server.sendExtension("SG_8136_034", new AnyParams());
		// A single SG_8136_034 from the server yields two Lua messages: SG_8136_020 first, then
		// SG_8136_034.
		lua.next("SG_8136_020");
		lua.next("SG_8136_034");
		// an extension message goes to Lua under the command that it carries
		server.sendExtension("SG_8136_040", obj("s", 1, "cmd", "gps", "msg", "on"));
		assertKeys(lua.next("gps"), "msg", "on", "s", 1);
		lua.assertQuiet();
	}

	@Test
	public void arraysBecomeNumberedKeysAndIncompleteMessagesAreDropped() throws Exception {
		connectAndLogin();
		// This copy has no s key, so it is dropped, and the next lua.next gets the complete second
		// message.
		server.sendExtension("SG_8136_013", obj("tid", 5, "d", arr()));
		server.sendExtension("SG_8136_013", obj("s", 1, "tid", 5, "d",
				arr(obj("tid", 5, "tnum", 21, "tstate", 0), obj("tid", 6, "tnum", 22, "tstate", 1))));
		// Elements of d are numbered from 1, so the second tile's tnum becomes tnum_2 = 22, and
		// tileSize counts them (2). The top-level tid stays plain tid.
		assertKeys(lua.next("SG_8136_013"), "tid", 5, "tid_1", 5, "tid_2", 6, "tnum_2", 22, "tstate_2", 1, "tileSize", 2);
		server.sendExtension("SG_8136_026", obj("s", 1, "lastNum", 80, "oIdx", 2, "sphus", arr(), "d",
				arr(arr(obj("tid", 1, "tnum", 11, "tstate", 0), obj("tid", 2, "tnum", 12, "tstate", 0)),
						arr(obj("tid", 3, "tnum", 13, "tstate", 2)))));
		// The nested d becomes per-position keys: posSize 2, tileSize_1 2, tileSize_2 1, and
		// tile_num_2_1 = 13 for position 2, tile 1. An oIdx of 2 arrives in Lua as 3, and the
		// empty sphus gives sphusSize 0.
		assertKeys(lua.next("SG_8136_026"), "oIdx", 3, "posSize", 2, "tileSize_1", 2, "tileSize_2", 1,
				"tile_id_1_2", 2, "tile_num_2_1", 13, "tile_tstate_2_1", 2, "sphusSize", 0);
		// the record list goes to Lua newest first
		server.sendExtension("SG_8136_032", obj("s", 1, "d", arr(
				obj("id", 1, "time", "t1", "roomId", 11, "users", arr(obj("nick", "a", "win", 5L))),
				obj("id", 2, "time", "t2", "roomId", 12, "users", arr()))));
		JSONObject records = lua.next("SG_8136_032");
		// Record id 2 comes first as id_1, with userSize_1 0 because its users array is empty.
		// Record 1 becomes index 2: its user a gives nick_2_1, and its long win of 5 gives
		// win_2_1.
		assertKeys(records, "listSize", 2, "id_1", 2, "userSize_1", 0, "id_2", 1, "roomId_2", 11, "nick_2_1", "a",
				"win_2_1", 5);
		// An empty users array adds no per-user keys for that record.
		assertFalse(records.has("nick_1_1"));
		lua.assertQuiet();
	}

	@Test
	public void serverHeartbeatIsAnsweredAndRenewsTheWindow() throws Exception {
		// The server's SG_8136_021 must be answered with CG_8136_021 carrying empty params.
		assertHeartbeatRenewsWindow(CSMahjongSfs.class, "SG_8136_021", "CG_8136_021 {}");
	}
}
