/*
 * Bridges a SmartFoxServer client connection and Lua game scripts. Lua calls the static methods to
 * connect, log in and send extension requests, and server events come back through dispatch.
 * Dispatch turns each event into a flat JSON string and posts it to one Lua callback on the GL
 * thread. connectSfs must run first: it tears down any previous client, builds a new singleton
 * holding the callback id and connection id, and connects. Extension responses are routed by
 * command string to handlers that copy fields into a JSONObject, flattening arrays into numbered
 * keys plus a size key. Extension requests go out only while connected and within 180 seconds of
 * the last login or server heartbeat; otherwise Lua is told the connection was lost.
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
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * Implements IEventListener so one instance can be registered for each SmartFox event type in
 * initSfs. The client, singleton, callback id and connection id are static so the static entry
 * points can reach them.
 */
public class CSMahjongSfs implements IEventListener {
	// SmartFoxClient对象
	private static SmartFox _sfsClient = null;
	/**
	 * Time of the last login success or server heartbeat, in epoch milliseconds, checked by
	 * sendRequset. It starts at 0 on each new instance, so until login succeeds every extension
	 * request fails the 180000 ms check.
	 */
	private long _lastTime;
	/**
	 * Singleton built in connectSfs and cleared in distoryCommunication; every static request
	 * method dereferences it, so connectSfs must have run before any of them.
	 */
	private static CSMahjongSfs _instense;
	/**
	 * Id of the Lua function that receives every JSON string from sendMsgTolua; set only when
	 * connectSfs creates a new instance.
	 */
	private static int _luaFunctionId;
	/**
	 * Caller-supplied connection id echoed as id in the connection and login status messages, but
	 * not in extension-response messages.
	 */
	private static int _sfsId;

	/**
	 * Called by the SmartFox client for each registered event; it branches on the event type
	 * string and forwards connection results, login results, extension responses and connection
	 * loss to Lua. Types whose branch is empty, such as logout, send nothing.
	 */
	@Override
	public void dispatch(BaseEvent evt) throws SFSException {
		// 获取返回信息
		final Map<String, Object> map = evt.getArguments();
		// 连接服务器
		if (evt.getType().equals("connection")) {
			// 连接成功
			if ((Boolean) map.get("success")) {
				connectSuccess();
			} else {
				connectFail();
			}
		}
		// 登陆成功
		else if (evt.getType().equals("login")) {
			loginSuccess();
		}
		// 登陆失败
		else if (evt.getType().equals("loginError")) {
			// The error code is read through toString and parsed, so any numeric argument type
			// works; a value outside the short range, such as 40000, makes parseShort throw
			// NumberFormatException.
			short errorCode = Short.parseShort(map.get("errorCode").toString());
			loginFail(errorCode);
		}
		// 进入房间
		else if (evt.getType().equals("roomJoin")) {
		} else if (evt.getType().equals("roomJoin")
				|| evt.getType().equals("roomJoinError")
				|| evt.getType().equals("userEnterRoom")
				|| evt.getType().equals("userExitRoom")
				|| evt.getType().equals("userVariablesUpdate")
				|| evt.getType().equals("roomVariablesUpdate")) {
		} else if (evt.getType().equals("extensionResponse")) {
			// The command name and its parameters both travel in the event argument map;
			// onExtensionMessage picks the handler.
			onExtensionMessage(map);
		}

		else if (evt.getType().equals("connectionLost")) {
			// Only notifies Lua; the client and its listeners stay registered until
			// distoryCommunication or the next connectSfs.
			connectLost();
		} else if (evt.getType().equals("logout")) {

		}
	}

	/**
	 * 初始化sfs
	 * 
	 * @param address
	 * @param port
	 */
	private void initSfs(String address, int port) {
		// The client is created and the listeners added only when no client exists, so calling
		// again with a live client reconnects without registering duplicate listeners.
		if (_sfsClient == null) {
			_sfsClient = new SmartFox();
			_sfsClient.addEventListener("connection", this);
			_sfsClient.addEventListener("logout", this);
			_sfsClient.addEventListener("login", this);
			_sfsClient.addEventListener("loginError", this);
			_sfsClient.addEventListener("roomJoin", this);
			_sfsClient.addEventListener("extensionResponse", this);
			_sfsClient.addEventListener("roomVariablesUpdate", this);
			_sfsClient.addEventListener("userVariablesUpdate", this);
			_sfsClient.addEventListener("connectionLost", this);
		}
		// The outcome arrives later as a connection event, which dispatch turns into
		// CONNECT_SUCCESS or CONNECT_FAIL.
		_sfsClient.connect(address, port);
	}

	/**
	 * Removes the same nine listeners initSfs added, disconnects and drops the static client so
	 * the next initSfs builds a new one; it expects _sfsClient to be non-null.
	 */
	private void destorySfs() {
		_sfsClient.removeEventListener("connection", this);
		_sfsClient.removeEventListener("logout", this);
		_sfsClient.removeEventListener("login", this);
		_sfsClient.removeEventListener("loginError", this);
		_sfsClient.removeEventListener("roomJoin", this);
		_sfsClient.removeEventListener("extensionResponse", this);
		_sfsClient.removeEventListener("roomVariablesUpdate", this);
		_sfsClient.removeEventListener("userVariablesUpdate", this);
		_sfsClient.removeEventListener("connectionLost", this);
		_sfsClient.disconnect();
		_sfsClient = null;
	}

	/**
	 * 向服务端发送消息
	 * 
	 * @param cmd
	 * @param sfsObj
	 */
	private void sendRequset(String cmd, SFSObject sfsObj) {
		// Sends only when connected and fewer than 180000 ms have passed since _lastTime. With the
		// last heartbeat at t=1,000,000, a request at t=1,150,000 (150000 ms later) goes out, but
		// one at t=1,200,000 does not; refused requests are dropped and Lua gets CONNECTION_LOST
		// instead.
		if (_sfsClient.isConnected()
				&& System.currentTimeMillis() - _lastTime < 180000) {
			// Every request is an extension request addressed to the room the client joined last.
			_sfsClient.send(new ExtensionRequest(cmd, sfsObj, _sfsClient
					.getLastJoinedRoom()));
		} else {
			connectLost();
		}
	}

	/**
	 * 连接服务成功
	 */
	private void connectSuccess() {
		// Message shape shared by all connection-level notices: cmd plus the connection id; a
		// JSONException from put is only printed and nothing is sent.
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECT_SUCCESS");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 连接服务失败
	 */
	private void connectFail() {
		// Same shape as connectSuccess, with CONNECT_FAIL as cmd.
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "CONNECT_FAIL");
			obj.put("id", _sfsId);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached both from the library's connectionLost event and from sendRequset when it refuses a
	 * request.
	 */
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
	 * 登录成功
	 */
	private void loginSuccess() {
		try {
			// Opening the time window here is what allows sendRequset to send at all, since
			// _lastTime is 0 before this.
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
	 * 登陆失败，错误码
	 * 
	 * @param code
	 */
	private void loginFail(short code) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", "LOGIN_FAIL");
			obj.put("id", _sfsId);
			// The loginError code sits next to cmd and id so Lua can tell failure reasons apart.
			obj.put("errorCode", code);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收服务端返回的数据
	 * 
	 * @param args
	 */
	private void onExtensionMessage(Map<String, Object> args) {
		// An unmatched command name falls through every branch and sends nothing. The params value
		// is cast to SFSObject, so any other implementation of ISFSObject would throw here.
		String cmd = args.get("cmd").toString();
		ISFSObject params = (SFSObject) args.get("params");
		// 登录回来
		if (cmd.equals("SG_8136_001")) {
			// Each handler receives the command string so the JSON it sends carries the same cmd
			// back to Lua.
			loginSucReturn(params, cmd);
		}
		// 房间模式
		else if (cmd.equals("SG_8136_002")) {
			inviteModeReturn(params, cmd);
		}
		// 匹配模式
		else if (cmd.equals("SG_8136_003")) {
			matchModeReturn(params, cmd);
		}
		// 进入房间
		else if (cmd.equals("SG_8136_004")) {
			enterRoomReturn(params, cmd);
		}
		// 个人信息
		else if (cmd.equals("SG_8136_006")) {
			updateUserInfoReturn(params, cmd);
		}
		// 玩家进入
		else if (cmd.equals("SG_8136_007")) {
			playerEnterReturn(params, cmd);
		}
		// 玩家退出
		else if (cmd.equals("SG_8136_008")) {
			playerOutReturn(params, cmd);
		}
		// 自己退出
		else if (cmd.equals("SG_8136_009")) {
			userExitRoomReturn(params, cmd);
		}
		// 游戏开始
		else if (cmd.equals("SG_8136_010")) {
			gameStartReturn(params, cmd);
		}
		// 切换状态
		else if (cmd.equals("SG_8136_011")) {
			updateStateReturn(params, cmd);
		}
		// 摸牌
		else if (cmd.equals("SG_8136_012")) {
			drawReturn(params, cmd);
		}
		// 自己出牌
		else if (cmd.equals("SG_8136_013")) {
			disCardReturn(params, cmd);
		}
		// 别人出牌
		else if (cmd.equals("SG_8136_014")) {
			otherDisCardReturn(params, cmd);
		}
		// 自摸胡
		else if (cmd.equals("SG_8136_015")) {
			winReturn(params, cmd);
		}
		// 点炮胡
		else if (cmd.equals("SG_8136_016")) {
			winerReturn(params, cmd);
		}
		// 暗杠,碰,吃，杠
		else if (cmd.equals("SG_8136_017")) {
			ctrlTileReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_018")) {
			ctrlerReturn(params, cmd);
		}
		// 结算
		else if (cmd.equals("SG_8136_020")) {
			// false selects the live-settlement form, in which each player's gold is read as a
			// long.
			resultReturn(params, cmd,false);
		}
		// 心跳
		else if (cmd.equals("SG_8136_021")) {
			// A server heartbeat refreshes _lastTime before replying, so the reply itself passes
			// the 180000 ms check in sendRequset and later Lua requests stay allowed.
			_lastTime = System.currentTimeMillis();
			_instense.sendRequset("CG_8136_021", new SFSObject());
		}
		// 开始
		else if (cmd.equals("SG_8136_022")) {
			startReturn(params, cmd);
		}
		// 退出房间
		else if (cmd.equals("SG_8136_023")) {
			breakRoomReturn(params, cmd);
		}
		// 首次进入获取邀请房间信息
		else if (cmd.equals("SG_8136_025")) {
			this.inviteInitReturn(params, cmd);
		}
		else if(cmd.equals("SG_8136_026")){
			this.initAllTiles(params,cmd);
		}
		else if (cmd.equals("SG_8136_028")) {
			this.collectDishMj(params, cmd);
		}
		else if (cmd.equals("SG_8136_030")) {
			this.showDiskMj(params, cmd);
		}
		else if (cmd.equals("SG_8136_031")){
			this.updateInvateRoomInfo(params, cmd);			
		}
		else if (cmd.equals("SG_8136_032")) {
			this.remarkListReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_033")) {
			this.remarkInfoReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_034")) {
			this.showRemark(params, cmd);
		}
		else if (cmd.equals("SG_8136_036")) {
			this.gameUpdateUserInfoReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_037")) {
			this.speakReturn(params, cmd);
			
		}
		else if (cmd.equals("SG_8136_038")) {
			this.lastIdReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_039")){
			this.showBreakInfo(params,cmd);			
		}
		else if (cmd.equals("SG_8136_040")){
			this.extendsMsgReturn(params,cmd);
		}
		else if (cmd.equals("SG_8136_041")){
			this.playActionReurn(params, cmd);
		}
		else if (cmd.equals("SG_8136_019")){
			this.selfPassReturn(params, cmd);
		}
		else if (cmd.equals("SG_8136_042")){
			this.baiPaiReturn(params, cmd);
		}
		else if (cmd.equals("S8136_043")){
			this.cpsReturn(params, cmd);
		}
		else if (cmd.equals("S8136_044")){
			this.myReturn(params, cmd);
		}
		
	}
	/**
	 * Like the other handlers, any missing key or wrong value type throws inside the try, and the
	 * message is then dropped with only a log line. Here pos is raised by one, so server pos 2 is
	 * sent as 3.
	 */
	private void playerXuanChuiReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("pos", params.getInt("pos")+1);
			obj.put("type", params.getInt("type"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("ExtensionMessageError:::::::: playerXuanChuiReturn ");
		}		
	}
	/**
	 * Forwards only the status field s under the given cmd.
	 */
	private void startXuanChuiReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("ExtensionMessageError:::::::: startXuanChuiReturn ");
		}		
	}
	/**
	 * pos is forwarded as received, without the plus-one shift most handlers apply, together with
	 * tnum.
	 */
	private void baiPaiReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("pos", params.getInt("pos"));
			obj.put("tnum", params.getInt("tnum"));
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("ExtensionMessageError:::::::: selfPassReturn ");
		}	
	}
	/**
	 * Flattens mjs into id_N and typeNum_N for N from 1 to mjsSize; two entries give id_1,
	 * typeNum_1, id_2, typeNum_2 and mjsSize 2. chair is raised by one.
	 */
	private void cpsReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("cp", params.getInt("cp"));
			obj.put("chair", params.getInt("chair")+1);
			ISFSArray mjs = params.getSFSArray("mjs");
			int mjsSize = mjs.size();
			obj.put("mjsSize",mjsSize);
			// j starts at 1 so the keys are one-based, while the array read uses j - 1.
			for (int j = 1; j <= mjsSize; j++) {
				ISFSObject mjsObj = mjs.getSFSObject(j - 1);
				obj.put("id_"+j, mjsObj.getInt("id"));
				obj.put("typeNum_"+j, mjsObj.getInt("typeNum"));
			}
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("ExtensionMessageError:::::::: selfPassReturn ");
		}	
		
	}
	/**
	 * Forwards only s.
	 */
	private void myReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);		
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("ExtensionMessageError:::::::: selfPassReturn ");
		}		
	}
	/**
	 * Passes only s, like myReturn; its catch prints the label but not the exception text.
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
	 * When state is 1, the action object and gz are copied first; any other state sends only
	 * state, cmd, s and cp.
	 */
	private void playActionReurn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			int state = params.getInt("state");
			if(state == 1){
				ISFSObject actionObj = params.getSFSObject("action");
				obj.put("action_type", actionObj.getInt("type"));
				obj.put("action_pos", actionObj.getInt("pos"));
				obj.put("action_formPos", actionObj.getInt("formPos"));
				ISFSArray sarrActionTiles = actionObj.getSFSArray("tiles");
				int actionTileSize = sarrActionTiles.size();
				obj.put("actionTileSize", actionTileSize);
				// Action tiles become action_tile_tid_N and action_tile_tnum_N, with
				// actionTileSize as their count.
				for (int j = 1; j <= actionTileSize; j++) {
					ISFSObject actionTile = sarrActionTiles.getSFSObject(j - 1);

					obj.put("action_tile_tid_" + j, actionTile.getInt("tid"));
					obj.put("action_tile_tnum_" + j,
							actionTile.getInt("tnum"));
				}
				
				obj.put("gz", params.getInt("gz"));
			}	
					
			obj.put("state", state);			
			obj.put("cmd", cmd);
			obj.put("s", stutas);	
			// cp is read in every case, so a message lacking it throws and nothing is sent, even
			// when the action was copied.
			obj.put("cp", params.getInt("cp"));
			
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: playActionReurn ");
		}	
		
	}
	/**
	 * The cmd sent to Lua is the inner cmd from params, not the routing command, so Lua sees
	 * whatever name the server placed inside; msg is passed unchanged.
	 */
	private void extendsMsgReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();	
						
			obj.put("cmd", params.getUtfString("cmd"));
			obj.put("msg",params.getUtfString("msg"));
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: extendsMsgReturn ");
		}	
		
	}
	/**
	 * Flattens d into nick_N and type_N with size as the count, the same layout as the type 0
	 * branch of breakRoomReturn.
	 */
	private void showBreakInfo(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			ISFSArray sarr = params.getSFSArray("d");
			int size = sarr.size();
			for (int i = 1; i <= size; i++) {
				ISFSObject info = sarr.getSFSObject(i-1);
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
	 * Builds a replay message from sphus, users, the per-seat initTiles lists, the action list and
	 * roomInfo, and also sends the stored settlement through resultReturn. Because resultReturn
	 * posts its own message partway through, Lua gets the SG_8136_020 settlement before this
	 * message; if a later step throws, the settlement has already been sent while this message is
	 * dropped.
	 */
	private void showRemark(ISFSObject params,String cmd){
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			
			ISFSArray arrSphus = params.getSFSArray("sphus");
			int sphusSize = arrSphus.size();
			for (int i = 1; i <= sphusSize; i++) {
				ISFSObject sphusObj = arrSphus.getSFSObject(i - 1);
				obj.put("sphus_sptypes_"+i, sphusObj.getUtfString("sptypes"));
				obj.put("sphus_pos_"+i, sphusObj.getInt("pos"));
				obj.put("sphus_cards_"+i, sphusObj.getUtfString("cards"));
			}
			obj.put("sphusSize", sphusSize);
			ISFSArray sarrUsers = params.getSFSArray("users");
			int usersSize = sarrUsers.size();
			for(int i=1;i<=usersSize;i++){
				ISFSObject userObj = sarrUsers.getSFSObject(i-1);
				
				obj.put("uname_"+i,userObj.getUtfString("nick"));
				obj.put("sex_"+i,userObj.getInt("sex"));
				// head is fixed at 1 here rather than read from the user entry.
				obj.put("head_"+i,1);
				// URLEncoder with the platform default charset percent-encodes the URL, so a space
				// becomes + and a slash becomes %2F.
				obj.put("headUrl_"+i,URLEncoder.encode(userObj.getUtfString("headUrl")));
				obj.put("name_"+i,userObj.getUtfString("name"));
				obj.put("ip_"+i,userObj.getUtfString("ip"));
				obj.put("uid_"+i,userObj.getInt("uid"));
				
			}
			
			ISFSArray sarrInitTiles = params.getSFSArray("initTiles");
			sarrInitTiles.size();
			// Reads exactly four seat lists from initTiles and relies on it holding at least four.
			// Keys are init_tile_tid_seat_tile, so seat 2's third tile is init_tile_tid_2_3.
			for(int i=1;i<=4;i++){
				ISFSArray posTiles = sarrInitTiles.getSFSArray(i-1);
				
					
				for(int j=1;j<=posTiles.size();j++){
					ISFSObject tile = posTiles.getSFSObject(j-1);
					obj.put("init_tile_tid_"+i+"_"+j, tile.getInt("tid"));
					obj.put("init_tile_tnum_"+i+"_"+j, tile.getInt("tnum"));
				}				
			}
			
			ISFSArray sarrAction = params.getSFSArray("action");
			int actionSize = sarrAction.size();
			// Each action yields action_type_N, action_pos_N, action_formPos_N and lastNum_N, plus
			// its tiles as action_tile_tid_N_M with actionTileSize_N counting them.
			for(int i=1;i<=actionSize;i++){
				ISFSObject actionObj = sarrAction.getSFSObject(i-1);
				obj.put("action_type_"+i, actionObj.getInt("type"));
				obj.put("action_pos_"+i, actionObj.getInt("pos"));
				obj.put("action_formPos_"+i, actionObj.getInt("formPos"));	
				obj.put("lastNum_"+i, actionObj.getInt("lastNum"));
				ISFSArray sarrActionTiles = actionObj.getSFSArray("tiles");
				int actionTileSize = sarrActionTiles.size();
				obj.put("actionTileSize_"+i, actionTileSize);
				for(int j=1;j<=actionTileSize;j++){
					ISFSObject actionTile = sarrActionTiles.getSFSObject(j-1);

					obj.put("action_tile_tid_"+i+"_"+j, actionTile.getInt("tid"));
					obj.put("action_tile_tnum_"+i+"_"+j, actionTile.getInt("tnum"));					
				}				
			}
			obj.put("actionSize", actionSize);
			
			ISFSObject roomObj = params.getSFSObject("roomInfo");
			obj.put("roomType", roomObj.getInt("roomType"));
			obj.put("roomId", roomObj.getInt("roomId"));			
			obj.put("time", roomObj.getUtfString("time"));
			obj.put("round", roomObj.getInt("round"));
			obj.put("maxRound", roomObj.getInt("maxRound"));
			// Sends the replay settlement as a separate SG_8136_020 message; true makes
			// resultReturn read gold as an int.
			resultReturn(params.getSFSObject("result"), "SG_8136_020",true);
			
			// type is read as a string here, unlike the integer type fields in other handlers.
			obj.put("type", params.getUtfString("type"));
			
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
			
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: showDiskMj ");
		}
	}
	
	/**
	 * round and isOver are always forwarded; per-player totals from d, and reslutSize, are added
	 * only when isOver is non-zero.
	 */
	private void updateInvateRoomInfo(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("round", params.getInt("round"));
			int isOver = params.getInt("isOver");
			obj.put("isOver", isOver);
			if(isOver!=0){
				ISFSArray sarrReslut=params.getSFSArray("d");
				int reslutSize = sarrReslut.size();
				for(int i=1;i<=reslutSize;i++){
					ISFSObject reslutObj = sarrReslut.getSFSObject(i-1);
					
					obj.put("uid_"+i,reslutObj.getInt("uid"));
					obj.put("uname_"+i,reslutObj.getUtfString("uname"));
					obj.put("win_"+i,reslutObj.getInt("win"));
					obj.put("headUrl_"+i,URLEncoder.encode(reslutObj.getUtfString("headUrl")));
					obj.put("jp_"+i,reslutObj.getInt("jp"));
					obj.put("fp_"+i,reslutObj.getInt("fp"));
					obj.put("ag_"+i,reslutObj.getInt("ag"));
					obj.put("mg_"+i,reslutObj.getInt("mg"));
					obj.put("zm_"+i,reslutObj.getInt("zm"));
					obj.put("nn_"+i,reslutObj.getInt("nn"));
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
	 * Passes the info string through unchanged with s.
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
	 * pos is passed as received, without the plus-one shift.
	 */
	private void collectDishMj(ISFSObject params, String cmd){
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
	 * Flattens d, an array of per-seat tile arrays, into tile_id_S_T, tile_num_S_T and
	 * tile_tstate_S_T, with tileSize_S per seat and posSize seats; a seat 1 holding 14 tiles gives
	 * tileSize_1 = 14. oIdx is raised by one, while sphus positions keep their server value.
	 */
	private void initAllTiles(ISFSObject params, String cmd) {
		try {			
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("lastNum", params.getInt("lastNum"));
			obj.put("oIdx",params.getInt("oIdx")+1);		
			
			ISFSArray sarrAllTiles = params.getSFSArray("d");
			int posSize = sarrAllTiles.size();
			for (int i = 1; i <= posSize; i++) {
				ISFSArray sArrTiles = sarrAllTiles.getSFSArray(i - 1);
				int tileSize = sArrTiles.size();
				for (int j = 1; j <= tileSize; j++) {
					ISFSObject tileObj = sArrTiles.getSFSObject(j - 1);

					obj.put("tile_id_" + i + "_" + j, tileObj.getInt("tid"));
					obj.put("tile_num_" + i + "_" + j, tileObj.getInt("tnum"));
					obj.put("tile_tstate_" + i + "_" + j,
							tileObj.getInt("tstate"));
				}
				obj.put("tileSize_" + i, tileSize);
			}
			
			obj.put("posSize", posSize);
			
			ISFSArray arrSphus = params.getSFSArray("sphus");
			int sphusSize = arrSphus.size();
			for (int i = 1; i <= sphusSize; i++) {
				ISFSObject sphusObj = arrSphus.getSFSObject(i - 1);
				obj.put("sphus_sptypes_" + i,
						sphusObj.getUtfString("sptypes"));
				obj.put("sphus_pos_" + i, sphusObj.getInt("pos"));
				obj.put("sphus_cards_" + i, sphusObj.getUtfString("cards"));
			}
			obj.put("sphusSize", sphusSize);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			// Unlike most handlers, this one prints the full stack trace before the label.
			ex.printStackTrace();
			System.err.println("ExtensionMessageError:::::::: initAllTiles ");
		}
	}


	/**
	 * Forwards the server's login-result status s; the connection-level LOGIN_SUCCESS comes
	 * separately from loginSuccess.
	 */
	private void loginSucReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: loginSucReturn ");
		}
	}

	/**
	 * Room and player fields are read only when s is 1; any other status sends just cmd and s.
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
				// Own seat and each player's pos are raised by one, so 0 becomes 1.
				obj.put("selfPos", params.getInt("selfPos") + 1);
				ISFSArray allInfo = params.getSFSArray("d");
				int gameSize = allInfo.size();
				for (int i = 1; i <= gameSize; i++) {
					ISFSObject infoObj = allInfo.getSFSObject(i - 1);
					obj.put("uid_" + i, infoObj.getInt("uid"));
					obj.put("uname_" + i, infoObj.getUtfString("uname"));
					obj.put("pos_" + i, infoObj.getInt("pos") + 1);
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
				// The server field is258 is forwarded under the key palyType.
				obj.put("palyType", params.getInt("is258"));
				obj.put("maxRound", params.getInt("maxRound"));
				obj.put("type", params.getInt("type"));
				obj.put("niao", params.getInt("niao"));
			}
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteModeReturn ");
		}
	}

	/**
	 * Flattens the room list into rid_N, rname_N, allNum_N, nowNum_N, multiple_N and min_N with
	 * roomSize as the count; min is read as a long.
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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: matchModeReturn ");
		}
	}

	/**
	 * Unlike inviteModeReturn, room and player fields are read whatever s is, so a reply without
	 * rid or d throws and nothing reaches Lua.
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
				obj.put("pos_" + i, gameObj.getInt("pos")+1);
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
			// is258 again goes out as palyType.
			obj.put("palyType", params.getInt("is258"));
			obj.put("niao", params.getInt("niao"));

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: enterRoomReturn ");
		}
	}

	/**
	 * Single-player update: pos is raised by one and headUrl is percent-encoded, with gold read as
	 * a long.
	 */
	private void updateUserInfoReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("uid", params.getInt("uid"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("pos", params.getInt("pos")+1);
			obj.put("gold", params.getLong("gold"));
			obj.put("score", params.getInt("score"));
			obj.put("level", params.getInt("level"));
			obj.put("head", params.getInt("head"));
			obj.put("headUrl", URLEncoder.encode(params.getUtfString("headUrl")));
			obj.put("isRead", params.getInt("isRead"));
			obj.put("isLost", params.getInt("isLost"));

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: updateUserInfoReturn ");
		}
	}

	/**
	 * Same fields as updateUserInfoReturn, plus sex and ip.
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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: playerEnterReturn ");
		}
	}

	/**
	 * Sends only the leaving seat, raised by one.
	 */
	private void playerOutReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("pos", params.getInt("pos") + 1);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: playerOutReturn ");
		}
	}

	/**
	 * Sends s only.
	 */
	private void userExitRoomReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: userExitRoomReturn ");
		}
	}

	/**
	 * hostPos comes from the isbanker field raised by one, and d becomes tid_N, tnum_N, tstate_N
	 * with tileSize. Here sphus pos is raised by one, unlike in initAllTiles and showRemark.
	 */
	private void gameStartReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("dices", params.getUtfString("dices"));
			obj.put("hostPos", params.getInt("isbanker")+1);
			obj.put("cp", params.getInt("cp"));
			ISFSArray sarrTile = params.getSFSArray("d");
			int tileSize = sarrTile.size();
			for (int i = 1; i <= tileSize; i++) {
				ISFSObject tileObj = sarrTile.getSFSObject(i - 1);

				obj.put("tid_" + i, tileObj.getInt("tid"));
				obj.put("tnum_" + i, tileObj.getInt("tnum"));
				obj.put("tstate_" + i, tileObj.getInt("tstate"));
			}
			obj.put("tileSize", tileSize);

			ISFSArray arrSphus = params.getSFSArray("sphus");
			int sphusSize = arrSphus.size();
			for (int i = 1; i <= sphusSize; i++) {
				ISFSObject sphusObj = arrSphus.getSFSObject(i - 1);
				obj.put("sphus_sptypes_" + i, sphusObj.getUtfString("sptypes"));
				obj.put("sphus_pos_" + i, sphusObj.getInt("pos")+1);
				obj.put("sphus_cards_" + i, sphusObj.getUtfString("cards"));
			}
			obj.put("sphusSize", sphusSize);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: gameStartReturn ");
		}
	}

	/**
	 * Forwards time and pos raised by one.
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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: updateStateReturn ");
		}
	}

	/**
	 * The server's tid, tnum and tstate are renamed tile_id, tile_num and tile_state.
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
			obj.put("cp", params.getInt("cp"));

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: drawReturn ");
		}
	}

	/**
	 * The top-level tid is kept under its own key, apart from the numbered tid_N entries of the
	 * tile list d.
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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: disCardReturn ");
		}
	}

	/**
	 * Same renaming as drawReturn, with gz in place of uid and lastNum.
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
			obj.put("cp", params.getInt("cp"));

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: otherDisCardReturn ");
		}
	}

	/**
	 * Sends only cmd and s.
	 */
	private void winReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();

			obj.put("cmd", cmd);
			obj.put("s", stutas);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: winReturn ");
		}
	}

	/**
	 * Delegates to winReturn, so SG_8136_016 produces the same shape under its own cmd.
	 */
	private void winerReturn(ISFSObject params, String cmd) {
		winReturn(params, cmd);
	}

	/**
	 * cp plus the tile list, flattened as in disCardReturn.
	 */
	private void ctrlTileReturn(ISFSObject params, String cmd) {
		try {

			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();

			obj.put("cmd", cmd);
			obj.put("s", stutas);

			obj.put("cp", params.getInt("cp"));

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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: ctrlTileReturn ");
		}
	}

	/**
	 * pos and fromPos are both raised by one; posNum and type pass unchanged.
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
			obj.put("cp", params.getInt("cp"));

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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: ctrlerReturn ");
		}
	}
	
	/**
	 * String fields niao, huPos, huNum and huType pass through, hostPos is raised by one, and each
	 * entry of d becomes uname_N, win_N, multiple_N, gold_N and score_N. No s field is read or
	 * sent.
	 */
	private void resultReturn(ISFSObject params, String cmd,boolean isRemark) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("niao", params.getUtfString("niao"));
			obj.put("huPos", params.getUtfString("huPos"));
			obj.put("huNum", params.getUtfString("huNum"));
			obj.put("huType", params.getUtfString("huType"));
			obj.put("hostPos", params.getInt("hostPos") + 1);
			obj.put("isOver", params.getInt("isOver"));
			obj.put("haidi", params.getInt("haidi"));

			ISFSArray sarrReslut = params.getSFSArray("d");
			int reslutSize = sarrReslut.size();
			for (int i = 1; i <= reslutSize; i++) {
				ISFSObject relutObj = sarrReslut.getSFSObject(i - 1);
				obj.put("uname_" + i, relutObj.getUtfString("uname"));
				obj.put("win_" + i, relutObj.getInt("win"));
				obj.put("multiple_" + i, relutObj.getInt("multiple"));
				// 回放数据里gold是int，实时结算里是long
				if(isRemark){
					obj.put("gold_" + i, relutObj.getInt("gold"));
				}
				else{
					obj.put("gold_" + i, relutObj.getLong("gold"));
				}				
				obj.put("score_" + i, relutObj.getInt("score"));

				// tileSize_N records how many tile keys player N has; 14 tiles give tile_num_N_1
				// through tile_num_N_14.
				ISFSArray sarrTiles = relutObj.getSFSArray("tiles");
				int tileSize = sarrTiles.size();
				for (int j = 1; j <= tileSize; j++) {
					ISFSObject tileObj = sarrTiles.getSFSObject(j - 1);
					obj.put("tile_num_" + i + "_" + j, tileObj.getInt("tnum"));
					obj.put("tile_tsate_" + i + "_" + j,tileObj.getInt("tstate"));
				}
				obj.put("tileSize_" + i, tileSize);
				obj.put("specialState_" + i,
						relutObj.getUtfString("specialState"));
				obj.put("huType_" + i, relutObj.getUtfString("huType"));
			}
			obj.put("reslutSize", reslutSize);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: resultReturn ");
		}
	}

	/**
	 * Sends s only.
	 */
	private void startReturn(ISFSObject params, String cmd) {
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);

			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: startReturn ");
		}
	}

	/**
	 * The nick and type list, with its size, is sent only when type is 0.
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
					ISFSObject info = sarr.getSFSObject(i-1);
					obj.put("nick_" + i, info.getUtfString("nick"));
					obj.put("type_" + i, info.getInt("type"));
				}
				obj.put("size", size);
			}
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: breakRoomReturn ");
		}
	}

	/**
	 * Flattens d into expend_N, round_N and currency_N with infoSize.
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
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}
	}
	
	private void remarkListReturn(ISFSObject params,String cmd){
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			ISFSArray initInfo = params.getSFSArray("d");
			int infoSize = initInfo.size();
			// 倒序取出列表
			for (int i = 1; i <= infoSize; i++) {
				// Reads backward: with 3 entries, key index 1 takes element 2 and index 3 takes
				// element 0.
				ISFSObject infoObj = initInfo.getSFSObject(infoSize - i);
				obj.put("id_" + i, infoObj.getInt("id"));
				obj.put("time_" + i, infoObj.getUtfString("time"));
				obj.put("roomId_" + i, infoObj.getInt("roomId"));
				ISFSArray userInfo = infoObj.getSFSArray("users");
				int playerSize = userInfo.size();
				for (int j = 1; j <= playerSize; j++) {
					ISFSObject userObj = userInfo.getSFSObject(j - 1);
					obj.put("nick_" + i+"_"+j, userObj.getUtfString("nick"));
					// win is read as a long in these list entries.
					obj.put("win_" + i+"_"+j, userObj.getLong("win"));
				}
				obj.put("userSize_" + i, playerSize);
			}
			obj.put("listSize", infoSize);
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}		
	}
	
	/**
	 * Same nesting as remarkListReturn, but in server order and keyed by roundId.
	 */
	private void remarkInfoReturn(ISFSObject params,String cmd){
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
					obj.put("nick_" + i+"_"+j, userObj.getUtfString("nick"));
					obj.put("win_" + i+"_"+j, userObj.getLong("win"));
				}
				obj.put("userSize_" + i, playerSize);
			}
			obj.put("listSize", infoSize);
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}		
	}
	
	/**
	 * Compared with updateUserInfoReturn, adds name and omits score.
	 */
	private void gameUpdateUserInfoReturn(ISFSObject params,String cmd){
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("uid", params.getInt("uid"));
			obj.put("uname", params.getUtfString("uname"));
			obj.put("name", params.getUtfString("name"));
			obj.put("pos", params.getInt("pos")+1);
			obj.put("gold", params.getLong("gold"));
			obj.put("level", params.getInt("level"));
			obj.put("head", params.getInt("head"));
			obj.put("headUrl", URLEncoder.encode(params.getUtfString("headUrl")));
			obj.put("isRead", params.getInt("isRead"));
			obj.put("isLost", params.getInt("isLost"));
			
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}
	}
	
	/**
	 * msg is percent-encoded like headUrl; pos is forwarded without the plus-one shift.
	 */
	private void speakReturn(ISFSObject params,String cmd){
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("type", params.getInt("type"));
			obj.put("msg", URLEncoder.encode(params.getUtfString("msg")));
			obj.put("pos", params.getInt("pos"));
			
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}
	}
	
	/**
	 * Forwards roomId with s.
	 */
	private void lastIdReturn(ISFSObject params,String cmd){
		try {
			int stutas = params.getInt("s");
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("roomId", params.getInt("roomId"));
			
			sendMsgTolua(obj.toString());
		} catch (Exception ex) {
			System.err.println("ExtensionMessageError:::::::: inviteInitReturn ");
		}	
	}
	/**
	 * Logs the message, then posts the Lua call through AppActivity's runOnGLThread, so the Lua
	 * function runs on the GL thread rather than the caller's; msg is final so the Runnable can
	 * capture it.
	 */
	private void sendMsgTolua(final String msg) {
		System.out.println("msg:" + msg);
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, msg);
			}
		});
	}

	/**
	 * The previous instance is always torn down first, so _instense is null at the check and each
	 * call records the new luaFunctionId and sfsId before connecting.
	 */
	public static void connectSfs(int luaFunctionId, String ip, int port,
			int sfsId) {
		distoryCommunication();
		if (_instense == null) {
			_instense = new CSMahjongSfs();
			_luaFunctionId = luaFunctionId;
			_sfsId = sfsId;
		}
		_instense.initSfs(ip, port);
	}

	/**
	 * Leaves the client alone when no instance exists, and always clears the singleton.
	 */
	public static void distoryCommunication() {
		if (_instense != null) {
			_instense.destorySfs();
		}
		_instense = null;
	}

	/**
	 * Sends straight through _sfsClient, bypassing the connection and 180000 ms checks of
	 * sendRequset, which would refuse it because _lastTime is still 0 before login. The password
	 * goes both in the LoginRequest and in params as pwd, with type 0.
	 */
	public static void login(String userid, String userpwd, String zone) {
		ISFSObject params = new SFSObject();
		params.putUtfString("pwd", userpwd);
		params.putInt("type", 0);
		_sfsClient.send(new LoginRequest(userid, userpwd, zone, params));
	}

	// 邀请模式
	public static void inviteMode(int inviteId, int round, int type, int niao) {
		// Packs inviteId, round, niao and type as ints.
		SFSObject params = new SFSObject();
		params.putInt("inviteId", inviteId);
		params.putInt("round", round);
		params.putInt("niao", niao);
		params.putInt("type", type);
		_instense.sendRequset("CG_8136_002", params);
	}

	// 比赛模式
	public static void matchMode() {
		// Carries an empty parameter object.
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_003", params);
	}

	// 进入房间
	public static void enterRoom(int id, int type, int niao) {
		// id, type and niao travel as ints.
		SFSObject params = new SFSObject();
		params.putInt("id", id);
		params.putInt("type", type);
		params.putInt("niao", niao);
		_instense.sendRequset("CG_8136_004", params);
	}
	
	// 退出房间
	public static void userExitRoom() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_009", params);
	}

	// 玩家出牌
	public static void disCard(int tile_id) {
		// The discarded tile id travels as tid.
		SFSObject params = new SFSObject();
		params.putInt("tid", tile_id);
		_instense.sendRequset("CG_8136_013", params);
	}

	// 胡牌
	public static void win() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_015", params);
	}
	
	// 扛，碰，吃 操作，tid 为以冒号分隔的牌id
	public static void ctrlTile(int type, String tid) {
		SFSObject params = new SFSObject();
		params.putInt("type", type);
		// An empty tid string sends only type; otherwise "12:13" becomes the int array [12, 13]. A
		// non-numeric part throws NumberFormatException before anything is sent.
		if(tid.length()>0){
			String[] ss = tid.split(":");
			Collection<Integer> intArray = new ArrayList<Integer>();
			for(int i=0;i<ss.length;i++){
				intArray.add(Integer.parseInt(ss[i]));
			}
			params.putIntArray("tid", intArray);
		}	
		_instense.sendRequset("CG_8136_017", params);
	}

	// 过胡
	public static void skip() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_019", params);
	}

	// 心跳
	public static void jump() {
		// Unlike the heartbeat reply in onExtensionMessage, this does not refresh _lastTime, so it
		// is refused once the window has lapsed.
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_021", params);
	}

	// 开始游戏
	public static void start() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_022", params);
	}
	
	// 是否同意退出房间
	public static void breakRoom(int agree) {
		// agree is passed as given.
		SFSObject params = new SFSObject();
		params.putInt("agree", agree);
		_instense.sendRequset("CG_8136_023", params);
	}
	
	// 邀请初始信息
	public static void inviteInit() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_025",params);
	}
	
	public static void getAllTiles() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_026",params);
	}
	
	/**
	 * info and pos are sent as received.
	 */
	public static void sendDiskMj(String info,int pos) {
		SFSObject params = new SFSObject();
		params.putUtfString("info",info);
		params.putInt("pos",pos);
		_instense.sendRequset("CG_8136_029",params);
	}
	
	public static void remarkList() {
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_032",params);
	}
	
	/**
	 * Requests the rounds for one record id.
	 */
	public static void remarkInfo(int id) {
		SFSObject params = new SFSObject();
		params.putInt("id",id);
		_instense.sendRequset("CG_8136_033",params);
	}
	
	/**
	 * roundId selects the round whose replay comes back.
	 */
	public static void remark(int roundId) {
		SFSObject params = new SFSObject();
		params.putInt("roundId",roundId);
		_instense.sendRequset("CG_8136_034",params);
	}
	
	/**
	 * msg is sent raw; only the incoming copy is percent-encoded by speakReturn.
	 */
	public static void speak(int type,String msg){
		SFSObject params = new SFSObject();
		params.putInt("type",type);		
		params.putUtfString("msg", msg);
		_instense.sendRequset("CG_8136_037", params);
	}
	
	public static void lastId (){
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_038",params);
	}
	
	/**
	 * Wraps an arbitrary cmd and msg inside CG_8136_040.
	 */
	public static void extendMsg (String cmd,String msg){
		SFSObject params = new SFSObject();
		params.putUtfString("cmd", cmd);
		params.putUtfString("msg", msg);
		_instense.sendRequset("CG_8136_040",params);
	}
	
	public static void getPlayAction (){
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_041",params);		
	}
	
	/**
	 * Sends an empty parameter object.
	 */
	public static void animateEnd (){
		SFSObject params = new SFSObject();
		_instense.sendRequset("CG_8136_042",params);		
	}

	/**
	 * type travels under C8136_045.
	 */
	public static void myMode(int type){
		SFSObject params = new SFSObject();
		params.putInt("type", type);
		_instense.sendRequset("C8136_045",params);
	}
}
