/*
 * Connects the Lua game to a SmartFoxServer and relays traffic both ways as JSON strings. Lua
 * calls connectSfs, which tears down any previous client, builds a new instance, registers
 * listeners and connects. Connection and login events reach dispatch and go to Lua through
 * analysisSfsMsg. After login, sendExtentionMsg wraps the command and payloads in a C0EXT
 * extension request, and server replies named S0EXT are unpacked by extendMsgReturn. Every message
 * to Lua has the keys cmd, s, d, e and f and is delivered on the GL thread to the callback id
 * stored by connectSfs.
 */
package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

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

public class FightTubeSfs implements IEventListener {
	/**
	 * Outgoing requests are all sent as C0EXT with the real command in "c"; only replies named
	 * S0EXT are forwarded.
	 */
	private static final String CG_BASE_EXT = "C0EXT";
	private static final String SG_BASE_EXT = "S0EXT";


	private static int _luaFunctionId;
	private static int _sfsId;
	private static FightTubeSfs _instense;
	private static SmartFox _sfsClient = null;
	/**
	 * Time of the last login or extension reply; sendRequset refuses to send once it is 180000 ms
	 * (three minutes) old or older. A new instance starts at 0, so requests sent before
	 * LOGIN_SUCCESS are reported as a lost connection.
	 */
	private long _lastTime;

	@Override
	public void dispatch(BaseEvent evt) throws SFSException {
		Map<String, Object> map = evt.getArguments();
		if (evt.getType().equals(SFSEvent.CONNECTION)) {
			// success is a boolean argument of the CONNECTION event; false becomes CONNECT_FAIL.
			boolean success = (Boolean) map.get("success");
			if (success) {
				connectSuccess();
			} else {
				connectFail();
			}
		} else if (evt.getType().equals(SFSEvent.LOGIN)) {
			loginSuccess();
		} else if (evt.getType().equals(SFSEvent.LOGIN_ERROR)) {
			// errorCode arrives as an object and is parsed from its string form into a short
			// before going to Lua.
			short errorCode = Short.parseShort(map.get("errorCode").toString());
			loginFail(errorCode);
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN)) {
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN_ERROR)) {
		} else if (evt.getType().equals(SFSEvent.USER_ENTER_ROOM)) {
		} else if (evt.getType().equals(SFSEvent.USER_EXIT_ROOM)) {
		} else if (evt.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)) {
		} else if (evt.getType().equals(SFSEvent.ROOM_VARIABLES_UPDATE)) {
		} else if (evt.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			onExtensionMessage(map);
		} else if (evt.getType().equals(SFSEvent.CONNECTION_LOST)) {
			connectLost();
		} else if (evt.getType().equals(SFSEvent.LOGOUT)) {
		}
	}

	// 连接
	private void initSfs(String ip, int port) {
		// A new SmartFox client is made only when none exists; connectSfs clears the old one
		// first, so a later connect builds a fresh client with these ten listeners.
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
		_sfsClient.connect(ip, port);
	}

	// 断开连接
	private void destorySfs() {
		// Removes the same ten listeners, disconnects and drops the client so the next initSfs
		// creates a new one.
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

	// 发送协议
	private void sendRequset(String cmd, SFSObject sfsObj) {
		if (_sfsClient.isConnected()) {
			// Example: if the last reply came 200 seconds ago, eTime is 200000, which is not below
			// 180000. Nothing is sent and Lua gets CONNECTION_LOST instead. Requests that do go
			// out target the last joined room.
			long eTime = System.currentTimeMillis() - _lastTime;
			if (eTime < 180000) {
				_sfsClient.send(new ExtensionRequest(cmd, sfsObj,
						_sfsClient.getLastJoinedRoom()));
			} else {
				connectLost();
			}
		} else {
			connectLost();
		}
	}

	// 连接成功
	private void connectSuccess() {
		try {
			JSONObject json = new JSONObject();
			// Tags the event with the sfsId passed to connectSfs.
			json.put("id", _sfsId);
			analysisSfsMsg("CONNECT_SUCCESS", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 连接失败
	private void connectFail() {
		try {
			JSONObject json = new JSONObject();
			json.put("id", _sfsId);
			analysisSfsMsg("CONNECT_FAIL", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 连接断开
	private void connectLost() {
		try {
			JSONObject json = new JSONObject();
			json.put("id", _sfsId);
			analysisSfsMsg("CONNECTION_LOST", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 登录成功
	private void loginSuccess() {
		try {
			_lastTime = System.currentTimeMillis();
			JSONObject json = new JSONObject();
			json.put("id", _sfsId);
			analysisSfsMsg("LOGIN_SUCCESS", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 登录失败
	private void loginFail(short errorCode) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", _sfsId);
			json.put("errorCode", errorCode);
			analysisSfsMsg("LOGIN_FAIL", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 消息返回
	private void onExtensionMessage(Map<String, Object> args) {
		// Any extension reply, whatever its name, refreshes the idle timer before the name is
		// checked.
		_lastTime = System.currentTimeMillis();
		String cmdName = args.get("cmd").toString();
		ISFSObject dataObj = (SFSObject) args.get("params");
		System.out.print(cmdName+
				           "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		// Replies with any other name are printed and dropped.
		if (cmdName.equals(SG_BASE_EXT)) {
			extendMsgReturn(dataObj);
		}
	}

	// 消息返回
	private void extendMsgReturn(ISFSObject sfsObj) {
		try {
			JSONObject dataValue = new JSONObject();
			// The server packs a status in int "s", the command in UTF string "c" and the payloads
			// d, e and f as byte arrays, decoded here with the platform default charset.
			int s = sfsObj.getInt("s");
			String cmd = sfsObj.getUtfString("c");
			byte[] d = sfsObj.getByteArray("d");
			byte[] e = sfsObj.getByteArray("e");
			byte[] f = sfsObj.getByteArray("f");

			JSONObject temp = new JSONObject();
			String strd = new String(d);
			// An empty d is sent as the JSON text {"d":""} rather than an empty string, so Lua
			// always receives non-empty text; a non-empty d is passed through unchanged.
			if("".equals(strd)){
				temp.put("d", strd);
				dataValue.put("d", temp.toString());
			}else{
				dataValue.put("d", strd);
			}

			dataValue.put("cmd", cmd);
			dataValue.put("s", s);
			dataValue.put("e", new String(e));
			dataValue.put("f", new String(f));

			sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: extendMsgReturn ");
		}
	}

	// 解析消息
	private void analysisSfsMsg(String cmd, String d) {
		try {
			JSONObject dataValue = new JSONObject();
			dataValue.put("cmd", cmd);
			// Local connection events use the same shape as server replies: s is 1, e and f are
			// empty, and d holds a JSON string with the id.
			dataValue.put("s", 1);
			dataValue.put("d", d);
			dataValue.put("e", "");
			dataValue.put("f", "");
			sendMsgTolua(dataValue.toString());
		} catch (Exception e) {
			System.err
					.println("ExtensionMessageError:::::::: analysisSfsMsg ");
		}
	}

	// 发送消息到游戏系统
	private void sendMsgTolua(final String msg) {
		// Lua callbacks are queued onto the GL thread rather than run on the thread that delivered
		// the event.
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
						_luaFunctionId, msg);
			}
		});
	}

	// ********************** 游戏调用方法 *******************************
	// 连接
	public static void connectSfs(int luaFunctionId, String ip, int port,
			int sfsId) {
		// Clearing first means the null check below always passes, so each call stores the new Lua
		// callback id and sfsId on a new instance.
		distoryCommunication();
		if (_instense == null) {
			_instense = new FightTubeSfs();
			_luaFunctionId = luaFunctionId;
			_sfsId = sfsId;
		}
		_instense.initSfs(ip, port);
	}

	// 断开连接
	public static void distoryCommunication() {
		if (_instense != null) {
			_instense.destorySfs();
		}
		_instense = null;
	}

	// 登陆
	// 验证玩家名字
	public static void login(String userid, String userpwd, String zone) {
		// Needs the client created by connectSfs; the password goes both as the login password and
		// as "pwd" in the params, together with type 0.
		ISFSObject sfsObj = new SFSObject();
		sfsObj.putUtfString("pwd", userpwd);
		sfsObj.putInt("type", 0);
		_sfsClient.send(new LoginRequest(userid, userpwd, zone, sfsObj));
	}

	// 消息发送
	public static void sendExtentionMsg(String cmd, String d, String e,
			String f) {
		SFSObject sfsObj = new SFSObject();

		// getBytes uses the platform default charset, matching how replies are decoded in
		// extendMsgReturn.
		sfsObj.putByteArray("d", d.getBytes());
		sfsObj.putByteArray("e", e.getBytes());
		sfsObj.putByteArray("f", f.getBytes());

		sfsObj.putUtfString("c", cmd);
		// Goes through sendRequset, so the connection check and the three-minute idle check apply.
		_instense.sendRequset(CG_BASE_EXT, sfsObj);
	}
}
