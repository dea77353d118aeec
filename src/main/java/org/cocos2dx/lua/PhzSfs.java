/*
 * Connects a SmartFoxServer 2X client to Lua scripts in a Cocos2d-x game. Lua calls the static
 * methods to connect, log in and send extension requests, and server events come back to Lua as
 * JSON strings. Control starts in connectSfs, which records the Lua callback id and the connection
 * id and then connects. The client then calls dispatch, which sorts events by type and routes
 * extension responses through onExtensionMessage to one handler per command string. Every handler
 * except the heartbeat one flattens its payload into a JSONObject whose "cmd" key names the event,
 * and sendMsgTolua runs the Lua callback with that text on the GL thread. All state is static or
 * held by one shared instance, so only one client exists at a time, and room-level requests go out
 * only within 180 seconds of the last login or heartbeat.
 */
package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.net.URLEncoder;
import java.util.ArrayList;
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
 * Registered as the listener for every event type added in initSfs, so all client callbacks enter
 * through dispatch on this shared instance.
 */
public class PhzSfs implements IEventListener {
	/**
	 * Shared instance, created lazily by getInstance or connectSfs and cleared by
	 * distoryCommunication; the static request methods call through it, so connectSfs must have
	 * run first.
	 */
	private static PhzSfs _instense;
	/**
	 * The single SmartFox client. It is created with its listeners on the first initSfs and set
	 * back to null by destorySfs, so the next connect builds a fresh client and registers the
	 * listeners again.
	 */
	private static SmartFox _sfsClient = null;
	/**
	 * Lua handler id passed to Cocos2dxLuaJavaBridge with every message; it is set only when
	 * connectSfs creates the instance, so later calls on an existing instance keep the first id.
	 */
	private static int _luaFunctionId = 0;
	/**
	 * Connection id echoed as "id" in the CONNECT_*, CONNECTION_LOST and LOGIN_* messages; like
	 * the Lua id, it is set only when connectSfs creates the instance.
	 */
	private static int _sfsId = 0;
	/**
	 * Time in milliseconds of the last login or server heartbeat, compared with the clock in
	 * sendRequset. It starts at zero for each new instance, so before the first login every
	 * sendRequset call takes the connection-lost path.
	 */
	private long _lastTime;

	/**
	 * Creates the instance lazily without setting the Lua id, connection id or client, which are
	 * set only through connectSfs.
	 */
	public static PhzSfs getInstance() {
		if (_instense == null) {
			_instense = new PhzSfs();
		}
		return _instense;
	}

	@Override
	public void dispatch(BaseEvent evt) throws SFSException {
		// The keys of this map depend on the event type: "success" for CONNECTION, "errorCode" for
		// LOGIN_ERROR, and "cmd" plus "params" for EXTENSION_RESPONSE.
		Map<String, Object> m = evt.getArguments();

		if (evt.getType().equals(SFSEvent.CONNECTION)) {// 连接通信 成功与否
			// The "success" value is cast to Boolean and unboxed, so a CONNECTION event must carry
			// it.
			if ((Boolean) m.get("success")) {
				connectSuccess();
			} else {
				connectFail();
			}
		} else if (evt.getType().equals(SFSEvent.LOGIN)) {// 登录成功
			loginSuccess();
		} else if (evt.getType().equals(SFSEvent.LOGIN_ERROR)) {// 登录失败
			// The error code goes through its string form into a short. Non-numeric text or a
			// value outside -32768..32767 makes Short.parseShort throw out of dispatch, and then
			// no LOGIN_FAIL message reaches Lua.
			short errorCode = Short.parseShort(m.get("errorCode").toString());
			loginFail(errorCode);
		} else if (evt.getType().equals("roomJoin")
				|| evt.getType().equals(SFSEvent.ROOM_JOIN)
				|| evt.getType().equals(SFSEvent.ROOM_JOIN_ERROR)
				|| evt.getType().equals(SFSEvent.USER_ENTER_ROOM)
				|| evt.getType().equals(SFSEvent.USER_EXIT_ROOM)
				|| evt.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)
				|| evt.getType().equals(SFSEvent.ROOM_VARIABLES_UPDATE)) {
			// 房间及用户事件不做处理
		} else if (evt.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			// Hands the command string and parameter object to onExtensionMessage, which picks the
			// matching handler.
			onExtensionMessage(m);
		} else if (evt.getType().equals(SFSEvent.CONNECTION_LOST)) {// 失去连接
			// Reported to Lua exactly as a refused send is, as a CONNECTION_LOST message.
			connectLost();
		} else if (evt.getType().equals("logout")) {// 注销

		}
	}

	// 初始化服务器
	private void initSfs(String ip, int port) {
		// Listeners are added only when a new client is made, so calling connect again on an
		// existing client does not register them twice.
		if (_sfsClient == null) {
			_sfsClient = new SmartFox();
			_sfsClient.addEventListener(SFSEvent.CONNECTION, this);
			_sfsClient.addEventListener("logout", this);
			_sfsClient.addEventListener(SFSEvent.LOGIN, this);
			_sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);
			_sfsClient.addEventListener("roomJoin", this);
			_sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
			_sfsClient.addEventListener(SFSEvent.ROOM_VARIABLES_UPDATE, this);
			_sfsClient.addEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);
			_sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
		}
		// Runs even when the client already existed; the outcome arrives later as a CONNECTION
		// event through dispatch, not as a return value.
		_sfsClient.connect(ip, port);
	}

	// 销毁服务器
	private void destorySfs() {
		// Removes the same listeners that initSfs added, then disconnects. Precondition: a client
		// exists, that is initSfs has run since the last destroy.
		_sfsClient.removeEventListener(SFSEvent.CONNECTION, this);
		_sfsClient.removeEventListener("logout", this);
		_sfsClient.removeEventListener(SFSEvent.LOGIN, this);
		_sfsClient.removeEventListener(SFSEvent.LOGIN_ERROR, this);
		_sfsClient.removeEventListener("roomJoin", this);
		_sfsClient.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
		_sfsClient.removeEventListener(SFSEvent.ROOM_VARIABLES_UPDATE, this);
		_sfsClient.removeEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);
		_sfsClient.removeEventListener(SFSEvent.CONNECTION_LOST, this);
		_sfsClient.disconnect();
		// Clearing the static client lets the next initSfs create and wire up a new one.
		_sfsClient = null;
	}

	// 发送消息函数
	private void sendRequset(String cmd, SFSObject sfsObj) {
		// A request goes out only when the client is connected and less than 180000 ms (three
		// minutes) have passed since the last login or heartbeat. For example, with the last
		// heartbeat at time T, a send at T+179999 goes through and one at T+180000 does not.
		if (_sfsClient.isConnected()
				&& (System.currentTimeMillis() - _lastTime < 180000)) {
			// Unlike sendRequsetWithoutRoom, this passes the client's last joined room as the
			// request's room target.
			_sfsClient.send(new ExtensionRequest(cmd, sfsObj, _sfsClient
				.getLastJoinedRoom()));
		}
		else {
			// A dropped connection or a stale heartbeat window is reported to Lua as
			// CONNECTION_LOST, and the request is discarded, not queued.
			connectLost();
		}
	}

	/**
	 * Sends with no room target and without the 180-second check, so it works before login or
	 * after heartbeats stop. The lobby request and the heartbeat reply use it.
	 */
	private void sendRequsetWithoutRoom(String cmd, SFSObject sfsObj) {
		if (_sfsClient.isConnected()) {
			_sfsClient.send(new ExtensionRequest(cmd, sfsObj, null));
		}
		else {
			connectLost();
		}
    }
	// 连接服务器成功
	private void connectSuccess() {
		// Client-side status messages use fixed cmd names and carry the connection id. Extension
		// messages differ: their cmd is the server command string and they carry no id.
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECT_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//连接服务器失败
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
	
	//连接断开
	private void connectLost() {
	// Called both from dispatch on a CONNECTION_LOST event and from the send methods when a
	// request cannot go out, so Lua sees one message type for either cause.
	try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECTION_LOST");
			obj.put("id", _sfsId);

			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}


	// 登陆成功
	private void loginSuccess() {
		try {
			// Stamping the login time opens the 180-second window that sendRequset checks; without
			// it, no room-level request could go out until the first server heartbeat.
			_lastTime = System.currentTimeMillis();
			
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//登录失败
	private void loginFail(short errorCode) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_FAIL");
			obj.put("id", _sfsId);
			// The short error code from the LOGIN_ERROR event is passed on unchanged.
			obj.put("errorCode", errorCode);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks a handler by exact match on the command string; a command not listed here is dropped
	 * without any message to Lua. Each handler gets the command string back so it can echo it as
	 * "cmd".
	 */
	private void onExtensionMessage(Map<String, Object> t) {
		String s = t.get("cmd").toString();
		// The parameter object is cast to the concrete SFSObject type, so an extension response
		// must carry one under "params".
		SFSObject sfsObj = (SFSObject) t.get("params");
		if (s.equals("S8827_205")) {
			loginSucReturn(sfsObj, s);// 登录大厅成功
		} else if (s.equals("S8827_216")) {
			joinLobbyReturn(sfsObj, s);// 进入大厅
		} else if (s.equals("S8827_HH1")) {
			heartReturn(sfsObj, s);// 心跳
		} else if (s.equals("S8827_201")) {
			getGameInfoReturn(sfsObj, s);// 获取游戏信息
		} else if (s.equals("S8827_S06")) {
			enterRoomSucReturn(sfsObj, s);// 进入游戏
		} else if (s.equals("S8827_02")) {
			enterRoomErrReturn(sfsObj, s);// 进入游戏失败
		} else if (s.equals("S8827_206")) {
			getRoomInfoReturn(sfsObj, s);// 服务器房间信息
		} else if (s.equals("S8827_202")) {
			readyReturn(sfsObj, s);// 准备
		} else if (s.equals("S8827_103")) {
			dismissSucReturn(sfsObj, s);// 房主解散房间
		} else if (s.equals("S8827_207")) {
			dismissOutReturn(sfsObj, s);// 请求解散
		} else if (s.equals("S8827_208")) {
			dismissFeedbackReturn(sfsObj, s);// 请求结散返回
		} else if (s.equals("SR8827_55")) {
			dismissTimerReturn(sfsObj, s);// 请求解散时间
		} else if (s.equals("S8827_104")) {
			playerLeaveRoomReturn(sfsObj, s);// 某玩家离开房间
		} else if (s.equals("S8827_101")) {
			gameOverReturn(sfsObj, s);// 游戏结束
		} else if (s.equals("S8827_102")) {
			userExitRoomReturn(sfsObj, s);// 玩家自己退出房间
		} else if (s.equals("S8827_203")) {
			nMsgReturn(sfsObj, s);			//消息
		} else if(s.equals("S8827_210")){
			updateOnlineReturn(sfsObj, s);
		} else if (s.equals("S8827_213")) {
			chatMsgReturn(sfsObj, s);	//聊天
		} else if (s.equals("S8827_S01")) {
			gameTimerReturn(sfsObj, s);
		} else if (s.equals("S8827_105")) {
			updateStateReturn(sfsObj, s);
		} else if (s.equals("SR8827_51")) {
			gameStartReturn(sfsObj, s);
		} else if (s.equals("S8827_S04")) {
			startReturn(sfsObj, s);
		} else if (s.equals("SR8827_04")) {
			outCardReturn(sfsObj, s);
		} else if (s.equals("SR8827_52")) {
			spCtrlCardReturn(sfsObj, s);
		} else if (s.equals("SR8827_53")) {
			getCardReturn(sfsObj, s);
		} else if (s.equals("SR8827_03")) {
			ctrlCardReturn(sfsObj, s);
		} else if (s.equals("S8827_211")) {
			getUserCardReturn(sfsObj, s);
		} else if (s.equals("S8827_S02")) {
			gameResultReturn(sfsObj, s);// 游戏结束返回
		} else if (s.equals("SC8827_07")) {
			getRankReturn(sfsObj, s);
		} else if (s.equals("SC8827_11")) {
			lzCardReturn(sfsObj, s);
		}
	}
	
	//登陆大厅成功
	private void loginSucReturn(ISFSObject obj, String s) {
		// The handlers below share one pattern: read the expected keys, copy them into a
		// JSONObject with "cmd" set to the server command, and send it to Lua. Any exception while
		// reading the payload or building the JSON is caught and printed, and that message is
		// skipped.
		try {
			int stutas = obj.getInt("s");
			
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("s", stutas);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: loginSucReturn ");
			e.printStackTrace();
		}
	}
	
	//有玩家进入大厅
	private void joinLobbyReturn(ISFSObject p, String s) {
		// Forwards only the command name; the parameter object is not read.
		try {
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);		
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: joinLobbyReturn ");
			e.printStackTrace();
		}
	}

	//心跳处理
	private void heartReturn(ISFSObject p, String s) {
		// Answers each server heartbeat with an empty C8827_HH1 request and then restarts the
		// 180-second window, so regular heartbeats keep sendRequset usable. Nothing is sent to
		// Lua.
		_instense.sendRequsetWithoutRoom("C8827_HH1", new SFSObject());
		_lastTime = System.currentTimeMillis();
	}
	
	//获取游戏信息
	private void getGameInfoReturn(ISFSObject obj, String s) {
		try {
			// ucount is read as an int and payCoast as a string, and both pass through unchanged.
			int ucount = obj.getInt("ucount");
			String payCoast = obj.getUtfString("payCoast");
			
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("ucount", ucount);
			resObj.put("payCoast", payCoast);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getGameInfoReturn ");
			e.printStackTrace();
		}
	}
	
	//进房间返回
	private void enterRoomSucReturn(ISFSObject obj, String s) {
		try {
			int chair = obj.getInt("chair");
			int uid = obj.getInt("uid");
			int roomId = obj.getInt("roomId");
			int head = obj.getInt("head");
			// The avatar URL is form-encoded by URLEncoder before it goes into the JSON, so
			// characters such as "/" and ":" reach Lua as percent escapes and spaces as "+". Lua
			// has to decode it.
			String headUrl = URLEncoder.encode(obj.getUtfString("headUrl"));
			Long gold = obj.getLong("gold");
			String nick = obj.getUtfString("nick");
			String ip = obj.getUtfString("ip");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("uid", uid);
			resObj.put("head", head);
			// sex is read straight into the JSON, so it is as required as the fields read above;
			// without it the whole message is skipped.
			resObj.put("sex", obj.getInt("sex"));
			resObj.put("headUrl", headUrl);
			resObj.put("gold", gold);
			resObj.put("nick", nick);
			resObj.put("ip", ip);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: enterRoomSucReturn ");
			e.printStackTrace();
		}
	}
	
	//进房间失败
	private void enterRoomErrReturn(ISFSObject obj, String s) {
		try {
			int code = obj.getInt("code");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("code", code);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: enterRoomErrRetur ");
			e.printStackTrace();
		}
	}
	
	//房间信息
	private void getRoomInfoReturn(ISFSObject obj, String s) {
		try {
			JSONObject resObj = new JSONObject();
			// Each per-player field arrives as its own parallel array. Each one is cast to
			// ArrayList, so if the SFS object returns another collection type the cast throws and
			// the message is skipped.
			ArrayList<Integer> chairArr = (ArrayList<Integer>) obj.getIntArray("chair");
			ArrayList<Integer> uidArr = (ArrayList<Integer>) obj.getIntArray("uid");
			ArrayList<Integer> readyArr = (ArrayList<Integer>) obj.getIntArray("ready");
			ArrayList<Integer> onlineArr = (ArrayList<Integer>) obj.getIntArray("online");
			ArrayList<String> nickArr = (ArrayList<String>) obj.getUtfStringArray("nick");
			ArrayList<String> ipArr = (ArrayList<String>) obj.getUtfStringArray("ipArr");
			ArrayList<Long> goldArr = (ArrayList<Long>) obj.getLongArray("gold");
			ArrayList<Integer> headArr = (ArrayList<Integer>) obj.getIntArray("head");
			ArrayList<String> headUrlArr = (ArrayList<String>) obj.getUtfStringArray("headUrl");
			ArrayList<Integer> sexArr = (ArrayList<Integer>) obj.getIntArray("sex");
			
			// The chair array sets the player count. Every other array must have at least that
			// many entries, or get throws and nothing is sent.
			int chairSize = chairArr.size();
			resObj.put("userSize", chairSize);
			
			// Flattens the arrays into numbered keys starting at 1. With three players, indexes
			// 0..2 become chair_1..chair_3, uid_1..uid_3 and so on, with userSize 3.
			for (int j = 1; j <= chairSize; j++) {
				resObj.put("chair_" + j, chairArr.get(j - 1));
				resObj.put("uid_" + j, uidArr.get(j - 1));
				resObj.put("ready_" + j, readyArr.get(j - 1));
				resObj.put("online_" + j, onlineArr.get(j - 1));
				resObj.put("nick_" + j, nickArr.get(j - 1));
				resObj.put("ipArr_" + j, ipArr.get(j - 1));
				resObj.put("gold_" + j, goldArr.get(j - 1));
				resObj.put("head_" + j, headArr.get(j - 1));
				resObj.put("sex_" + j, sexArr.get(j - 1));
				// Each avatar URL is form-encoded the same way as in enterRoomSucReturn.
				resObj.put("headUrl_" + j, URLEncoder.encode(headUrlArr.get(j - 1)));
			}
			int hid = obj.getInt("hid");
			int roomId = obj.getInt("roomId");
			int allTimes = obj.getInt("allTimes");
			int roomCount = obj.getInt("roomCount");
			int status = obj.getInt("status");
			String backup = obj.getUtfString("backup");
			resObj.put("cmd", s);
			resObj.put("hid", hid);
			resObj.put("roomId", roomId);
			resObj.put("allTimes", allTimes);
			resObj.put("roomCount", roomCount);
			resObj.put("status", status);
			resObj.put("backup", backup);
			// The payload's gameType is renamed to "type" in the JSON that Lua receives.
			resObj.put("type", obj.getInt("gameType"));
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getRoomInfoReturn ");
			e.printStackTrace();
		}
	}
	
	//准备及开始
	private void readyReturn(ISFSObject obj, String s) {
		try {
			int chair = obj.getInt("chair");
			int uid = obj.getInt("uid");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("uid", uid);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: readyReturn ");
			e.printStackTrace();
		}
	}
	
	//解散成功
	private void dismissSucReturn(ISFSObject obj, String s) {
		try {
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: dismissSucReturn ");
			e.printStackTrace();
		}
	}
	
	//第一个玩家发起解散请求
	private void dismissOutReturn(ISFSObject obj, String s) {
		try {
			int chair = obj.getInt("chair");
			int uid = obj.getInt("uid");
			String nick = obj.getUtfString("nick");
			
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("uid", uid);
			resObj.put("nick", nick);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: dismissOutReturn ");
			e.printStackTrace();
		}
	}

	//其他玩家解散请求反馈
	private void dismissFeedbackReturn(ISFSObject obj, String s) {
		try {
			boolean isAccept = obj.getBool("isAccept");
			int uid = obj.getInt("uid");
			String nick = obj.getUtfString("nick");

			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("isAccept", isAccept);
			resObj.put("uid", uid);
			resObj.put("nick", nick);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: dismissFeedbackReturn ");
			e.printStackTrace();
		}
	}
	
	//解散倒计时
	private void dismissTimerReturn(ISFSObject obj, String s) {
		try {
			int time = obj.getInt("time");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("time", time);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: dismissFeedbackReturn ");
			e.printStackTrace();
		}
	}
	
	private void gameOverReturn(ISFSObject obj, String s) {
		try {
			int hid = obj.getInt("hid");
			// The raw ArrayList casts are unchecked conversions. All the per-player arrays are
			// parallel, indexed by position in ids.
			ArrayList<Integer> ids = (ArrayList) obj.getIntArray("ids");
			ArrayList<String> unames = (ArrayList) obj
					.getUtfStringArray("unames");
			ArrayList<Long> money = (ArrayList) obj.getLongArray("money");
			ArrayList<Integer> heads = (ArrayList) obj.getIntArray("heads");
			ArrayList<String> headUrls = (ArrayList) obj
					.getUtfStringArray("headUrls");
			ArrayList<Integer> mCards = (ArrayList) obj.getIntArray("mCard");
			ArrayList<Integer> hCards = (ArrayList) obj.getIntArray("hCard");
			ArrayList<Integer> tCards = (ArrayList) obj.getIntArray("tCard");
			ArrayList<Integer> pCards = (ArrayList) obj.getIntArray("pCard");
			// The ids array sets the player count; unames, money, heads, headUrls and the four
			// card arrays must each hold at least that many entries. For two players the JSON gets
			// userSize 2 plus keys id_1, id_2, uname_1, uname_2 and so on.
			int size = ids.size();
			JSONObject objt = new JSONObject();
			objt.put("hid", hid);
			objt.put("userSize", size);
			for (int j = 1; j <= size; j++) {
				objt.put("id_" + j, ids.get(j - 1));
				objt.put("uname_" + j, unames.get(j - 1));
				objt.put("money_" + j, money.get(j - 1));
				objt.put("head_" + j, heads.get(j - 1));
				objt.put("headUrl_" + j,
						URLEncoder.encode(headUrls.get(j - 1)));
				objt.put("mCard_" + j, mCards.get(j - 1));
				objt.put("hCard_" + j, hCards.get(j - 1));
				objt.put("tCard_" + j, tCards.get(j - 1));
				objt.put("pCard_" + j, pCards.get(j - 1));
			}
			objt.put("cmd", s);

			sendMsgTolua(objt.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameOverReturn ");
			e.printStackTrace();
		}
	}
	
	//玩家自己离开房间
	private void userExitRoomReturn(ISFSObject obj, String s) {
		try {
			boolean isSucc = obj.getBool("isSucc");
			int chair = obj.getInt("chair");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("isSucc", isSucc);
			resObj.put("chair", chair);
			sendMsgTolua(resObj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: userExitRoomReturn ");
			e.printStackTrace();
		}
	}
	
	//玩家离开房间
	private void playerLeaveRoomReturn(ISFSObject obj, String s) {
		try {
			int uid = obj.getInt("uid");
			int chair = obj.getInt("chair");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("uid", uid);
			resObj.put("chair", chair);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: playerLeaveRoomReturn ");
			e.printStackTrace();
		}
	}
	
	//消息
	private void nMsgReturn(ISFSObject obj, String s) {
		try {
			int uid = obj.getInt("uid");
			int chair = obj.getInt("chair");
			String msg = obj.getUtfString("msg");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("uid", uid);
			resObj.put("chair", chair);
			resObj.put("msg", msg);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: nMsgReturn ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Relays a player's online flag as a JSON boolean, together with the chair.
	 */
	private void updateOnlineReturn(ISFSObject obj, String s){
		try {
			boolean isOnline = obj.getBool("isOnline");
			int chair = obj.getInt("chair");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("isOnline", isOnline);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: updateOnlineReturn ");
			e.printStackTrace();
		}
	}
	
	//聊天
	private void chatMsgReturn(ISFSObject obj, String s) {
		try {

			int chair = obj.getInt("chair");
			int uid = obj.getInt("uid");
			String nick = obj.getUtfString("nick");
			// Both the avatar URL and the chat text are form-encoded, so text with spaces, quotes
			// or non-ASCII characters reaches Lua as escapes. The nick is not encoded.
			String headUrl = URLEncoder.encode(obj.getUtfString("headUrl"));
			int head = obj.getInt("head");
			String txt = URLEncoder.encode(obj.getUtfString("txt"));
			int type = obj.getInt("type");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("uid", uid);
			resObj.put("nick", nick);
			resObj.put("headUrl", headUrl);
			resObj.put("head", head);
			resObj.put("txt", txt);
			resObj.put("type", type);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: chatMsgReturn ");
			e.printStackTrace();
		}
	}
	
	//玩家出牌时间
	private void gameTimerReturn(ISFSObject obj, String s) {
		try {
			int chair = obj.getInt("chair");
			int t = obj.getInt("t");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("chair", chair);
			resObj.put("t", t);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameTimerReturn ");
			e.printStackTrace();
		}
	}
	
	//游戏状态更新
	private void updateStateReturn(ISFSObject obj, String s) {
		try {
			int state = obj.getInt("state");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("state", state);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: updateStateReturn ");
			e.printStackTrace();
		}
	}
	
	//开始游戏
	private void gameStartReturn(ISFSObject obj, String s) {
		try {
			int hostPos = obj.getInt("hostPos");
			int lastNum = obj.getInt("lastNum");
			int bCard = obj.getInt("bCard");
			int bPos = obj.getInt("bPos");
			int currtime = obj.getInt("currtime");
			// The hasCards array is flattened as cardNum plus card_1..card_n. For 20 entries that
			// is card_1 through card_20, sent next to the scalar fields.
			ArrayList<Integer> cards = (ArrayList) obj.getIntArray("hasCards");
			JSONObject resObj = new JSONObject();
			int size = cards.size();
			resObj.put("cardNum", size);
			for (int j = 1; j <= size; j++) {
				resObj.put("card_" + j, cards.get(j - 1));
			}
			resObj.put("cmd", s);
			resObj.put("lastNum", lastNum);
			resObj.put("hostPos", hostPos);
			resObj.put("bCard", bCard);
			resObj.put("bPos", bPos);
			resObj.put("currtime", currtime);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameStartReturn ");
			e.printStackTrace();
		}
	}
	
	private void startReturn(ISFSObject obj, String s) {
		// Forwards only the command name by reusing dismissSucReturn, so Lua receives
		// {"cmd":"S8827_S04"}.
		dismissSucReturn(obj, s);
	}
	
	private void outCardReturn(ISFSObject obj, String s) {
		try {
			int uid = obj.getInt("uid");
			int chair = obj.getInt("chair");
			int card = obj.getInt("card");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("uid", uid);
			resObj.put("chair", chair); 
			resObj.put("card", card);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: outCardReturn ");
			e.printStackTrace();
		}
	}
	
	private void spCtrlCardReturn(ISFSObject obj, String s) {
		try {
			int pos = obj.getInt("pos");
			int card = obj.getInt("card");
			// arrCtrs arrives as a single string and is passed through without parsing.
			String arrCtrs = obj.getUtfString("arrCtrs");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s); 
			resObj.put("pos", pos); 
			resObj.put("card", card);
			resObj.put("arrCtrs", arrCtrs);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: spCtrlCardReturn ");
			e.printStackTrace();
		}
	}
	
	// 摸牌
	private void getCardReturn(ISFSObject obj, String s) {
		try {
			int uid = obj.getInt("uid");
			int pos = obj.getInt("pos");
			// card is optional. When the payload has no card key, Lua receives -1 in its place,
			// and the other fields are still required.
			int card = obj.containsKey("card") ? obj.getInt("card") : -1;
			int lastNum = obj.getInt("lastNum");
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("uid", uid);
			resObj.put("pos", pos);
			resObj.put("card", card);
			resObj.put("lastNum", lastNum);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getCardReturn ");
			e.printStackTrace();
		}
	}
	
	private void ctrlCardReturn(ISFSObject obj, String s) {
		try {
			int pos = obj.getInt("pos");
			int type = obj.getInt("type");
			int huxi = obj.getInt("huxi");
			int ctrlpos = obj.getInt("ctrlpos");
			// ctrCards is passed through as a string, and all five values reach Lua under the key
			// names they arrived with.
			String ctrCards = obj.getUtfString("ctrCards");			
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("pos", pos);
			resObj.put("huxi", huxi);
			resObj.put("type", type);
			resObj.put("ctrlpos", ctrlpos);
			resObj.put("ctrCards", ctrCards);
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: ctrlCardReturn ");
			e.printStackTrace();
		}	
	}

	// 手牌信息
	private void getUserCardReturn(ISFSObject obj, String s) {
		try {
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("hchair", obj.getInt("hchair"));
			resObj.put("game", obj.getInt("game"));
			resObj.put("mCard", obj.getInt("mCard"));			
			resObj.put("dCard", obj.getInt("dCard"));	
			resObj.put("ctrlChair", obj.getInt("ctrlChair"));	
			resObj.put("lastNum", obj.getInt("lastNum"));	
			// The "handler" int array is flattened to cardNum and card_1..card_n, the same way as
			// hasCards in gameStartReturn.
			ArrayList<Integer> arrCard = (ArrayList<Integer>) obj.getIntArray("handler");
			int cardNum = arrCard.size();
			resObj.put("cardNum", cardNum);
			for (int j = 1; j <= cardNum; j++) {
				resObj.put("card_" + j, arrCard.get(j-1));
			}
			
			ArrayList<Integer> chairArr = (ArrayList<Integer>) obj.getIntArray("chairs");	
			ArrayList<Integer> score = (ArrayList<Integer>) obj.getIntArray("score");
			ArrayList<String> outArr = (ArrayList<String>) obj.getUtfStringArray("outArr");			
			ArrayList<String> ctrlArr = (ArrayList<String>) obj.getUtfStringArray("ctrlArr");
			// The chairs array sets userNum; score, outArr and ctrlArr must be at least as long.
			// The outArr and ctrlArr entries go out as strings under out_j and ctrl_j.
			int userNum = chairArr.size();
			resObj.put("userNum", userNum);
			for (int j = 1; j <= userNum; j++) {
				resObj.put("chair_" + j, chairArr.get(j-1));
				resObj.put("score_" + j, score.get(j-1));
				resObj.put("out_" + j, outArr.get(j-1));
				resObj.put("ctrl_" + j, ctrlArr.get(j-1));
			}
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getUserCardReturn ");
			e.printStackTrace();
		}
	}

	private void gameResultReturn(ISFSObject obj, String s) {
		try {
			String info = obj.getUtfString("info");
			ArrayList<Integer> uids = (ArrayList<Integer>) obj.getIntArray("uids");
			ArrayList<Integer> chairs = (ArrayList<Integer>) obj.getIntArray("chairs");
			ArrayList<String> nicks = (ArrayList<String>) obj.getUtfStringArray("nicks");
			ArrayList<Integer> heads = (ArrayList<Integer>) obj.getIntArray("heads");
			ArrayList<String> headUrls = (ArrayList<String>) obj.getUtfStringArray("headUrls");
			ArrayList<String> cards = (ArrayList<String>) obj.getUtfStringArray("cards");
			ArrayList<String> ctrlCards = (ArrayList<String>) obj.getUtfStringArray("ctrlCards");
			ArrayList<Integer> fans = (ArrayList<Integer>) obj.getIntArray("fans");
			ArrayList<Integer> cruHuxi = (ArrayList<Integer>) obj.getIntArray("cruHuxi");
			ArrayList<Integer> curScore = (ArrayList<Integer>) obj.getIntArray("curScore");
			ArrayList<Integer> allScore = (ArrayList<Integer>) obj.getIntArray("allScore");
			ArrayList<Integer> wins = (ArrayList<Integer>) obj.getIntArray("wins");
			// The "mt" string array reaches Lua under the keys winsType_j.
			ArrayList<String> winsType = (ArrayList<String>) obj.getUtfStringArray("mt");
			// nowCardVos is flattened to cardSize and nowCards_1..nowCards_n, separately from the
			// per-player loop below.
			ArrayList<Integer> nowCards = (ArrayList<Integer>) obj.getIntArray("nowCardVos");
			JSONObject objResult = new JSONObject();
			objResult.put("cmd", s);
			objResult.put("huCard", obj.getInt("huCard"));
			int cardSize = nowCards.size();
			objResult.put("cardSize", cardSize);
			for(int j = 1; j <= cardSize; j++) {
				objResult.put("nowCards_" + j, nowCards.get(j-1));
			}
			// uids sets userSize, and every other per-player array must match it. Two players, for
			// example, produce id_1, id_2, chair_1, chair_2 and so on through allScore_2 and
			// winsType_2.
			int userSize = uids.size();
			objResult.put("userSize", userSize);
			for (int j = 1; j <= userSize; j++) {
				objResult.put("id_" + j, uids.get(j - 1));
				objResult.put("chair_" + j, chairs.get(j - 1));
				objResult.put("uname_" + j, nicks.get(j - 1));
				objResult.put("head_" + j, heads.get(j - 1));
				objResult.put("headUrl_" + j, URLEncoder.encode(headUrls.get(j-1)));
				objResult.put("card_" + j, cards.get(j - 1));
				objResult.put("ctrlCard_" + j, ctrlCards.get(j - 1));
				objResult.put("win_" + j, wins.get(j - 1));
				objResult.put("fan_" + j, fans.get(j - 1));
				objResult.put("cruHuxi_" + j, cruHuxi.get(j - 1));
				objResult.put("curScore_" + j, curScore.get(j - 1));
				objResult.put("allScore_" + j, allScore.get(j - 1));
				objResult.put("winsType_" + j, winsType.get(j - 1));
			}
			sendMsgTolua(objResult.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameResultReturn ");
			e.printStackTrace();
		}
	}

	//排行
	private void getRankReturn(ISFSObject obj, String s) {
		try {
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			// The d field is forwarded as an opaque string for Lua to interpret.
			resObj.put("d", obj.getUtfString("d"));
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: gameResultReturn ");
			e.printStackTrace();
		}
	}

	private void lzCardReturn(ISFSObject obj, String s) {
		try {
			JSONObject resObj = new JSONObject();
			resObj.put("cmd", s);
			resObj.put("card", obj.getInt("card"));
			resObj.put("chair", obj.getInt("chair"));
			sendMsgTolua(resObj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: lzCardReturn ");
			e.printStackTrace();
		}
	}

	/**
	 * Logs the message, then hands a Runnable to AppActivity's runOnGLThread, so the Lua callback
	 * runs on the GL thread rather than on the calling thread.
	 */
	private void sendMsgTolua(final String msg) {

		System.out.println("msg:" + msg);

		// msg is final so that the anonymous Runnable can capture it. The Lua id, in contrast, is
		// read when the Runnable runs, not when it is queued.
		AppActivity.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							_luaFunctionId, msg);
			}
		});

	}
	
	/**
	 * Public twin of sendMsgTolua with the same body. Other code can use it to push any string to
	 * the same Lua callback on the GL thread.
	 */
	public void sendMsgToluaPublic(final String msg) {

		System.out.println("msg:" + msg);
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
						_luaFunctionId, msg);
			}
		});
	}

	/**
	 * Entry point from Lua. The first call creates the instance and records the Lua callback and
	 * connection id, and every call then connects through initSfs. A call made while the instance
	 * exists reconnects with the original ids and ignores the new ones.
	 */
	public static void connectSfs(int luaFunctionId, String ip, int port,
			int sfsId) {
		if (_instense == null) {
			_instense = new PhzSfs();
			_luaFunctionId = luaFunctionId;
			_sfsId = sfsId;
		}
		_instense.initSfs(ip, port);
	}

	/**
	 * Tears down the client and drops the instance, so the next connectSfs records new Lua and
	 * connection ids. With no instance it only clears the reference.
	 */
	public static void distoryCommunication() {
		if (_instense != null)
			_instense.destorySfs();
		_instense = null;
	}

	/**
	 * Reads the room variables type, r_time and curr_time from the last joined room and sends them
	 * as GET_ROOM_INFO under playMode, maxRound and curRound. Only JSONException is caught, so any
	 * other exception while reading the room goes to the caller.
	 */
	public static void getRoomVar() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd", "GET_ROOM_INFO");
			obj.put("playMode", _sfsClient.getLastJoinedRoom()
					.getVariable("type").getIntValue());
			obj.put("maxRound", _sfsClient.getLastJoinedRoom()
					.getVariable("r_time").getIntValue());
			obj.put("curRound", _sfsClient.getLastJoinedRoom()
					.getVariable("curr_time").getIntValue());
			_instense.sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 登陆服务器事件 */
	public static void login(String userid, String userpwd, String zone) {
		// The login parameters repeat the password under "pwd" and set type to 0, alongside the
		// LoginRequest's own user name, password and zone. The result comes back through dispatch
		// as LOGIN or LOGIN_ERROR.
		ISFSObject par = new SFSObject();
		par.putUtfString("pwd", userpwd);
		par.putInt("type", 0);

		_sfsClient.send(new LoginRequest(userid, userpwd, zone, par));
	}

	/** 进入大厅 */
	public static void askEnterLobbyRoomMode() {
		SFSObject par = new SFSObject();
		// Goes out without a room target and without the 180-second check.
		_instense.sendRequsetWithoutRoom("C8827_213", par);
	}

	/** 获取游戏信息 */
	public static void getGameInfoMode() {
		SFSObject par = new SFSObject();
		// Room-level requests from here on go through sendRequset. Each needs a connected client
		// and a login or heartbeat within the last 180 seconds; otherwise Lua gets CONNECTION_LOST
		// instead.
		_instense.sendRequset("C8827_201", par);
	}

	/** 创建房间 */
	public static void createRoomMode(boolean isCreate, int num, int type,
			int roomId) {
		// Create and join both use command C8827_101. Creating sends iscreate, num, type and
		// roomId, while joinRoomMode sends iscreate and rnum.
		SFSObject par = new SFSObject();
		par.putBool("iscreate", isCreate);
		par.putInt("num", num);
		par.putInt("type", type);
		par.putInt("roomId", roomId);
		_instense.sendRequset("C8827_101", par);
	}

	// 加入房间
	public static void joinRoomMode(boolean isCreate, int rnum) {
		SFSObject par = new SFSObject();
		par.putBool("iscreate", isCreate);
		par.putInt("rnum", rnum);
		_instense.sendRequset("C8827_101", par);
	}

	/** 是否在房间中 */
	public static void isInRoomMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_209", par);
	};

	/** 获取房间信息 */
	public static void getRoomInfoMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_204", par);
	};

	/** 准备 */
	public static void inRoomReadyMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_202", par);
	};

	/** 申请解散 */
	public static void userAskDismissMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_205", par);
	};

	/** 解散反馈 */
	public static void acceptDismissMode(boolean isAccept) {
		SFSObject par = new SFSObject();
		par.putBool("isAccept", isAccept);
		_instense.sendRequset("C8827_206", par);
	};

	/** 退出房间 */
	public static void userExitRoomMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_102", par);
	};

	/** 消息请求 */
	public static void nMsgMode(String _str) {
		SFSObject par = new SFSObject();
		par.putUtfString("msg", _str);
		_instense.sendRequset("C8827_203", par);
	}

	/** 离线状态 */
	public static void updateOnlineMode(boolean isOnline) {
		SFSObject par = new SFSObject();
		par.putBool("isOnline", isOnline);
		_instense.sendRequset("C8827_211", par);
	}

	/** 聊天 */
	public static void speak(int type, String msg) {
		SFSObject par = new SFSObject();
		// Uses the same type and txt field names that chatMsgReturn reads from S8827_213
		// responses.
		par.putInt("type", type);
		par.putUtfString("txt", msg);
		_instense.sendRequset("C8827_210", par);
	}

	// 出牌
	public static void outCardMode(int card) {
		SFSObject par = new SFSObject();
		par.putInt("card", card);
		_instense.sendRequset("CR8827_04", par);
	}

	// 操作牌
	public static void ctrlCardMode(int card, int type, String arrayCtr) {
		// Sends the control type, the card and the cards string under type, card and cards; the
		// string is sent as given, without parsing.
		SFSObject par = new SFSObject();
		par.putInt("type", type);
		par.putInt("card", card);
		par.putUtfString("cards", arrayCtr);
		_instense.sendRequset("CR8827_03", par);
	}

	// 游戏中的手牌信息
	public static void getUserCardMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("C8827_208", par);
	}

	// 排行
	public static void getRankMode() {
		SFSObject par = new SFSObject();
		_instense.sendRequset("CS8827_07", par);
	}

}
