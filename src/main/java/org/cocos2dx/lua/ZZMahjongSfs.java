/*
 * Connects a Lua game layer to a SmartFoxServer client and carries mahjong room, seat and tile
 * data between them. Lua calls the static methods. connectSfs builds a fresh instance and client,
 * login sends credentials, and the remaining methods send numbered CG_MAHJONG_ extension requests
 * through sendRequset. Server events come back through dispatch, and onExtensionMessage routes
 * SG_MAHJONG_ replies by command name to converters. Each converter flattens its reply into one
 * JSON string: nested lists become 1-based numbered keys plus count keys, and most seat positions
 * are shifted by one. sendMsgTolua hands that string to the Lua callback on the GL thread. State
 * lives in statics plus one timestamp, and requests only go out within three minutes of the last
 * login or SG_MAHJONG_021.
 */
package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * Implements the client's IEventListener, so one instance receives every event type registered in
 * initSfs. The public entry points are all static and act on the instance held in _instense.
 */
public class ZZMahjongSfs implements IEventListener {

	/**
	 * Shared client. initSfs creates it and destorySfs resets it to null. login and sendRequset
	 * dereference it without a check, so connectSfs must have run first.
	 */
	private static SmartFox _sfsClient = null;
	/**
	 * Current instance. connectSfs calls distoryCommunication first, which nulls this field, so
	 * every connectSfs call ends with a new instance here.
	 */
	private static ZZMahjongSfs _instense;
	/**
	 * Handle of the Lua function that receives every JSON message. It is stored on each connectSfs
	 * call.
	 */
	private static int _luaFunctionId;
	/**
	 * Caller-chosen connection id. It is copied into the id field of the five connection and login
	 * messages only; extension messages do not carry it.
	 */
	private static int _sfsId;

	public ZZMahjongSfs() {

	}

	/**
	 * Called by the SmartFox client for each registered event. Only CONNECTION, LOGIN,
	 * LOGIN_ERROR, EXTENSION_RESPONSE and CONNECTION_LOST lead to a Lua message. Every other
	 * matched type falls into an empty branch and is ignored.
	 */
	@Override
	public void dispatch(BaseEvent evt) throws SFSException {

		Map<String, Object> map = evt.getArguments();
		if (evt.getType().equals(SFSEvent.CONNECTION)) {
			// The success argument is unboxed as a Boolean. True sends CONNECT_SUCCESS to Lua,
			// false sends CONNECT_FAIL.
			if ((Boolean) map.get("success")) {
				connectSuccess();
			} else {
				connectFail();
			}
		} else if (evt.getType().equals(SFSEvent.LOGIN)) {
			// A LOGIN event opens the request window, because loginSuccess sets _lastTime.
			loginSuccess();
		} else if (evt.getType().equals(SFSEvent.LOGIN_ERROR)) {
			// The code is converted through its string form. parseShort throws
			// NumberFormatException when that string is not an integer in short range, and the
			// exception leaves dispatch.
			short errorCode = Short.parseShort(map.get("errorCode").toString());
			loginFail(errorCode);
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN)) {
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN)) {
		}

		else if (evt.getType().equals(SFSEvent.ROOM_JOIN_ERROR)) {
		} else if (evt.getType().equals(SFSEvent.USER_ENTER_ROOM)) {
		} else if (evt.getType().equals(SFSEvent.USER_EXIT_ROOM)) {
		} else if (evt.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)) {
		} else if (evt.getType().equals(SFSEvent.ROOM_VARIABLES_UPDATE)) {
		} else if (evt.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			// All game traffic from the server arrives as extension responses, which
			// onExtensionMessage routes by command name.
			onExtensionMessage(map);
		} else if (evt.getType().equals(SFSEvent.CONNECTION_LOST)) {
			// Lua is told CONNECTION_LOST here, but the client is not torn down. Teardown happens
			// only in distoryCommunication.
			connectLost();
		} else if (evt.getType().equals(SFSEvent.LOGOUT)) {
		}
	}

	/**
	 * Registers this instance for nine event types, but only when no client exists yet, and then
	 * connects. On the connectSfs path _sfsClient is always null by this point, so each connection
	 * gets a fresh SmartFox with fresh listeners. The outcome arrives later as a CONNECTION event,
	 * not as a return value.
	 */
	private void initSfs(String ip, int port) {
		if (_sfsClient == null) {
			_sfsClient = new SmartFox();
			_sfsClient.addEventListener(SFSEvent.CONNECTION, this);
			_sfsClient.addEventListener(SFSEvent.LOGOUT, this);
			_sfsClient.addEventListener(SFSEvent.LOGIN, this);
			_sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);
			_sfsClient.addEventListener(SFSEvent.ROOM_JOIN, this);
			_sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
			_sfsClient.addEventListener(SFSEvent.ROOM_VARIABLES_UPDATE, this);
			_sfsClient.addEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);
			_sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
		}
		_sfsClient.connect(ip, port);
	}

	/**
	 * Undoes initSfs. It removes the same nine listeners, disconnects, and clears the shared
	 * client so the next initSfs builds a new one. It expects _sfsClient to be non-null, which
	 * holds whenever _instense is set, since connectSfs calls initSfs right after creating the
	 * instance.
	 */
	private void destorySfs() {
		_sfsClient.removeEventListener(SFSEvent.CONNECTION, this);
		_sfsClient.removeEventListener(SFSEvent.LOGOUT, this);
		_sfsClient.removeEventListener(SFSEvent.LOGIN, this);
		_sfsClient.removeEventListener(SFSEvent.LOGIN_ERROR, this);
		_sfsClient.removeEventListener(SFSEvent.ROOM_JOIN, this);
		_sfsClient.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		_sfsClient.removeEventListener(SFSEvent.ROOM_VARIABLES_UPDATE, this);
		_sfsClient.removeEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);
		_sfsClient.removeEventListener(SFSEvent.CONNECTION_LOST, this);

		_sfsClient.disconnect();
		_sfsClient = null;

	}

	/**
	 * Epoch milliseconds of the last LOGIN event or SG_MAHJONG_021 message. It starts at 0 for
	 * each new instance, so nothing passes sendRequset until a login succeeds.
	 */
	private long _lastTime;

	/**
	 * Sends an extension request to the last joined room, but only while connected and less than
	 * 180000 ms (3 * 60 * 1000) after _lastTime. Example: with the last refresh at 1000000 ms, a
	 * call at 1150000 gives 150000 and is sent, while a call at 1200000 gives 200000 and reports
	 * CONNECTION_LOST to Lua instead. The failure path only notifies Lua; it neither disconnects
	 * nor keeps the request.
	 */
	private void sendRequset(String cmd, SFSObject sfsObj) {
		if (_sfsClient.isConnected()
				&& System.currentTimeMillis() - _lastTime < 3 * 60 * 1000) {
			_sfsClient.send(new ExtensionRequest(cmd, sfsObj, _sfsClient
					.getLastJoinedRoom()));
		} else {
			connectLost();
		}
	}

	/**
	 * Each connection-state method builds a JSON object with cmd and id, and loginFail adds
	 * errorCode. The string form goes to sendMsgTolua, and a JSONException is only printed.
	 */
	private void connectSuccess() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECT_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void connectFail() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECT_FAIL");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void connectLost() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECTION_LOST");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timestamp is set before Lua is notified, so a request Lua sends when reacting to
	 * LOGIN_SUCCESS already passes the time check in sendRequset.
	 */
	private void loginSuccess() {

		try {
			_lastTime = System.currentTimeMillis();
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * errorCode carries the short that dispatch parsed from the LOGIN_ERROR event.
	 */
	private void loginFail(short errorCode) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_FAIL");
			obj.put("id", _sfsId);
			obj.put("errorCode", errorCode);
			sendMsgTolua(obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps each SG_MAHJONG_ command to a converter, and most converters echo the command name as
	 * cmd. SG_MAHJONG_016 reuses winReturn and SG_MAHJONG_020 goes to resultReturn with isRemark
	 * false. A command not listed here produces no Lua message.
	 */
	private void onExtensionMessage(Map<String, Object> args) {

		String cmd = args.get("cmd").toString();
		// The cast expects an SFSObject. A value of any other type throws ClassCastException out
		// of dispatch before any converter runs.
		ISFSObject params = (SFSObject) args.get("params");
		if (cmd.equals("SG_MAHJONG_001")) {
			loginSucReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_002")) {
			inviteModeReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_003")) {
			matchModeReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_004")) {
			enterRoomReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_006")) {
			updateUserInfoReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_007")) {
			playerEnterReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_008")) {
			playerOutReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_009")) {
			userExitRoomReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_010")) {
			gameStartReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_011")) {
			updateStateReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_012")) {
			drawReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_013")) {
			disCardReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_014")) {
			otherDisCardReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_015")) {
			winReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_016")) {
			winerReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_017")) {
			ctrlTileReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_018")) {
			ctrlerReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_020")) {
			resultReturn(params, cmd, false);
		} else if (cmd.equals("SG_MAHJONG_021")) {
			// heartbeat: refresh the activity time and answer the server. The time is refreshed
			// first, so the reply itself passes the three-minute check in sendRequset.
			_lastTime = System.currentTimeMillis();
			_instense.sendRequset("CG_MAHJONG_021", new SFSObject());
		} else if (cmd.equals("SG_MAHJONG_022")) {
			startReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_023")) {
			breakRoomReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_025")) {
			inviteInitReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_026")) {
			initAllTiles(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_028")) {
			collectDishMj(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_030")) {
			showDiskMj(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_031")) {
			updateInvateRoomInfo(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_032")) {
			remarkListReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_033")) {
			remarkInfoReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_034")) {
			showRemark(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_036")) {
			gameUpdateUserInfoReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_037")) {
			speakReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_038")) {
			lastIdReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_039")) {
			showBreakInfo(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_040")) {
			extendsMsgReturn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_041")) {
			playActionReurn(params, cmd);
		} else if (cmd.equals("SG_MAHJONG_019")) {
			selfPassReturn(params, cmd);
		}

	}

	/**
	 * Like the converters that follow, it reads params inside a try block. Any exception is
	 * caught, one line goes to stderr, and Lua receives nothing for that reply.
	 */
	private void selfPassReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: selfPassReturn ");
		}

	}

	/**
	 * Action details are read only when state is 1; for any other state Lua gets just state, cmd
	 * and s. Action tiles become action_tile_tid_j and action_tile_tnum_j with j from 1, and
	 * actionTileSize holds the count. For example, two tiles give action_tile_tid_1,
	 * action_tile_tid_2 and actionTileSize 2.
	 */
	private void playActionReurn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			int state = params.getInt("state");
			if (state == 1) {
				ISFSObject actionObj = params.getSFSObject("action");
				obj.put("action_type", actionObj.getInt("type"));
				obj.put("action_pos", actionObj.getInt("pos"));
				obj.put("action_formPos", actionObj.getInt("formPos"));

				ISFSArray sarrActionTiles = actionObj.getSFSArray("tiles");
				int actionTileSize = sarrActionTiles.size();
				obj.put("actionTileSize", actionTileSize);
				for (int j = 1; j <= actionTileSize; j++) {
					ISFSObject actionTile = sarrActionTiles.getSFSObject(j - 1);
					obj.put("action_tile_tid_" + j, actionTile.getInt("tid"));
					obj.put("action_tile_tnum_" + j, actionTile.getInt("tnum"));
				}
				// gz comes from the outer params rather than the action object, and is read only
				// in the state 1 branch.
				obj.put("gz", params.getInt("gz"));
			}
			obj.put("state", state);
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: playActionReurn ");
		}

	}

	/**
	 * The cmd sent to Lua is the cmd string inside params, not SG_MAHJONG_040, so the Lua message
	 * is labelled with whatever command the server names. msg passes through unencoded.
	 */
	private void extendsMsgReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", params.getUtfString("cmd"));
			obj.put("msg", params.getUtfString("msg"));
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: extendsMsgReturn ");
		}

	}

	/**
	 * Flattens the d list into nick_i and type_i with i from 1, plus size. An empty list yields
	 * only size 0, cmd and s.
	 */
	private void showBreakInfo(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			ISFSArray sarr = params.getSFSArray("d");
			int size = sarr.size();
			for (int i = 1; i <= size; i++) {
				ISFSObject info = sarr.getSFSObject(i - 1);
				obj.put("nick_" + i, info.getUtfString("nick"));
				obj.put("type_" + i, info.getInt("type"));
			}
			obj.put("size", size);
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showBreakInfo ");
		}

	}

	/**
	 * Builds a replay snapshot from users, initTiles, action and roomInfo. It also sends the
	 * embedded result object as a separate SG_MAHJONG_020 message through resultReturn, which
	 * reaches sendMsgTolua before this method's own message.
	 */
	private void showRemark(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			ISFSArray sarrUsers = params.getSFSArray("users");
			int usersSize = sarrUsers.size();
			for (int i = 1; i <= usersSize; i++) {
				ISFSObject userObj = sarrUsers.getSFSObject(i - 1);
				obj.put("uname_" + i, userObj.getUtfString("nick"));
				obj.put("sex_" + i, userObj.getInt("sex"));
				// head_i is always the constant 1 here, whereas the other converters copy a head
				// field from the server.
				obj.put("head_" + i, 1);
				// URLEncoder.encode without a charset uses the platform default encoding, and Lua
				// receives the percent-encoded form.
				obj.put("headUrl_" + i, URLEncoder.encode(userObj.getUtfString("headUrl")));
				obj.put("name_" + i, userObj.getUtfString("name"));
				obj.put("ip_" + i, userObj.getUtfString("ip"));
				obj.put("uid_" + i, userObj.getInt("uid"));
			}

			ISFSArray sarrInitTiles = params.getSFSArray("initTiles");
			int initSize = sarrInitTiles.size();
			// Reads exactly four seat arrays whatever initSize is. Keys take the form
			// init_tile_tid_seat_n; for example, the third tile of the second array becomes
			// init_tile_tid_2_3.
			for (int i = 1; i <= 4; i++) {
				ISFSArray posTiles = sarrInitTiles.getSFSArray(i - 1);
				for (int j = 1; j <= posTiles.size(); j++) {
					ISFSObject tile = posTiles.getSFSObject(j - 1);
					obj.put("init_tile_tid_" + i + "_" + j, tile.getInt("tid"));
					obj.put("init_tile_tnum_" + i + "_" + j, tile.getInt("tnum"));
				}
			}

			ISFSArray sarrAction = params.getSFSArray("action");
			int actionSize = sarrAction.size();
			// For each action i it writes type, pos, formPos and lastNum, then the action's tiles
			// as action_tile_tid_i_j and action_tile_tnum_j, with actionTileSize_i. pos and
			// formPos are copied without the +1 shift.
			for (int i = 1; i <= actionSize; i++) {
				ISFSObject actionObj = sarrAction.getSFSObject(i - 1);
				obj.put("action_type_" + i, actionObj.getInt("type"));
				obj.put("action_pos_" + i, actionObj.getInt("pos"));
				obj.put("action_formPos_" + i, actionObj.getInt("formPos"));
				obj.put("lastNum_" + i, actionObj.getInt("lastNum"));

				ISFSArray sarrActionTiles = actionObj.getSFSArray("tiles");
				int actionTileSize = sarrActionTiles.size();
				obj.put("actionTileSize_" + i, actionTileSize);
				for (int j = 1; j <= actionTileSize; j++) {
					ISFSObject actionTile = sarrActionTiles.getSFSObject(j - 1);
					obj.put("action_tile_tid_" + i + "_" + j, actionTile.getInt("tid"));
					obj.put("action_tile_tnum_" + i + "_" + j, actionTile.getInt("tnum"));
				}
			}
			obj.put("actionSize", actionSize);

			ISFSObject roomObj = params.getSFSObject("roomInfo");
			obj.put("roomType", roomObj.getInt("roomType"));
			obj.put("roomId", roomObj.getInt("roomId"));
			obj.put("time", roomObj.getUtfString("time"));
			obj.put("round", roomObj.getInt("round"));
			obj.put("maxRound", roomObj.getInt("maxRound"));

			// isRemark true makes resultReturn read gold as an int. An exception inside
			// resultReturn is caught there and does not stop this method from sending its own
			// message.
			resultReturn(params.getSFSObject("result"), "SG_MAHJONG_020", true);

			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showDiskMj ");
		}

	}

	/**
	 * round and isOver are always sent. Only a non-zero isOver adds the per-player d list (uid,
	 * uname, win, encoded headUrl and the six int fields jp, fp, ag, mg, zm, nn) together with
	 * reslutSize.
	 */
	private void updateInvateRoomInfo(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("round", params.getInt("round"));
			int isOver = params.getInt("isOver");
			obj.put("isOver", isOver);
			if (isOver != 0) {
				ISFSArray sarrReslut = params.getSFSArray("d");
				int reslutSize = sarrReslut.size();
				for (int i = 1; i <= reslutSize; i++) {
					ISFSObject reslutObj = sarrReslut.getSFSObject(i - 1);
					obj.put("uid_" + i, reslutObj.getInt("uid"));
					obj.put("uname_" + i, reslutObj.getUtfString("uname"));
					obj.put("win_" + i, reslutObj.getInt("win"));
					obj.put("headUrl_" + i, URLEncoder.encode(reslutObj.getUtfString("headUrl")));

					obj.put("jp_" + i, reslutObj.getInt("jp"));
					obj.put("fp_" + i, reslutObj.getInt("fp"));
					obj.put("ag_" + i, reslutObj.getInt("ag"));
					obj.put("mg_" + i, reslutObj.getInt("mg"));
					obj.put("zm_" + i, reslutObj.getInt("zm"));
					obj.put("nn_" + i, reslutObj.getInt("nn"));

				}
				obj.put("reslutSize", reslutSize);
			}
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showDiskMj ");
		}

	}

	/**
	 * Passes the info string through unchanged, with no URL encoding.
	 */
	private void showDiskMj(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("info", params.getUtfString("info"));
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showDiskMj ");
		}

	}

	/**
	 * pos is forwarded without the +1 shift that most seat positions get.
	 */
	private void collectDishMj(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("pos", params.getInt("pos"));
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: collectDishMj ");
		}

	}

	/**
	 * d is a list of seats, each a list of tiles. Keys are tile_id_i_j, tile_num_i_j and
	 * tile_tstate_i_j, with tileSize_i for each seat and posSize overall. Example: two seats
	 * holding 13 and 14 tiles give tileSize_1 13, tileSize_2 14 and posSize 2.
	 */
	private void initAllTiles(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("lastNum", params.getInt("lastNum"));
			ISFSArray sarrAllTiles = params.getSFSArray("d");
			int posSize = sarrAllTiles.size();
			for (int i = 1; i <= posSize; i++) {
				ISFSArray sArrTiles = sarrAllTiles.getSFSArray(i - 1);
				int tileSize = sArrTiles.size();
				for (int j = 1; j <= tileSize; j++) {
					ISFSObject tileObj = sArrTiles.getSFSObject(j - 1);
					obj.put("tile_id_" + i + "_" + j, tileObj.getInt("tid"));
					obj.put("tile_num_" + i + "_" + j, tileObj.getInt("tnum"));
					obj.put("tile_tstate_" + i + "_" + j, tileObj.getInt("tstate"));

				}
				obj.put("tileSize_" + i, tileSize);
			}
			obj.put("posSize", posSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: initAllTiles ");
		}

	}

	/**
	 * Only the status reaches Lua. This extension reply is separate from the LOGIN_SUCCESS message
	 * sent on the SmartFox LOGIN event.
	 */
	private void loginSucReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: loginSucReturn ");
		}

	}

	/**
	 * Room and seat data are added only when s is 1; any other status sends just cmd and s. Seat
	 * indices are shifted to 1-based, so a server selfPos or pos of 0 becomes 1.
	 */
	private void inviteModeReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			if (stutas == 1) {
				obj.put("rid", params.getInt("rid"));
				obj.put("rname", params.getUtfString("rname"));
				obj.put("selfPos", params.getInt("selfPos") + 1);
				ISFSArray allInfo = params.getSFSArray("d");
				int gameSize = allInfo.size();
				for (int i = 1; i <= gameSize; i++) {
					ISFSObject infoObj = allInfo.getSFSObject(i - 1);
					obj.put("uid_" + i, infoObj.getInt("uid"));
					obj.put("uname_" + i, infoObj.getUtfString("uname"));
					obj.put("pos_" + i, infoObj.getInt("pos") + 1);
					// gold is read as a long, so values beyond int range are kept in the JSON.
					obj.put("gold_" + i, infoObj.getLong("gold"));
					obj.put("score_" + i, infoObj.getInt("score"));
					obj.put("level_" + i, infoObj.getInt("level"));
					obj.put("head_" + i, infoObj.getInt("head"));
					obj.put("headUrl_" + i, URLEncoder.encode(infoObj.getUtfString("headUrl")));
					obj.put("isRead_" + i, infoObj.getInt("isRead"));
					obj.put("isLost_" + i, infoObj.getInt("isLost"));
					obj.put("sex_" + i, infoObj.getInt("sex"));
					obj.put("ip_" + i, infoObj.getUtfString("ip"));
				}
				obj.put("state", params.getInt("state"));
				obj.put("round", params.getInt("round"));
				obj.put("gameSize", gameSize);
				// The is258 field is forwarded under the key palyType.
				obj.put("palyType", params.getInt("is258"));
				obj.put("maxRound", params.getInt("maxRound"));
				obj.put("niao", params.getInt("niao"));

			}

			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteModeReturn ");
		}

	}

	/**
	 * Lists the rooms in d as rid_i, rname_i, allNum_i, nowNum_i, multiple_i and min_i, with min
	 * read as a long and roomSize as the count. It reads d whatever s is.
	 */
	private void matchModeReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			ISFSArray arrGames = params.getSFSArray("d");
			int roomSize = arrGames.size();
			for (int i = 1; i <= roomSize; i++) {
				ISFSObject gameObj = arrGames.getSFSObject(i - 1);
				obj.put("rid_" + i, gameObj.getInt("rid"));
				obj.put("rname_" + i, gameObj.getUtfString("rname"));
				obj.put("allNum_" + i, gameObj.getInt("allNum"));
				obj.put("nowNum_" + i, gameObj.getInt("nowNum"));
				obj.put("multiple_" + i, gameObj.getInt("multiple"));
				obj.put("min_" + i, gameObj.getLong("min"));
			}
			obj.put("roomSize", roomSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: matchModeReturn ");
		}

	}

	/**
	 * Unlike inviteModeReturn, it reads every field regardless of s. For each player it adds
	 * name_i and own_i, but carries no score, state or round.
	 */
	private void enterRoomReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("rid", params.getInt("rid"));
			obj.put("rname", params.getUtfString("rname"));
			obj.put("selfPos", params.getInt("selfPos") + 1);
			ISFSArray arrGames = params.getSFSArray("d");
			int gameSize = arrGames.size();
			for (int i = 1; i <= gameSize; i++) {
				ISFSObject gameObj = arrGames.getSFSObject(i - 1);
				obj.put("uid_" + i, gameObj.getInt("uid"));
				obj.put("uname_" + i, gameObj.getUtfString("uname"));
				obj.put("name_" + i, gameObj.getUtfString("name"));
				obj.put("pos_" + i, gameObj.getInt("pos") + 1);
				obj.put("gold_" + i, gameObj.getLong("gold"));
				obj.put("level_" + i, gameObj.getInt("level"));
				obj.put("own_" + i, gameObj.getInt("own"));

				obj.put("head_" + i, gameObj.getInt("head"));
				obj.put("headUrl_" + i, URLEncoder.encode(gameObj.getUtfString("headUrl")));
				obj.put("isRead_" + i, gameObj.getInt("isRead"));
				obj.put("isLost_" + i, gameObj.getInt("isLost"));
				obj.put("sex_" + i, gameObj.getInt("sex"));
				obj.put("ip_" + i, gameObj.getUtfString("ip"));

			}
			obj.put("gameSize", gameSize);
			obj.put("palyType", params.getInt("is258"));

			obj.put("niao", params.getInt("niao"));

			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: enterRoomReturn ");
		}

	}

	/**
	 * Update for a single player, with pos shifted to 1-based and headUrl percent-encoded. It
	 * carries score but not sex or ip.
	 */
	private void updateUserInfoReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("uid", params.getInt("uid"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("gold", params.getLong("gold"));
			obj.put("score", params.getInt("score"));
			obj.put("level", params.getInt("level"));
			obj.put("head", params.getInt("head"));
			obj.put("headUrl", URLEncoder.encode(params.getUtfString("headUrl")));
			obj.put("isRead", params.getInt("isRead"));
			obj.put("isLost", params.getInt("isLost"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: updateUserInfoReturn ");
		}

	}

	/**
	 * Sends the same fields as updateUserInfoReturn plus sex and ip.
	 */
	private void playerEnterReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("uid", params.getInt("uid"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("gold", params.getLong("gold"));
			obj.put("score", params.getInt("score"));
			obj.put("level", params.getInt("level"));
			obj.put("head", params.getInt("head"));
			obj.put("headUrl", URLEncoder.encode(params.getUtfString("headUrl")));
			obj.put("isRead", params.getInt("isRead"));
			obj.put("isLost", params.getInt("isLost"));

			obj.put("sex", params.getInt("sex"));
			obj.put("ip", params.getUtfString("ip"));

			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: playerEnterReturn ");
		}

	}

	/**
	 * Only the departing seat is sent, shifted to 1-based.
	 */
	private void playerOutReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("pos", params.getInt("pos") + 1);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: playerOutReturn ");
		}

	}

	private void userExitRoomReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: userExitRoomReturn ");
		}

	}

	/**
	 * dices stays a string, and isbanker becomes hostPos shifted to 1-based. d is flattened as
	 * tid_i, tnum_i and tstate_i, with tileSize as the count.
	 */
	private void gameStartReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("dices", params.getUtfString("dices"));
			obj.put("hostPos", params.getInt("isbanker") + 1);
			ISFSArray sarrTile = params.getSFSArray("d");
			int tileSize = sarrTile.size();
			for (int i = 1; i <= tileSize; i++) {
				ISFSObject tileObj = sarrTile.getSFSObject(i - 1);
				obj.put("tid_" + i, tileObj.getInt("tid"));
				obj.put("tnum_" + i, tileObj.getInt("tnum"));
				obj.put("tstate_" + i, tileObj.getInt("tstate"));
			}
			obj.put("tileSize", tileSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameStartReturn ");
		}

	}

	/**
	 * time passes through unchanged, and pos is shifted to 1-based.
	 */
	private void updateStateReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("time", params.getInt("time"));
			obj.put("pos", params.getInt("pos") + 1);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: updateStateReturn ");
		}

	}

	/**
	 * The drawn tile's tid, tnum and tstate are renamed tile_id, tile_num and tile_state. lastNum
	 * and posNum pass through unchanged, and pos is shifted to 1-based.
	 */
	private void drawReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("uid", params.getInt("uid"));
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("tile_id", params.getInt("tid"));
			obj.put("tile_num", params.getInt("tnum"));
			obj.put("tile_state", params.getInt("tstate"));
			obj.put("lastNum", params.getInt("lastNum"));
			obj.put("posNum", params.getInt("posNum"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: drawReturn ");
		}

	}

	/**
	 * The top-level tid goes under the key tid, and the d list under tid_i, tnum_i and tstate_i
	 * with tileSize, so the two never share a key.
	 */
	private void disCardReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("tid", params.getInt("tid"));
			ISFSArray sarrTile = params.getSFSArray("d");
			int tileSize = sarrTile.size();
			for (int i = 1; i <= tileSize; i++) {
				ISFSObject tileObj = sarrTile.getSFSObject(i - 1);
				obj.put("tid_" + i, tileObj.getInt("tid"));
				obj.put("tnum_" + i, tileObj.getInt("tnum"));
				obj.put("tstate_" + i, tileObj.getInt("tstate"));
			}
			obj.put("tileSize", tileSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: disCardReturn ");
		}

	}

	/**
	 * Uses the same renamed tile keys as drawReturn and adds gz and posNum. Only pos is shifted.
	 */
	private void otherDisCardReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("tile_id", params.getInt("tid"));
			obj.put("tile_num", params.getInt("tnum"));
			obj.put("tile_state", params.getInt("tstate"));
			obj.put("posNum", params.getInt("posNum"));
			obj.put("gz", params.getInt("gz"));

			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: otherDisCardReturn ");
		}

	}

	/**
	 * Sends the status only. It also serves SG_MAHJONG_016 through winerReturn, and the echoed cmd
	 * is the only field that differs between the two.
	 */
	private void winReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: winReturn ");
		}

	}

	private void winerReturn(ISFSObject params, String cmd) {
		winReturn(params, cmd);
	}

	/**
	 * Flattens d the same way as gameStartReturn, as tid_i, tnum_i and tstate_i with tileSize.
	 */
	private void ctrlTileReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			ISFSArray sarrTile = params.getSFSArray("d");
			int tileSize = sarrTile.size();
			for (int i = 1; i <= tileSize; i++) {
				ISFSObject tileObj = sarrTile.getSFSObject(i - 1);
				obj.put("tid_" + i, tileObj.getInt("tid"));
				obj.put("tnum_" + i, tileObj.getInt("tnum"));
				obj.put("tstate_" + i, tileObj.getInt("tstate"));
			}
			obj.put("tileSize", tileSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: ctrlTileReturn ");
		}

	}

	/**
	 * Both pos and fromPos are shifted to 1-based, while posNum and type pass through unchanged.
	 */
	private void ctrlerReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("posNum", params.getInt("posNum"));
			obj.put("type", params.getInt("type"));
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("fromPos", params.getInt("fromPos") + 1);

			ISFSArray sarrTile = params.getSFSArray("d");
			int tileSize = sarrTile.size();
			for (int i = 1; i <= tileSize; i++) {
				ISFSObject tileObj = sarrTile.getSFSObject(i - 1);
				obj.put("tid_" + i, tileObj.getInt("tid"));
				obj.put("tnum_" + i, tileObj.getInt("tnum"));
				obj.put("tstate_" + i, tileObj.getInt("tstate"));
			}
			obj.put("tileSize", tileSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: ctrlerReturn ");
		}

	}

	/**
	 * Builds a round result. Unlike the other converters it reads no s field, and cmd comes from
	 * the caller; showRemark passes SG_MAHJONG_020. For each player i it writes uname_i, win_i,
	 * multiple_i, gold_i, score_i and specialState_i, and the tiles as tile_num_i_j and
	 * tile_tsate_i_j with tileSize_i. niao, huPos and huType are strings, and hostPos is shifted
	 * to 1-based.
	 */
	private void resultReturn(ISFSObject params, String cmd, boolean isRemark) {
		try {

			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("niao", params.getUtfString("niao"));
			obj.put("huPos", params.getUtfString("huPos"));
			obj.put("huNum", params.getInt("huNum"));
			obj.put("huType", params.getUtfString("huType"));
			obj.put("hostPos", params.getInt("hostPos") + 1);

			obj.put("isOver", params.getInt("isOver"));
			ISFSArray sarrReslut = params.getSFSArray("d");
			int reslutSize = sarrReslut.size();
			for (int i = 1; i <= reslutSize; i++) {
				ISFSObject relutObj = sarrReslut.getSFSObject(i - 1);
				obj.put("uname_" + i, relutObj.getUtfString("uname"));
				obj.put("win_" + i, relutObj.getInt("win"));
				obj.put("multiple_" + i, relutObj.getInt("multiple"));
				// isRemark chooses the read: an int for recorded results from showRemark, a long
				// for live ones. Lua receives the value under the same key gold_i either way.
				if (isRemark) {
					obj.put("gold_" + i, relutObj.getInt("gold"));
				} else {
					obj.put("gold_" + i, relutObj.getLong("gold"));
				}
				obj.put("score_" + i, relutObj.getInt("score"));

				ISFSArray sarrTiles = relutObj.getSFSArray("tiles");
				int tileSize = sarrTiles.size();
				// These result tiles carry no tid, only tnum and tstate.
				for (int j = 1; j <= tileSize; j++) {
					ISFSObject tileObj = sarrTiles.getSFSObject(j - 1);
					obj.put("tile_num_" + i + "_" + j, tileObj.getInt("tnum"));
					obj.put("tile_tsate_" + i + "_" + j, tileObj.getInt("tstate"));
				}
				obj.put("tileSize_" + i, tileSize);
				obj.put("specialState_" + i, relutObj.getUtfString("specialState"));
			}

			obj.put("reslutSize", reslutSize);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: resultReturn ");
		}

	}

	private void startReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: startReturn ");
		}

	}

	/**
	 * Only type 0 adds the d list as nick_i and type_i plus size. The per-entry type_i keys are
	 * distinct from the top-level type.
	 */
	private void breakRoomReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			int type = params.getInt("type");
			obj.put("type", type);
			if (type == 0) {
				ISFSArray sarr = params.getSFSArray("d");
				int size = sarr.size();
				for (int i = 1; i <= size; i++) {
					ISFSObject info = sarr.getSFSObject(i - 1);
					obj.put("nick_" + i, info.getUtfString("nick"));
					obj.put("type_" + i, info.getInt("type"));
				}
				obj.put("size", size);
			}
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: breakRoomReturn ");
		}

	}

	/**
	 * Each entry in d becomes expend_i, round_i and currency_i, with infoSize as the count.
	 */
	private void inviteInitReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			ISFSArray initInfo = params.getSFSArray("d");
			int infoSize = initInfo.size();
			for (int i = 1; i <= infoSize; i++) {
				ISFSObject infoObj = initInfo.getSFSObject(i - 1);
				obj.put("expend_" + i, infoObj.getInt("expend"));
				obj.put("round_" + i, infoObj.getInt("round"));
				obj.put("currency_" + i, infoObj.getInt("currency"));
			}

			obj.put("infoSize", infoSize);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	/**
	 * Reverses the server order: index i reads element infoSize - i. Example with 3 records: id_1
	 * comes from element 2 and id_3 from element 0. Each record's users become nick_i_j and
	 * win_i_j, with win read as a long, plus userSize_i; listSize holds the record count.
	 */
	private void remarkListReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			ISFSArray initInfo = params.getSFSArray("d");
			int infoSize = initInfo.size();
			for (int i = 1; i <= infoSize; i++) {
				ISFSObject infoObj = initInfo.getSFSObject(infoSize - i);
				obj.put("id_" + i, infoObj.getInt("id"));
				obj.put("time_" + i, infoObj.getUtfString("time"));
				obj.put("roomId_" + i, infoObj.getInt("roomId"));

				ISFSArray userInfo = infoObj.getSFSArray("users");
				int playerSize = userInfo.size();
				for (int j = 1; j <= playerSize; j++) {
					ISFSObject userObj = userInfo.getSFSObject(j - 1);
					obj.put("nick_" + i + "_" + j, userObj.getUtfString("nick"));
					obj.put("win_" + i + "_" + j, userObj.getLong("win"));
				}
				obj.put("userSize_" + i, playerSize);
			}

			obj.put("listSize", infoSize);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	/**
	 * Uses the same nesting as remarkListReturn but keeps the server order, and keys each record
	 * by roundId_i instead of id_i and roomId_i.
	 */
	private void remarkInfoReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			ISFSArray initInfo = params.getSFSArray("d");
			int infoSize = initInfo.size();
			for (int i = 1; i <= infoSize; i++) {
				ISFSObject infoObj = initInfo.getSFSObject(i - 1);

				obj.put("roundId_" + i, infoObj.getInt("roundId"));
				obj.put("time_" + i, infoObj.getUtfString("time"));

				ISFSArray userInfo = infoObj.getSFSArray("users");
				int playerSize = userInfo.size();
				for (int j = 1; j <= playerSize; j++) {
					ISFSObject userObj = userInfo.getSFSObject(j - 1);
					obj.put("nick_" + i + "_" + j, userObj.getUtfString("nick"));
					obj.put("win_" + i + "_" + j, userObj.getLong("win"));
				}
				obj.put("userSize_" + i, playerSize);
			}
			obj.put("listSize", infoSize);
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	/**
	 * In-game version of the user update. It adds name, drops score, and shifts pos to 1-based.
	 */
	private void gameUpdateUserInfoReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("uid", params.getInt("uid"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("name", params.getUtfString("name"));
			obj.put("pos", params.getInt("pos") + 1);
			obj.put("gold", params.getLong("gold"));

			obj.put("level", params.getInt("level"));
			obj.put("head", params.getInt("head"));
			obj.put("headUrl", URLEncoder.encode(params.getUtfString("headUrl")));
			obj.put("isRead", params.getInt("isRead"));
			obj.put("isLost", params.getInt("isLost"));

			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	/**
	 * msg is percent-encoded before sending, and pos is forwarded without the +1 shift.
	 */
	private void speakReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("type", params.getInt("type"));
			obj.put("msg", URLEncoder.encode(params.getUtfString("msg")));
			obj.put("pos", params.getInt("pos"));
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	private void lastIdReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("roomId", params.getInt("roomId"));
			sendMsgTolua(obj.toString());

		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}

	}

	/**
	 * Logs the JSON to stdout, then posts a Runnable to runOnGLThread that calls the Lua function
	 * in _luaFunctionId with the string. The id is read when the Runnable runs, not when it is
	 * posted, so a connectSfs call in between sends already-queued messages to the new callback.
	 */
	private void sendMsgTolua(final String msg) {
		System.out.println("msg:" + msg);
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
						.callLuaFunctionWithString(ZZMahjongSfs._luaFunctionId, msg);
			}
		});

	}

	/**
	 * Must come before every other call. It first tears down any existing instance and client, so
	 * the null check that follows always passes and luaFunctionId and sfsId are stored on every
	 * call. initSfs then starts an asynchronous connect, whose result reaches Lua as
	 * CONNECT_SUCCESS or CONNECT_FAIL.
	 */
	public static void connectSfs(int luaFunctionId, String ip, int port,
			int sfsId) {
		distoryCommunication();
		if (_instense == null) {
			_instense = new ZZMahjongSfs();
			_luaFunctionId = luaFunctionId;
			_sfsId = sfsId;
		}
		_instense.initSfs(ip, port);
	}

	/**
	 * With no instance it only leaves _instense null. Otherwise destorySfs removes the listeners,
	 * disconnects and clears the client, and then the instance reference is cleared.
	 */
	public static void distoryCommunication() {
		if (_instense != null) {
			_instense.destorySfs();
		}
		_instense = null;
	}

	/**
	 * Sends a LoginRequest straight through the client, bypassing sendRequset and its time check,
	 * which before a first login would always fail because _lastTime is still 0. The password goes
	 * both as the request password and as pwd in params, with type fixed at 0.
	 */
	public static void login(String userid, String userpwd, String zone) {
		ISFSObject params = new SFSObject();
		params.putUtfString("pwd", userpwd);
		params.putInt("type", 0);
		_sfsClient.send(new LoginRequest(userid, userpwd, zone, params));
	}

	/**
	 * This and the request methods below build an SFSObject with the given fields and send it
	 * through sendRequset. When disconnected or outside the three-minute window, Lua gets a
	 * CONNECTION_LOST message instead of the request going out.
	 */
	public static void inviteMode(int inviteId, int round, int type, int niao) {
		SFSObject params = new SFSObject();
		params.putInt("inviteId", inviteId);
		params.putInt("round", round);
		params.putInt("type", type);
		params.putInt("niao", niao);
		_instense.sendRequset("CG_MAHJONG_002", params);
	}

	public static void matchMode() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_003", params);
	}

	public static void enterRoom(int id, int type, int niao) {
		SFSObject params = new SFSObject();
		params.putInt("id", id);
		params.putInt("type", type);
		params.putInt("niao", niao);

		_instense.sendRequset("CG_MAHJONG_004", params);
	}

	public static void userExitRoom() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_009", params);
	}

	public static void disCard(int tile_id) {
		SFSObject params = new SFSObject();
		params.putInt("tid", tile_id);
		_instense.sendRequset("CG_MAHJONG_013", params);
	}

	public static void win() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_015", params);
	}

	/**
	 * tid is a colon-separated list of integers; for example, "11:12:13" becomes the int array
	 * [11, 12, 13] under the key tid. An empty string leaves tid out. A non-numeric part throws
	 * NumberFormatException before anything is sent.
	 */
	public static void ctrlTile(int type, String tid) {
		SFSObject params = new SFSObject();
		params.putInt("type", type);

		if (tid.length() > 0) {
			String[] ss = tid.split(":");
			Collection<Integer> intArray = new ArrayList<Integer>();
			for (int i = 0; i < ss.length; i++) {
				intArray.add(Integer.parseInt(ss[i]));
			}
			params.putIntArray("tid", intArray);
		}

		_instense.sendRequset("CG_MAHJONG_017", params);
	}

	public static void skip() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_019", params);
	}

	/**
	 * Sends the same CG_MAHJONG_021 command that onExtensionMessage sends back on SG_MAHJONG_021,
	 * but without refreshing _lastTime first.
	 */
	public static void jump() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_021", params);
	}

	public static void start() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_022", params);
	}

	public static void breakRoom(int agree) {
		SFSObject params = new SFSObject();
		params.putInt("agree", agree);
		_instense.sendRequset("CG_MAHJONG_023", params);
	}

	public static void inviteInit() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_025", params);
	}

	public static void getAllTiles() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_026", params);
	}

	/**
	 * info is sent as an unencoded UTF string, with pos as given.
	 */
	public static void sendDiskMj(String info, int pos) {
		SFSObject params = new SFSObject();
		params.putUtfString("info", info);
		params.putInt("pos", pos);
		_instense.sendRequset("CG_MAHJONG_029", params);
	}

	public static void remarkList() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_032", params);
	}

	public static void remarkInfo(int id) {
		SFSObject params = new SFSObject();
		params.putInt("id", id);
		_instense.sendRequset("CG_MAHJONG_033", params);
	}

	public static void remark(int roundId) {
		SFSObject params = new SFSObject();
		params.putInt("roundId", roundId);
		_instense.sendRequset("CG_MAHJONG_034", params);
	}

	public static void speak(int type, String msg) {
		SFSObject params = new SFSObject();
		params.putInt("type", type);
		params.putUtfString("msg", msg);
		_instense.sendRequset("CG_MAHJONG_037", params);
	}

	public static void lastId() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_038", params);
	}

	/**
	 * Wraps any cmd and msg pair in CG_MAHJONG_040. An SG_MAHJONG_040 reply is forwarded by
	 * extendsMsgReturn under its inner cmd.
	 */
	public static void extendMsg(String cmd, String msg) {
		SFSObject params = new SFSObject();
		params.putUtfString("cmd", cmd);
		params.putUtfString("msg", msg);
		_instense.sendRequset("CG_MAHJONG_040", params);
	}

	public static void getPlayAction() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_MAHJONG_041", params);
	}

}
