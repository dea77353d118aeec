/*
 * Bridges a Lua game UI to a SmartFoxServer connection on Android, turning server events into JSON
 * strings passed to one Lua callback. Lua calls the static entry points: connectSfs builds a fresh
 * singleton and connects, login follows once Lua sees CONNECT_SUCCESS, and the other request
 * methods send extension commands prefixed C8118. dispatch receives SmartFox events and routes
 * them to handlers, and onExtensionMessage fans out the S8118 responses to per-command converters.
 * Every outgoing JSON has a "cmd" key and reaches Lua through sendMsgTolua on the GL thread. A
 * timestamp refreshed by login and heartbeats gates most requests, and a stale one reports
 * CONNECTION_LOST instead.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * Singleton SmartFox listener: static state holds the client and the Lua callback ids, while the
 * instance holds the activity timestamp used to judge the connection alive.
 */
public class FourCowSfs implements IEventListener {

	/**
	 * Lua callback handle that receives every JSON message; set by connectSfs and read on the GL
	 * thread in sendMsgTolua.
	 */
	private static int _luaFunctionId;
	/**
	 * Caller-chosen id echoed as "id" in the connection and login messages so Lua can tell which
	 * connection they belong to.
	 */
	private static int _sfsId;
	/**
	 * Current instance, or null before connectSfs and after distoryCommunication; the static
	 * request methods go through it.
	 */
	private static FourCowSfs _instense;
	/**
	 * Shared client; null until initSfs and reset to null by destorySfs, so a later connect builds
	 * and registers a new one.
	 */
	private static SmartFox _sfsClient = null;
	/**
	 * Time in milliseconds of the last login success or server heartbeat. It starts at 0 on each
	 * new instance, so any sendRequset before login finds it stale and reports CONNECTION_LOST.
	 */
	private long _lastTime;
	
	/**
	 * Returns null until connectSfs has run, or after distoryCommunication.
	 */
	public static FourCowSfs getInstance() {
		return _instense;
	}
	
	/**
	 * Routes SmartFox events by type; CONNECTION branches on the "success" flag, and LOGIN_ERROR
	 * parses its code as a short, so a non-numeric code throws NumberFormatException out of this
	 * method.
	 */
	public void dispatch(BaseEvent evt) throws SFSException {
		Map<String, Object> map = evt.getArguments();
		if (evt.getType().equals(SFSEvent.CONNECTION)) {
			if ((Boolean) map.get("success")) {
				connectSuccess();
			} else {
				connectFail();
			}
		} else if (evt.getType().equals(SFSEvent.LOGIN)) {
			loginSuccess();
		} else if (evt.getType().equals(SFSEvent.LOGIN_ERROR)) {
			short errorCode  = Short.parseShort(map.get("errorCode").toString());
			loginFail(errorCode);
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN)) {
			jionRoom(map);
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN_ERROR)) {
			jionRoomError();
		} else if (evt.getType().equals(SFSEvent.USER_ENTER_ROOM)) {
			userJionRoom(map);
		}  else if (evt.getType().equals(SFSEvent.USER_EXIT_ROOM)) {
			userExitRoom(map);
		} else if (evt.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)) {
			onUpdateUserInfo(map);
		} else if (evt.getType().equals(SFSEvent.ROOM_VARIABLES_UPDATE)) {
		} else if (evt.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			onExtensionMessage(map);
		} else if (evt.getType().equals(SFSEvent.CONNECTION_LOST)) {
			connectLost();
		} else if (evt.getType().equals(SFSEvent.LOGOUT)) {
			
		}
	}
	
	/**
	 * Creates and registers the client only when none exists, then connects; calling it again with
	 * a client already present reuses the existing listeners and just reconnects.
	 */
	private void initSfs(String ip, int prot) {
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
			_sfsClient.addEventListener(SFSEvent.USER_EXIT_ROOM, this);
		}
		
		_sfsClient.connect(ip, prot);
	}
	
	/**
	 * Unregisters every listener before disconnecting, so events raised by the disconnect are not
	 * dispatched here and Lua gets no CONNECTION_LOST for a deliberate teardown. Requires a
	 * non-null client, which initSfs guarantees for any instance that was connected.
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
		_sfsClient.removeEventListener(SFSEvent.USER_EXIT_ROOM, this);
		_sfsClient.disconnect();
		_sfsClient = null;
	}
	
	/**
	 * Sends an extension command to the last joined room. With no client it does nothing; with a
	 * closed socket or a stale _lastTime it notifies Lua instead. Example: last heartbeat at t,
	 * request at t + 200000 ms, so 200000 is not below 180000 and CONNECTION_LOST is sent.
	 */
	private void sendRequset(String cmd, SFSObject sfsObj) {
		if (_sfsClient != null) {
			// the connection counts as lost when no heartbeat or login was seen for three minutes
			if (_sfsClient.isConnected() && (System.currentTimeMillis() - _lastTime < 180000)) {
				_sfsClient.send(new ExtensionRequest(cmd, sfsObj, _sfsClient.getLastJoinedRoom()));
		 	} else {
				connectLost();
		 	}
		}
	}
	///////////////////////////登录服务器相关///////////////////////////////////  
	private void connectSuccess() {
		// Connection, login and loss messages all carry _sfsId so Lua can match them to the
		// connect call that started them.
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
	
	private void loginSuccess() {
		try {
			// Login counts as activity, which opens the 180 second window sendRequset checks
			// before any heartbeat arrives.
			_lastTime = System.currentTimeMillis();
			
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loginFail(short errorCode) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_FAIL");
			obj.put("id", _sfsId);
			// The short error code is stored as a JSON number for Lua.
			obj.put("errorCode", errorCode);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/////////////////////登录房间相关///////////////	
	private void jionRoom(Map<String, Object> args) {
		try {
			// Reads the "dbid" user variable of the local user; JOIN_ROOM reports it as "uid" and,
			// unlike the connection messages, carries no "id" field.
			int uid = (_sfsClient.getMySelf()).getVariable("dbid").getIntValue();
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("cmd", "JOIN_ROOM");
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void jionRoomError() {
		
	}
	
	private void userJionRoom(Map<String, Object> args) {
		
	}
	
	private void userExitRoom(Map<String, Object> args) {
		// Only the user and room in the event arguments are used; any exception, including a
		// missing "hallChair" variable, is caught and no message is sent.
		User user = (User)args.get("user");
		Room room = (Room)args.get("room");
		try {
			// Exits from the room named GameLobby90Cow are not reported; only other rooms produce
			// USER_EXIT with the chair and whether the leaver is the local user.
			if (!room.getName().equals("GameLobby90Cow")) {
				int chair = (user.getVariable("hallChair")).getIntValue();
				JSONObject obj = new JSONObject();
				obj.put("cmd", "USER_EXIT");
				obj.put("chair", chair);
				obj.put("isItMe", user.isItMe());
				sendMsgTolua(obj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onUpdateUserInfo(Map<String, Object> args) {
		User user = (User) args.get("user");
		if (user.isItMe()) {
		}
	}

	private void onExtensionMessage(Map<String, Object> args) {
		// Server command names select the converter; a command not listed below is only logged and
		// produces no message to Lua.
		String cmd = args.get("cmd").toString();
		ISFSObject params = (SFSObject) args.get("params");
		Log.d("nngame", "cmd:" + cmd);
		
		if (cmd.equals("S8118_001")) { //显示飘窗
			showTipsReturn(params, cmd);
		} else if (cmd.equals("S8118_002")) {
			joinRoomErrReturn(params, cmd);
		} else if (cmd.equals("S8118_003")) {
			ErrCodeReturn(params, cmd);
		} else if (cmd.equals("S8118_004")) {
			onlineReturn(params, cmd);
		} else if (cmd.equals("S8118_S001")) {
			timerReturn(params, cmd);
		} else if (cmd.equals("S8118_S002")) {
			gameResultReturn(params, cmd);
		} else if (cmd.equals("S8118_S004")) {
			hostEffecitReturn(params, cmd);
		} else if (cmd.equals("S8118_S005")) {
			getHostFaildReturn(params, cmd);
		} else if (cmd.equals("S8118_S007")) {
			startReturn(params, cmd);
		} else if (cmd.equals("S8118_S008")) {
			sendCardsReturn(params, cmd);
		} else if (cmd.equals("S8118_S009")) {
			System.out.println("================================================");
			enterRoomReturn(params, cmd);
		} else if (cmd.equals("S8118_S010")) {
			pauseTimeReturn(params, cmd);
		} else if (cmd.equals("S8118_2001")) { //发送当前房间的状态
			gameInfoReturn(params, cmd);
		} else if (cmd.equals("S8118_2002")) { //有玩家准备
			readyReturn(params, cmd);
		} else if (cmd.equals("S8118_2003")) {//有人抢完庄
			getHostReturn(params, cmd);
		} else if (cmd.equals("S8118_2004")) {
			payFeedBackReturn(params, cmd);
		} else if (cmd.equals("S8118_2005")) {
			MsgReturn(params, cmd);
		} else if (cmd.equals("S8118_2007")) {
			loginSucReturn(params, cmd);
		} else if (cmd.equals("S8118_2008")) {
			roomInfoReturn(params, cmd);
		} else if (cmd.equals("S8118_1005")) {
			showCardsReturn(params, cmd);
		} else if (cmd.equals("S8118_H001")) {
			heartReturn();
		} else if (cmd.equals("S8118_2011")) {
			searchRoomReturn(params, cmd);
		} else if (cmd.equals("S8118_2009")) {
			dismissOutReturn(params, cmd);
		} else if (cmd.equals("S8118_2010")) {
			dismissRoomReturn(params, cmd);
		} else if (cmd.equals("S8118_2012")) {
			updateOnlineReturn(params, cmd);
		} else if (cmd.equals("S8118_2013")) {
			getUserCardsReturn(params, cmd);
		} else if (cmd.equals("S8118_2014")) {
			checkInRoomReturn(params, cmd);
		} else if (cmd.equals("S8118_1006")) {
			gameOverReturn(params, cmd);
		} else if (cmd.equals("S8118_1007")) {
			dismissRoomSuccReturn(params, cmd);
		} else if (cmd.equals("S8118_2015")) {
			chatMsgReturn(params, cmd);
		} else if (cmd.equals("S8118_2017")) {
			secGetResultReturn(params, cmd);
		} else if (cmd.equals("S8118_2018")) {
			joinLobbyReturn(params, cmd);
		}
	}
	
	/**
	 * Server heartbeat: refreshes _lastTime so later requests pass the age check, then answers
	 * with C8118_1004 sent with no parameters and no room, or reports CONNECTION_LOST if the
	 * socket has closed.
	 */
	private void heartReturn() {
		_lastTime = System.currentTimeMillis();
		if (_sfsClient.isConnected()) {
			_sfsClient.send(new ExtensionRequest("C8118_1004", null, null));
		} else {
			connectLost();
		}
	}
	
	private void showTipsReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showTipsReturn ");
		}
	}
	
	private void joinRoomErrReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			// Each converter reads its keys with the typed SFSObject getters; a missing key or
			// wrong type raises an exception that is caught below, so that message is dropped and
			// only an error line is printed.
			obj.put("code", params.getInt("code"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: joinRoomErrReturn ");
		}
	}
	
	private void ErrCodeReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: ErrCodeReturn ");
		}
	}
	
	private void onlineReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: onlineReturn ");
		}
	}
	
	private void timerReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			// Short and byte values are widened to int so the JSON holds plain numbers.
			obj.put("t", params.getShort("t").intValue());
			obj.put("state", params.getByte("state").intValue());
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: timerReturn ");
		}
	}
	
	private void gameResultReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("lastMoney", params.getLong("lastMoney"));
			obj.put("money", params.getLong("money"));
			obj.put("hostWin", params.getLong("hostWin"));
			obj.put("paymoney", params.getLong("paymoney"));
			// The byte state is sent as its decimal string, not as a number as in timerReturn.
			obj.put("state", params.getByte("state").toString());
			obj.put("turnid", params.getInt("turnid"));
			obj.put("infos", params.getUtfString("infos"));
			
			// Arrays are flattened into 1-based keys such as alluser_1, alluser_2 plus a size key,
			// since the JSON sent to Lua is one flat object.
			List<String> alluser = (List<String>) params.getUtfStringArray("alluser");
			for (int i = 1; i <= alluser.size(); ++i) {
				obj.put("alluser_" + i, alluser.get(i - 1));
			}
			obj.put("userSize", alluser.size());
			
			List<String> cards = (List<String>) params.getUtfStringArray("cards");
			for (int i = 1; i <= cards.size(); ++i) {
				obj.put("cards_" + i, cards.get(i - 1));
			}
			obj.put("cardSize", cards.size());
			
			List<String> mlist = (List<String>) params.getUtfStringArray("mlist");
			for (int i = 1; i <= mlist.size(); ++i) {
				obj.put("mlist_" + i, mlist.get(i - 1));
			}
			obj.put("mlistSize", mlist.size());
			
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameResultReturn ");
		}
	}
	
	private void hostEffecitReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			
			// Host and multiplier lists are flattened separately, each with its own size key, so
			// Lua must not assume hostSize equals mulSize.
			ArrayList<Integer> hostlist = (ArrayList<Integer>) params.getIntArray("hosts");
			int hostSize = hostlist.size();
			for (int i = 1; i <= hostSize; ++i) {
				obj.put("host_" + i, hostlist.get(i - 1));
			}
			obj.put("hostSize", hostSize);
			
			ArrayList<Integer> mullist = (ArrayList<Integer>) params.getIntArray("muls");
			int mulSize = mullist.size();
			for (int i = 1; i <= mulSize; ++i) {
				obj.put("mul_" + i, mullist.get(i - 1));
			}
			obj.put("mulSize", mulSize);
			
			obj.put("chair", params.getInt("chair"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: hostEffecitReturn ");
		}
	}
	
	private void getHostFaildReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("code", params.getInt("code"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getHostFaildReturn ");
		}
	}
	
	private void startReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("roomCount", params.getInt("roomCount"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: startReturn ");
		}
	}
	
	private void sendCardsReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			
			// Each entry has the form "cards_chair" with comma-separated card codes. Example
			// "18,35_2": 18 gives rank 3 and suit 2, 35 gives rank 4 and suit 3, so cards_1 is
			// "3,4", cardtype_1 is "2,3" and chair_1 is "2".
			List<String> strArray = (List<String>) params.getUtfStringArray("cards");
			for (int i = 1; i <= strArray.size(); ++i) {
				String[] str = strArray.get(i - 1).split("_");
				String snum = "";
				String stype = "";
				String[] cards = str[0].split(",");
				for (int k = 0; k < cards.length; ++k) {
					// low nibble holds the rank, high nibble the suit
					int n = Integer.parseInt(cards[k]);
					int num = (n & 0x0f) + 1;
					int type = ((n & 0xf0) >> 4) + 1;
					snum += num;
					// Commas go only between values, so a single card yields "3" rather than "3,".
					if (k < cards.length - 1) {
						snum += ",";
					}
					stype += type;
					if (k < cards.length - 1) {
						stype += ",";
					}
				}
				obj.put("cards_" + i, snum);
				obj.put("cardtype_" + i, stype);
				// The chair stays a string because it comes from the split entry, not from a typed
				// field.
				obj.put("chair_" + i, str[1]);
			}
			obj.put("size", strArray.size());
			obj.put("maxOdds",  params.getInt("maxOdds"));
			
			sendMsgTolua(obj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendCardsReturn ");
		}
	}
	
	private void enterRoomReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("chair", params.getInt("chair"));
			obj.put("roomId", params.getInt("roomId"));
			obj.put("gold", params.getLong("gold"));
			obj.put("head", params.getInt("head"));
			obj.put("nick", params.getUtfString("nick"));
			
			obj.put("uid", params.getInt("uid"));
			// The head URL is percent-encoded with URLEncoder before it goes to Lua; sex is always
			// sent as 1 regardless of the server data.
			String head = params.getUtfString("headUrl");
			obj.put("headUrl", URLEncoder.encode(head));
			obj.put("ip", params.getUtfString("ip"));
			obj.put("sex", 1);
			
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("ExtensionMessageError:::::::: enterRoomReturn ");
		}
	}
	
	private void pauseTimeReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: pauseTimeReturn ");
		}
	}
	
	private void gameInfoReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("ucount", params.getInt("ucount"));
			obj.put("rinfo", params.getUtfString("rinfo"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameInfoReturn ");
		}
	}
	
	private void readyReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("chair", params.getInt("chair"));
			obj.put("uid", params.getInt("uid"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: readyReturn ");
		}
	}
	
	private void getHostReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("mul", params.getInt("mul"));
			obj.put("chair", params.getInt("chair"));
			obj.put("uid", params.getInt("uid"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getHostReturn ");
		}
	}
	
	private void payFeedBackReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("upay", params.getInt("upay"));
			obj.put("code", params.getInt("code"));
			obj.put("uid", params.getInt("uid"));
			obj.put("chair", params.getInt("chair"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: payFeedBackReturn ");
		}
	}
	
	private void MsgReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("msg", params.getInt("msg"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: MsgReturn ");
		}
	}
	
	private void loginSucReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("status", params.getInt("status"));
			obj.put("num", params.getUtfString("num"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: loginSucReturn ");
		}
	}
	
	private void roomInfoReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("status", params.getInt("status"));
			
			// All parallel arrays are read by the index range of chair; any shorter array makes
			// get throw, the whole message is dropped and the stack trace printed.
			List<Integer> chair = (List<Integer>) params.getIntArray("chair");
			List<Integer> uid = (List<Integer>) params.getIntArray("uid");
			List<Integer> ready = (List<Integer>) params.getIntArray("ready");
			List<Integer> head = (List<Integer>) params.getIntArray("head");
			List<Integer> intArray = (List<Integer>) params.getIntArray("sexArr");
			List<String> nick = (List<String>) params.getUtfStringArray("nick");
			List<Long> gold = (List<Long>) params.getLongArray("gold");
			List<String> headUrl = (List<String>) params.getUtfStringArray("headUrl");
			List<String> ip = (List<String>) params.getUtfStringArray("ipArr");
			List<String> online = (List<String>) params.getUtfStringArray("online");
			
			for (int i = 1; i <= chair.size(); ++i) {
				int idx = i - 1;
				obj.put("chair_" + i, chair.get(idx));
				obj.put("uid_" + i, uid.get(idx));
				obj.put("ready_" + i, ready.get(idx));
				obj.put("head_" + i, head.get(idx));
				obj.put("nick_" + i, nick.get(idx));
				obj.put("gold_" + i, gold.get(idx));
				// Each head URL is percent-encoded, and every sex_i is fixed at 1.
				obj.put("headUrl_" + i, URLEncoder.encode(headUrl.get(idx)));
				obj.put("ip_" + i, ip.get(idx));
				obj.put("online_" + i, online.get(idx));
				obj.put("sex_" + i, 1);
			}
			
			obj.put("size", chair.size());
			obj.put("roomId", params.getInt("roomId"));
			// The server field "rtype" is exposed to Lua under the name roundId.
			obj.put("roundId", params.getInt("rtype"));
			obj.put("singleMax", params.getInt("singleMax"));
			obj.put("hid", params.getInt("hid"));
			obj.put("mode", params.getInt("mode"));
			obj.put("roomCount", params.getInt("roomCount"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("ExtensionMessageError:::::::: roomInfoReturn ");
		}
	}
	
	private void showCardsReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			// Card positions arrive as an int list "posi" and are flattened to posi_1 and onward
			// with a size key.
			List<Integer> arr = (List<Integer>) params.getIntArray("posi");
			for (int i = 1; i <= arr.size(); ++i) {
				obj.put("posi_" + i, arr.get(i - 1));
			}
			obj.put("size", arr.size());
			obj.put("value", params.getInt("value"));
			obj.put("chair", params.getInt("chair"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showCardsReturn ");
		}
	}
	
	private void searchRoomReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("isSucc", params.getBool("isSucc"));
			obj.put("uid", params.getInt("uid"));
			obj.put("state", params.getInt("state"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("maxUser", params.getInt("maxUser"));
			obj.put("userCount", params.getInt("userCount"));
			obj.put("htype", params.getInt("htype"));
			obj.put("singleMax", params.getInt("singleMax"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: searchRoomReturn ");
		}
	}
	
	private void dismissOutReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			// The chair value is read from the server key "params".
			obj.put("chair", params.getInt("params"));
			obj.put("nick", params.getUtfString("nick"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: searchRoomReturn ");
		}
	}
	
	private void dismissRoomReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("nick", params.getUtfString("nick"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: searchRoomReturn ");
		}
	}
	
	private void updateOnlineReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("chair", params.getInt("chair"));
			obj.put("isOnline", params.getBool("isOnline"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: searchRoomReturn ");
		}
	}
	
	private void getUserCardsReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			
			List<Integer> hostArr = (List<Integer>) params.getIntArray("hostArr");
			List<Integer> mulArr = (List<Integer>) params.getIntArray("mulArr");
			// mulArr is read with hostArr's indices, so it must be at least as long as hostArr;
			// the same holds for showArr and payArr against chairArr.
			for (int i = 1; i <= hostArr.size(); ++i) {
				obj.put("host_" + i, hostArr.get(i - 1));
				obj.put("mul_" + i, mulArr.get(i - 1));
			}
			obj.put("hostSize", hostArr.size());
			
			List<Integer> chairArr = (List<Integer>) params.getIntArray("chairArr");
			List<Integer> showArr = (List<Integer>) params.getIntArray("showArr");
			List<Long> payArr = (List<Long>) params.getLongArray("payArr");
			for (int i = 1; i <= chairArr.size(); ++i) {
				obj.put("chair_" + i, chairArr.get(i - 1));
				obj.put("show_" + i, showArr.get(i - 1));
				obj.put("bet_" + i, payArr.get(i - 1));
			}
			obj.put("size", chairArr.size());
			
			// Entries have the form "cards_res_chair". Example "18,35_7_1": 18 gives suit 2 and
			// rank 3, so id 203, and 35 gives id 304, making cards_1 "203,304", res_1 "7" and
			// cardChair_1 "1".
			List<String> strArray = (List<String>) params.getUtfStringArray("cards");
			for (int i = 1; i <= strArray.size(); ++i) {
				String[] str = strArray.get(i - 1).split("_");
				String sid = "";
				String[] cards = str[0].split(",");
				for (int k = 0; k < cards.length; ++k) {
					// card id is suit * 100 + rank, both taken from the nibbles
					int n = Integer.parseInt(cards[k]);
					int num = (n & 0x0f) + 1;
					int type = ((n & 0xf0) >> 4) + 1;
					int id = type * 100 + num;
					sid += id;
					if (k < cards.length - 1) {
						sid += ",";
					}
				}
				obj.put("cards_" + i, sid);
				obj.put("cardChair_" + i, str[2]);
				obj.put("res_" + i, str[1]);
			}
			obj.put("cardsSize", strArray.size());
			obj.put("host", params.getInt("hid"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getUserCardsReturn ");
		}
	}
	
	private void checkInRoomReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: checkInRoomReturn ");
		}
	}
	
	private void gameOverReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			
			List<String> nameArr = (List<String>) params.getUtfStringArray("unames");
			// size ends as the minimum length of all nine lists, so rows are emitted only where
			// every list has a value. Example: four names but three ids gives size 3, and the
			// fourth name is left out.
			int size = nameArr.size();
			List<String> headUrlsArr = (List<String>) params.getUtfStringArray("headUrls");
			if (headUrlsArr.size() < size) {
				size = headUrlsArr.size();
			}
			List<Integer> idsArr = (List<Integer>) params.getIntArray("ids");
			if (idsArr.size() < size) {
				size = idsArr.size();
			}
			List<Integer> headsArr = (List<Integer>) params.getIntArray("heads");
			if (headsArr.size() < size) {
				size = headsArr.size();
			}
			List<Integer> losesArr = (List<Integer>) params.getIntArray("loses");
			if (losesArr.size() < size) {
				size = losesArr.size();
			}
			List<Integer> winsArr = (List<Integer>) params.getIntArray("wins");
			if (winsArr.size() < size) {
				size = winsArr.size();
			}
			List<Integer> killsArr = (List<Integer>) params.getIntArray("kills");
			if (killsArr.size() < size) {
				size = killsArr.size();
			}
			List<Integer> cowsArr = (List<Integer>) params.getIntArray("cows");
			if (cowsArr.size() < size) {
				size = cowsArr.size();
			}
			List<Long> moneyArr = (List<Long>) params.getLongArray("money");
			if (moneyArr.size() < size) {
				size = moneyArr.size();
			}
			
			for (int i = 1; i <= size; ++i) {
				obj.put("name_" + i, nameArr.get(i - 1));
				obj.put("headUrl_" + i, URLEncoder.encode(headUrlsArr.get(i - 1)));
				obj.put("id_" + i, idsArr.get(i - 1));
				obj.put("head_" + i, headsArr.get(i - 1));
				obj.put("lose_" + i, losesArr.get(i - 1));
				obj.put("win_" + i, winsArr.get(i - 1));
				obj.put("kill_" + i, killsArr.get(i - 1));
				obj.put("cow_" + i, cowsArr.get(i - 1));
				obj.put("money_" + i, moneyArr.get(i - 1));
			}
			
			obj.put("size", size);
			
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameOverReturn ");
		}
	}
	
	private void dismissRoomSuccReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: dismissRoomSuccReturn ");
		}
	}
	
	private void chatMsgReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("id", params.getInt("id"));
			obj.put("head", params.getInt("head"));
			obj.put("type", params.getInt("type"));
			String head = params.getUtfString("headUrl");
			obj.put("headUrl", URLEncoder.encode(head));
			// Text of type 4 is percent-encoded like the head URL; other types pass through
			// unchanged.
			if (params.getInt("type") == 4) {
				obj.put("txt", URLEncoder.encode(params.getUtfString("txt")));
			} else {
				obj.put("txt", params.getUtfString("txt"));
			}
			obj.put("nick", params.getUtfString("nick"));
			obj.put("chair", params.getInt("chair"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: chatMsgReturn ");
		}
	}
	
	private void secGetResultReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			
			// Same flattening as gameResultReturn but only players, cards and infos, without money
			// or state fields.
			List<String> alluser = (List<String>) params.getUtfStringArray("alluser");
			for (int i = 1; i <= alluser.size(); ++i) {
				obj.put("alluser_" + i, alluser.get(i - 1));
			}
			obj.put("userSize", alluser.size());
			
			List<String> cards = (List<String>) params.getUtfStringArray("cards");
			for (int i = 1; i <= cards.size(); ++i) {
				obj.put("cards_" + i, cards.get(i - 1));
			}
			obj.put("cardSize", cards.size());
			obj.put("infos", params.getUtfString("infos"));
			
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: secGetResultReturn ");
		}
	}
	
	private void joinLobbyReturn(ISFSObject params, String cmd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: joinLobbyReturn ");
		}
	}

	/**
	 * Runs the Lua callback on the GL thread through runOnGLThread, since SmartFox events arrive
	 * on another thread; msg is final so the Runnable can capture it.
	 */
	public void sendMsgTolua(final String msg) {
		System.out.println("==================" + msg);
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, msg);
			}
		});
	}
	 
	/**
	 * distoryCommunication always clears _instense, so the null check always passes and each call
	 * makes a fresh instance with new callback and connection ids, a reset _lastTime and a new
	 * client.
	 */
	public static void connectSfs(int luaFunctionId, String ip, int port, int sfsId) {
		distoryCommunication();
		
		if (_instense == null) {
			_instense = new FourCowSfs();
			_luaFunctionId = luaFunctionId;
			_sfsId = sfsId;
		}
		_instense.initSfs(ip, port);
	}
	
	/**
	 * Safe to call with nothing connected: it only tears down when an instance exists, and always
	 * leaves _instense null.
	 */
	public static void distoryCommunication() {
		if (_instense != null) {
			_instense.destorySfs();
		}
		
		_instense = null;
	}
	
	/**
	 * Uses the shared client directly, so connectSfs must have run first. The password is sent
	 * both as the login password and as "pwd" in the parameters, with a fixed type of 0.
	 */
	public static void login(String userid, String userpwd, String zone) {
		ISFSObject params = new SFSObject();
		params.putUtfString("pwd", userpwd);
		params.putInt("type", 0);
		_sfsClient.send(new LoginRequest(userid, userpwd, zone, params));
	}
	
	/**
	 * idx is narrowed to a byte, so values above 127 wrap, for example 200 becomes -56; iscreate
	 * is true only for 1; max goes to the server under the key "score".
	 */
	public static void quickenterRoom(int idx, String pwd, int iscreate, int rtype, int max, int rnum, int times) {
		SFSObject params = new SFSObject();
		params.putByte("idx", (byte) idx);
		params.putUtfString("pwd", pwd);
		params.putBool("iscreate", (iscreate == 1));
		params.putInt("rtype", rtype);
		params.putInt("score", max);
		params.putInt("rnum", rnum);
		params.putInt("times", times);
		_instense.sendRequset("C8118_1001", params);
	}
	
	public static void gameInfo() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2001", params);
	}
	
	public static void ready() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2002", params);
	}
	
	/**
	 * Both arguments are narrowed to bytes, keeping only the low 8 bits.
	 */
	public static void getHost(int hidx, int value) {
		SFSObject params = new SFSObject();
		params.putByte("hidx", (byte) hidx);
		params.putByte("value", (byte) value);
		_instense.sendRequset("C8118_2003", params);
	}
	
	public static void chipin(int payidx, int value) {
		SFSObject params = new SFSObject();
		params.putByte("payIdx", (byte) payidx);
		params.putInt("upay", value);
		_instense.sendRequset("C8118_2004", params);
	}
	
	public static void roomInfo() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2008", params);
	}
	
	/**
	 * The five positions go as one ordered int list "posi", matching the list that showCardsReturn
	 * flattens back, with the result under "value".
	 */
	public static void showCards(int pos1, int pos2, int pos3, int pos4, int pos5, int res) {
		SFSObject params = new SFSObject();
		Collection<Integer> intArray = new ArrayList<Integer>();
		intArray.add(pos1);
		intArray.add(pos2);
		intArray.add(pos3);
		intArray.add(pos4);
		intArray.add(pos5);
		params.putIntArray("posi", intArray);
		params.putInt("value", res);
		_instense.sendRequset("C8118_1005", params);
	}
	
	public static void exitRoom() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_1006", params);
	}
	
	public static void searchRoom(int roomId) {
		SFSObject params = new SFSObject();
		params.putInt("roomId", roomId);
		_instense.sendRequset("C8118_2011", params);
	}
	
	public static void dismissOut() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2009", params);
	}
	
	/**
	 * Lua passes an int; only 1 becomes true, any other value is sent as false.
	 */
	public static void acceptExitRoom(int isAccept) {
		System.out.println("********************************");
		SFSObject params = new SFSObject();
		params.putBool("isAccept", (isAccept == 1));
		_instense.sendRequset("C8118_2010", params);
	}
	
	public static void getUserCards() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2013", params);
	}
	
	public static void checkInRoom() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2014", params);
	}
	
	public static void chatMsg(String txt, int type) {
		SFSObject params = new SFSObject();
		params.putUtfString("txt", txt);
		params.putInt("type", type);
		_instense.sendRequset("C8118_2015", params);
	}
	
	public static void sendNMsg(String msg) {
		SFSObject params = new SFSObject();
		params.putUtfString("msg", msg);
		_instense.sendRequset("C8118_2005", params);
	}
	
	public static void secGetResult() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("C8118_2017", params);
	}
	
	/**
	 * Bypasses sendRequset: it needs only an open socket, skips the _lastTime age check and sends
	 * with no target room.
	 */
	public static void joinLobby() {
		SFSObject params = new SFSObject();
		if (_sfsClient != null) {
			if (_sfsClient.isConnected()) {
				_sfsClient.send(new ExtensionRequest("C8118_2018", params, null));
			} else {
				_instense.connectLost();
			}
		}
	}
	
	/**
	 * Reports online state only while the last joined room is a game room that has the local user
	 * as a player; otherwise nothing is sent. The send still passes through the age check in
	 * sendRequset.
	 */
	public static void sendOnlineToServer(boolean isOnline) {
		SFSObject params = null;
		User user = _sfsClient.getMySelf();
		if (_sfsClient.getLastJoinedRoom().isGame() && user.isPlayerInRoom(_sfsClient.getLastJoinedRoom())) {
			params = new SFSObject();
			params.putBool("isOnline", isOnline);
			_instense.sendRequset("C8118_2016", params);
		}
	}
}
