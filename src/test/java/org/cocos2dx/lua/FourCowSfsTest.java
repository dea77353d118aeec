/*
 * Runs the shared BridgeTest cases against FourCowSfs, with ready as the request the window
 * guards. It then checks the params of each request and which server commands reach Lua, along
 * with how lists and packed card strings are flattened. Further tests cover the heartbeat answer,
 * the join and exit events built from user variables, and the rooms and roles in which the online
 * state is sent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class FourCowSfsTest extends BridgeTest {
	@Override
	protected void connect(int luaFunctionId, String ip, int port, int sfsId) {
		FourCowSfs.connectSfs(luaFunctionId, ip, port, sfsId);
	}

	@Override
	protected void login(String user, String pwd, String zone) {
		FourCowSfs.login(user, pwd, zone);
	}

	@Override
	protected void destroy() {
		FourCowSfs.distoryCommunication();
	}

	@Override
	protected String request() {
		FourCowSfs.ready();
		return "C8118_2002";
	}

	@Test
	public void requestsReachTheServerInTheLastJoinedRoom() throws Exception {
		connectAndLogin();
		joinRoom(ROOM, true, obj(), true, "S8118_001");
		// quickenterRoom(3, pw, 1, 2, 14, 5, 6) sends idx as the byte 3, and a third argument of 1
		// gives iscreate true. In the next call, a 2 in that place gives false.
		byte idx = assertRequest("C8118_1001 {idx=3, pwd=pw, iscreate=true, rtype=2, score=14, rnum=5, times=6} in Room1",
				() -> FourCowSfs.quickenterRoom(3, "pw", 1, 2, 14, 5, 6)).params.getByte("idx");
		assertEquals(3, idx);
		assertRequest("C8118_1001 {idx=0, pwd=, iscreate=false, rtype=1, score=10, rnum=0, times=8} in Room1",
				() -> FourCowSfs.quickenterRoom(0, "", 2, 1, 10, 0, 8));
		assertRequest("C8118_2001 {} in Room1", () -> FourCowSfs.gameInfo());
		assertRequest("C8118_2002 {} in Room1", () -> FourCowSfs.ready());
		assertRequest("C8118_2003 {hidx=1, value=4} in Room1", () -> FourCowSfs.getHost(1, 4));
		assertRequest("C8118_2004 {payIdx=2, upay=500} in Room1", () -> FourCowSfs.chipin(2, 500));
		assertRequest("C8118_2008 {} in Room1", () -> FourCowSfs.roomInfo());
		// The first five arguments become the posi list, and the sixth is sent as value.
		assertRequest("C8118_1005 {posi=[1, 2, 3, 4, 5], value=9} in Room1", () -> FourCowSfs.showCards(1, 2, 3, 4, 5, 9));
		assertRequest("C8118_1006 {} in Room1", () -> FourCowSfs.exitRoom());
		assertRequest("C8118_2011 {roomId=123} in Room1", () -> FourCowSfs.searchRoom(123));
		assertRequest("C8118_2009 {} in Room1", () -> FourCowSfs.dismissOut());
		// acceptExitRoom sends 1 as true, and the next line checks that 0 is sent as false.
		assertRequest("C8118_2010 {isAccept=true} in Room1", () -> FourCowSfs.acceptExitRoom(1));
		assertRequest("C8118_2010 {isAccept=false} in Room1", () -> FourCowSfs.acceptExitRoom(0));
		assertRequest("C8118_2013 {} in Room1", () -> FourCowSfs.getUserCards());
		assertRequest("C8118_2014 {} in Room1", () -> FourCowSfs.checkInRoom());
		assertRequest("C8118_2015 {txt=hi, type=4} in Room1", () -> FourCowSfs.chatMsg("hi", 4));
		assertRequest("C8118_2005 {msg=m} in Room1", () -> FourCowSfs.sendNMsg("m"));
		assertRequest("C8118_2017 {} in Room1", () -> FourCowSfs.secGetResult());
		// joinLobby is the only request in this list that is sent without a room.
		assertRequest("C8118_2018 {}", () -> FourCowSfs.joinLobby());
	}

	@Test
	public void everyServerCommandReachesLua() throws Exception {
		connectAndLogin();
		assertRelayed("S8118_001", "S8118_002", "S8118_003", "S8118_004", "S8118_S001", "S8118_S002", "S8118_S004",
				"S8118_S005", "S8118_S007", "S8118_S008", "S8118_S009", "S8118_S010", "S8118_2001", "S8118_2002",
				"S8118_2003", "S8118_2004", "S8118_2005", "S8118_2007", "S8118_2008", "S8118_1005", "S8118_2011",
				"S8118_2009", "S8118_2010", "S8118_2012", "S8118_2013", "S8118_2014", "S8118_1006", "S8118_1007",
				"S8118_2015", "S8118_2017", "S8118_2018");
		lua.assertQuiet();
	}

	@Test
	public void arraysBecomeNumberedKeysAndIncompleteMessagesAreDropped() throws Exception {
		connectAndLogin();
		// This message lacks t, so it is dropped, and only the next one (t 15) reaches Lua.
		server.sendExtension("S8118_S001", obj("state", (byte) 2));
		server.sendExtension("S8118_S001", obj("t", (short) 15, "state", (byte) 2));
		assertKeys(lua.next("S8118_S001"), "t", 15, "state", 2);
		server.sendExtension("S8118_S004", obj("hosts", Arrays.asList(1, 3), "muls", Arrays.asList(2, 4), "chair", 3));
		// Each list becomes keys numbered from 1 plus a size: hosts [1, 3] gives host_1 1 and
		// host_2 3, and muls gives mul_1, mul_2 and mulSize 2.
		assertKeys(lua.next("S8118_S004"), "host_1", 1, "host_2", 3, "mul_2", 4, "hostSize", 2, "mulSize", 2, "chair", 3);
		// a card's low nibble gives its rank and its high nibble its suit, both counted from 1
		server.sendExtension("S8118_S008", obj("cards", Arrays.asList("0,35_1", "18_2"), "maxOdds", 3));
		// Each entry is cards_chair, so 0,35_1 belongs to chair 1. Card 35 has low nibble 3 and
		// high nibble 2, giving rank 4 and suit 3; with card 0 as rank 1, suit 1, this yields
		// cards_1 1,4 and cardtype_1 1,3. In 18_2, card 18 gives rank 3 and suit 2 for chair 2.
		assertKeys(lua.next("S8118_S008"), "cards_1", "1,4", "cardtype_1", "1,3", "chair_1", 1, "cards_2", 3,
				"cardtype_2", 2, "chair_2", 2, "size", 2, "maxOdds", 3);
		lua.assertQuiet();
	}

	@Test
	public void serverHeartbeatIsAnsweredAndRenewsTheWindow() throws Exception {
		// The server's S8118_H001 must be answered with C8118_1004 sent with null params.
		assertHeartbeatRenewsWindow(FourCowSfs.class, "S8118_H001", "C8118_1004 null");
	}

	@Test
	public void roomJoinAndExitReachLua() throws Exception {
		connectAndLogin();
		server.setUserVariables(USER, obj("dbid", 77, "hallChair", 2));
		server.joinRoom(ROOM, true, obj(), true);
		// The uid sent to Lua comes from the user's dbid variable, 77.
		assertKeys(lua.next("JOIN_ROOM"), "uid", 77);
		server.setUserVariables("player2", obj("hallChair", 3));
		server.userExitRoom("player2", ROOM);
		// chair comes from the leaving user's hallChair variable, and isItMe is false for another
		// player.
		assertKeys(lua.next("USER_EXIT"), "chair", 3, "isItMe", false);
		// Leaving GameLobby90Cow produces no Lua message, so the next USER_EXIT is the one for
		// Room1.
		server.userExitRoom(USER, "GameLobby90Cow");
		server.userExitRoom(USER, ROOM);
		assertKeys(lua.next("USER_EXIT"), "chair", 2, "isItMe", true);
		lua.assertQuiet();
	}

	@Test
	public void onlineStateIsSentOnlyByAPlayerInAGameRoom() throws Exception {
		connectAndLogin();
		joinRoom("GameLobby90Cow", false, obj(), true, "S8118_001");
		// The call sends nothing in the lobby, which is not a game room. It also sends nothing in
		// Room1, where the user joined as a non-player.
		FourCowSfs.sendOnlineToServer(false);
		joinRoom(ROOM, true, obj(), false, "S8118_001");
		FourCowSfs.sendOnlineToServer(false);
		assertNull(server.takeRequest(200));
		joinRoom("Room2", true, obj(), true, "S8118_001");
		// Only as a player in the game room Room2 does the request go out, sent in that room with
		// the flag as given.
		assertRequest("C8118_2016 {isOnline=true} in Room2", () -> FourCowSfs.sendOnlineToServer(true));
	}
}
