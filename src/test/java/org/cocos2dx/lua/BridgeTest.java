package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What every game bridge shares (connect, login, requests, replies, heartbeat), run as Lua runs
 * them: AppActivity is launched, the bridge connects to the game server stand-in on loopback, and
 * messages are read as they reach the Lua function.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
	protected static final String ZONE = "GameZone";
	protected static final String USER = "player1";
	protected static final int SFS_ID = 7;
	protected static final String ROOM = "Room1";

	protected final LuaFunction lua = new LuaFunction();
	protected GameServer server;

	protected abstract void connect(int luaFunctionId, String ip, int port, int sfsId);

	protected abstract void login(String user, String pwd, String zone);

	protected abstract void destroy();

	/** Makes one request that the 3-minute window guards, and gives its command. */
	protected abstract String request();

	@Before
	public void launch() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		server = new GameServer(ZONE);
	}

	@After
	public void shutDown() throws Exception {
		destroy();
		server.close();
	}

	@Test
	public void connectReportsSuccessOrFailure() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		connect(lua.id, server.getHost(), closedPort, SFS_ID);
		assertLifecycle("CONNECT_FAIL");
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
	}

	@Test
	public void loginSucceedsInTheServersZoneOnly() throws Exception {
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
		login(USER, "pw", "OtherZone");
		assertLifecycle("LOGIN_FAIL");
		login(USER, "pw", ZONE);
		assertLifecycle("LOGIN_SUCCESS");
	}

	@Test
	public void requestBeforeLoginIsDroppedAsConnectionLost() throws Exception {
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
		request();
		assertLifecycle("CONNECTION_LOST");
		assertNull(server.takeRequest(200));
	}

	@Test
	public void droppedConnectionReportsConnectionLost() throws Exception {
		connectAndLogin();
		server.dropConnection();
		assertLifecycle("CONNECTION_LOST");
	}

	protected void connectAndLogin() throws Exception {
		connect(lua.id, server.getHost(), server.getPort(), SFS_ID);
		assertLifecycle("CONNECT_SUCCESS");
		login(USER, "pw", ZONE);
		assertLifecycle("LOGIN_SUCCESS");
	}

	/** A connection message: its cmd, and the id given to connectSfs. */
	protected void assertLifecycle(String cmd) throws Exception {
		JSONObject message = lua.next(cmd);
		// FightTubeSfs wraps the id in d
		JSONObject data = message.has("id") ? message : new JSONObject(message.getString("d"));
		assertEquals(SFS_ID, data.getInt("id"));
	}

	/** After login, 3 minutes pass: requests are dropped until the server's heartbeat renews the window. */
	protected void assertHeartbeatRenewsWindow(Class<?> bridge, String heartbeat, String reply) throws Exception {
		connectAndLogin();
		Field instance = bridge.getDeclaredField("_instense");
		Field lastTime = bridge.getDeclaredField("_lastTime");
		instance.setAccessible(true);
		lastTime.setAccessible(true);
		lastTime.setLong(instance.get(null), System.currentTimeMillis() - 180000);
		request();
		assertLifecycle("CONNECTION_LOST");
		assertNull(server.takeRequest(200));
		server.sendExtension(heartbeat, new SFSObject());
		assertEquals(reply, nextRequest().toString());
		assertEquals(request(), nextRequest().cmd);
		lua.assertQuiet();
	}

	/** Each command reaches Lua under its own name. */
	protected void assertRelayed(String... commands) throws Exception {
		for (String cmd : commands) {
			server.sendExtension(cmd, new AnyParams());
		}
		for (String cmd : commands) {
			lua.next(cmd);
		}
	}

	/** The room becomes the client's last joined room before the next step. */
	protected void joinRoom(String room, boolean isGame, ISFSObject variables, boolean player, String echoCmd)
			throws Exception {
		server.joinRoom(room, isGame, variables, player);
		// the client handles what the server sends in order: once this echo is back, the room is joined
		server.sendExtension(echoCmd, new AnyParams());
		lua.next();
	}

	protected GameServer.Request nextRequest() throws InterruptedException {
		GameServer.Request request = server.takeRequest(5000);
		assertNotNull("no request reached the server", request);
		return request;
	}

	/** The call sends one request, which reaches the server as expected: command, params, room. */
	protected GameServer.Request assertRequest(String expected, Runnable call) throws Exception {
		call.run();
		GameServer.Request request = nextRequest();
		assertEquals(expected, request.toString());
		return request;
	}

	/** Each key of the message has the given value. */
	protected static void assertKeys(JSONObject message, Object... keysAndValues) throws Exception {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			assertEquals(message.toString() + " " + keysAndValues[i], String.valueOf(keysAndValues[i + 1]),
					String.valueOf(message.get((String) keysAndValues[i])));
		}
	}

	protected static SFSObject obj(Object... keysAndValues) {
		SFSObject object = new SFSObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) {
				object.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				object.putLong(key, (Long) value);
			} else if (value instanceof Short) {
				object.putShort(key, (Short) value);
			} else if (value instanceof Byte) {
				object.putByte(key, (Byte) value);
			} else if (value instanceof Boolean) {
				object.putBool(key, (Boolean) value);
			} else if (value instanceof String) {
				object.putUtfString(key, (String) value);
			} else if (value instanceof ISFSObject) {
				object.putSFSObject(key, (ISFSObject) value);
			} else if (value instanceof ISFSArray) {
				object.putSFSArray(key, (ISFSArray) value);
			} else if (value instanceof byte[]) {
				object.putByteArray(key, (byte[]) value);
			} else {
				putList(object, key, (List<?>) value);
			}
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	private static void putList(SFSObject object, String key, List<?> value) {
		if (value.get(0) instanceof Integer) {
			object.putIntArray(key, (List<Integer>) value);
		} else if (value.get(0) instanceof Long) {
			object.putLongArray(key, (List<Long>) value);
		} else {
			object.putUtfStringArray(key, (List<String>) value);
		}
	}

	protected static SFSArray arr(Object... items) {
		SFSArray array = new SFSArray();
		for (Object item : items) {
			if (item instanceof ISFSObject) {
				array.addSFSObject((ISFSObject) item);
			} else {
				array.addSFSArray((ISFSArray) item);
			}
		}
		return array;
	}
}
