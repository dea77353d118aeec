package org.cocos2dx.lua;

import org.junit.Test;

public class ZZMahjongSfsTest extends BridgeTest {
	@Override
	protected void connect(int luaFunctionId, String ip, int port, int sfsId) {
		ZZMahjongSfs.connectSfs(luaFunctionId, ip, port, sfsId);
	}

	@Override
	protected void login(String user, String pwd, String zone) {
		ZZMahjongSfs.login(user, pwd, zone);
	}

	@Override
	protected void destroy() {
		ZZMahjongSfs.distoryCommunication();
	}

	@Override
	protected String request() {
		// skip() sends CG_MAHJONG_019, which is the command this hook returns.
		ZZMahjongSfs.skip();
		return "CG_MAHJONG_019";
	}

	@Test
	public void requestsReachTheServerInTheLastJoinedRoom() throws Exception {
		connectAndLogin();
		// After this join, every request below is expected to carry Room1.
		joinRoom(ROOM, true, obj(), true, "SG_MAHJONG_001");
		assertRequest("CG_MAHJONG_002 {inviteId=1, round=2, type=3, niao=4} in Room1", () -> ZZMahjongSfs.inviteMode(1, 2, 3, 4));
		assertRequest("CG_MAHJONG_003 {} in Room1", () -> ZZMahjongSfs.matchMode());
		assertRequest("CG_MAHJONG_004 {id=5, type=6, niao=7} in Room1", () -> ZZMahjongSfs.enterRoom(5, 6, 7));
		assertRequest("CG_MAHJONG_009 {} in Room1", () -> ZZMahjongSfs.userExitRoom());
		assertRequest("CG_MAHJONG_013 {tid=12} in Room1", () -> ZZMahjongSfs.disCard(12));
		assertRequest("CG_MAHJONG_015 {} in Room1", () -> ZZMahjongSfs.win());
		// The tile text is split on ':' into a list, so "12:15:18" arrives as [12, 15, 18].
		assertRequest("CG_MAHJONG_017 {type=1, tid=[12, 15, 18]} in Room1", () -> ZZMahjongSfs.ctrlTile(1, "12:15:18"));
		// An empty tile text leaves tid out of the params entirely.
		assertRequest("CG_MAHJONG_017 {type=2} in Room1", () -> ZZMahjongSfs.ctrlTile(2, ""));
		assertRequest("CG_MAHJONG_019 {} in Room1", () -> ZZMahjongSfs.skip());
		assertRequest("CG_MAHJONG_021 {} in Room1", () -> ZZMahjongSfs.jump());
		assertRequest("CG_MAHJONG_022 {} in Room1", () -> ZZMahjongSfs.start());
		assertRequest("CG_MAHJONG_023 {agree=0} in Room1", () -> ZZMahjongSfs.breakRoom(0));
		assertRequest("CG_MAHJONG_025 {} in Room1", () -> ZZMahjongSfs.inviteInit());
		assertRequest("CG_MAHJONG_026 {} in Room1", () -> ZZMahjongSfs.getAllTiles());
		// Unlike ctrlTile, info passes through as the plain text "3,4".
		assertRequest("CG_MAHJONG_029 {info=3,4, pos=1} in Room1", () -> ZZMahjongSfs.sendDiskMj("3,4", 1));
		assertRequest("CG_MAHJONG_032 {} in Room1", () -> ZZMahjongSfs.remarkList());
		assertRequest("CG_MAHJONG_033 {id=8} in Room1", () -> ZZMahjongSfs.remarkInfo(8));
		assertRequest("CG_MAHJONG_034 {roundId=9} in Room1", () -> ZZMahjongSfs.remark(9));
		assertRequest("CG_MAHJONG_037 {type=3, msg=go} in Room1", () -> ZZMahjongSfs.speak(3, "go"));
		assertRequest("CG_MAHJONG_038 {} in Room1", () -> ZZMahjongSfs.lastId());
		assertRequest("CG_MAHJONG_040 {cmd=gps, msg=off} in Room1", () -> ZZMahjongSfs.extendMsg("gps", "off"));
		assertRequest("CG_MAHJONG_041 {} in Room1", () -> ZZMahjongSfs.getPlayAction());
	}

	@Test
	public void everyServerCommandReachesLua() throws Exception {
		connectAndLogin();
		// SG_MAHJONG_034 and SG_MAHJONG_040 are not in this list, because each reaches Lua
		// differently, as shown below.
		assertRelayed("SG_MAHJONG_001", "SG_MAHJONG_002", "SG_MAHJONG_003", "SG_MAHJONG_004", "SG_MAHJONG_006",
				"SG_MAHJONG_007", "SG_MAHJONG_008", "SG_MAHJONG_009", "SG_MAHJONG_010", "SG_MAHJONG_011",
				"SG_MAHJONG_012", "SG_MAHJONG_013", "SG_MAHJONG_014", "SG_MAHJONG_015", "SG_MAHJONG_016",
				"SG_MAHJONG_017", "SG_MAHJONG_018", "SG_MAHJONG_019", "SG_MAHJONG_020", "SG_MAHJONG_022",
				"SG_MAHJONG_023", "SG_MAHJONG_025", "SG_MAHJONG_026", "SG_MAHJONG_028", "SG_MAHJONG_030",
				"SG_MAHJONG_031", "SG_MAHJONG_032", "SG_MAHJONG_033", "SG_MAHJONG_036", "SG_MAHJONG_037",
				"SG_MAHJONG_038", "SG_MAHJONG_039", "SG_MAHJONG_041");
		// the replay sends its round result first
		server.sendExtension("SG_MAHJONG_034", new AnyParams());
		// next() reads in arrival order, so swapping these two reads fails.
		lua.next("SG_MAHJONG_020");
		lua.next("SG_MAHJONG_034");
		// an extension message goes to Lua under the command that it carries
		server.sendExtension("SG_MAHJONG_040", obj("s", 1, "cmd", "gps", "msg", "off"));
		// Lua gets it under the carried cmd gps, not SG_MAHJONG_040, with msg and s kept.
		assertKeys(lua.next("gps"), "msg", "off", "s", 1);
		lua.assertQuiet();
	}

	@Test
	public void arraysBecomeNumberedKeysAndIncompleteMessagesAreDropped() throws Exception {
		connectAndLogin();
		// This first SG_MAHJONG_008 lacks pos, so it must be dropped, or the next read would not
		// see pos 1.
		server.sendExtension("SG_MAHJONG_008", obj("s", 1));
		server.sendExtension("SG_MAHJONG_008", obj("s", 1, "pos", 0));
		// The pos of 0 sent by the server arrives as 1.
		assertKeys(lua.next("SG_MAHJONG_008"), "pos", 1);
		server.sendExtension("SG_MAHJONG_026", obj("s", 1, "lastNum", 80, "d",
				arr(arr(obj("tid", 1, "tnum", 11, "tstate", 0)),
						arr(obj("tid", 2, "tnum", 12, "tstate", 0), obj("tid", 3, "tnum", 13, "tstate", 1)))));
		// d holds one tile array per position. posSize is 2, and tileSize_N counts the tiles of
		// position N. Tile keys are tile_<field>_<position>_<index>, both counted from 1, so
		// tile_id_2_2 is 3 and tile_num_1_1 is 11.
		assertKeys(lua.next("SG_MAHJONG_026"), "posSize", 2, "tileSize_1", 1, "tileSize_2", 2, "tile_id_2_2", 3,
				"tile_num_1_1", 11, "tile_tstate_2_2", 1);
		server.sendExtension("SG_MAHJONG_020", obj("niao", "3", "huPos", "1", "huNum", 2, "huType", "pi", "hostPos", 0,
				"isOver", 0, "d", arr(
						obj("uname", "a", "win", 1, "multiple", 2, "gold", 300L, "score", 4, "specialState", "",
								"tiles", arr(obj("tnum", 11, "tstate", 0))),
						obj("uname", "b", "win", 0, "multiple", 1, "gold", -300L, "score", -4, "specialState", "",
								"tiles", arr(obj("tnum", 12, "tstate", 0), obj("tnum", 13, "tstate", 2))))));
		// hostPos 0 arrives as 1. Result entries flatten like the tiles, with the count under
		// reslutSize and states under tile_tsate_, so tile_tsate_2_2 is 2. The long gold -300
		// arrives as -300.
		assertKeys(lua.next("SG_MAHJONG_020"), "hostPos", 1, "reslutSize", 2, "uname_2", "b", "gold_2", -300,
				"tileSize_2", 2, "tile_num_2_2", 13, "tile_tsate_2_2", 2, "tileSize_1", 1);
		lua.assertQuiet();
	}

	@Test
	public void serverHeartbeatIsAnsweredAndRenewsTheWindow() throws Exception {
		// The heartbeat SG_MAHJONG_021 is answered with CG_MAHJONG_021, the same command that
		// jump() sends.
		assertHeartbeatRenewsWindow(ZZMahjongSfs.class, "SG_MAHJONG_021", "CG_MAHJONG_021 {}");
	}
}
