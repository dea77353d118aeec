/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

/**
 * One connection to the server. connect opens it on a thread of its own, which then fires every
 * event: "connection" first, then one event for each packet that the server sends, named by the
 * packet's "t", and "connectionLost" when the server closes the connection.
 */
public class SmartFox {
	private static final int CONNECT_TIMEOUT_MS = 5000;

	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Room> rooms = new HashMap<String, Room>();
	private Socket socket;
	private ObjectOutputStream out;
	private User mySelf;
	private Room lastJoinedRoom;

	public synchronized void addEventListener(String type, IEventListener listener) {
		if (!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList<IEventListener>());
		}
		listeners.get(type).add(listener);
	}

	public synchronized void removeEventListener(String type, IEventListener listener) {
		if (listeners.containsKey(type)) {
			listeners.get(type).remove(listener);
		}
	}

	public void connect(final String host, final int port) {
		disconnect();
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead(host, port);
			}
		}, "SmartFox").start();
	}

	// Closes the connection without a "connectionLost" event.
	public void disconnect() {
		Socket closing;
		synchronized (this) {
			closing = socket;
			socket = null;
			out = null;
		}
		close(closing);
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	public synchronized void send(IRequest request) {
		if (out == null) {
			return;
		}
		try {
			out.writeObject(request.toPacket());
			out.flush();
			out.reset();
		} catch (IOException e) {
			// the reading thread sees the broken connection and reports it
		}
	}

	public synchronized User getMySelf() {
		return mySelf;
	}

	public synchronized Room getLastJoinedRoom() {
		return lastJoinedRoom;
	}

	private void connectAndRead(String host, int port) {
		Socket connecting = new Socket();
		ObjectInputStream in;
		try {
			connecting.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			ObjectOutputStream output = new ObjectOutputStream(connecting.getOutputStream());
			output.flush();
			in = new ObjectInputStream(connecting.getInputStream());
			synchronized (this) {
				socket = connecting;
				out = output;
			}
		} catch (IOException e) {
			close(connecting);
			fire(SFSEvent.CONNECTION, "success", false);
			return;
		}
		fire(SFSEvent.CONNECTION, "success", true);
		try {
			while (true) {
				receive((ISFSObject) in.readObject());
			}
		} catch (IOException | ClassNotFoundException e) {
			boolean lost;
			synchronized (this) {
				lost = socket == connecting;
				if (lost) {
					socket = null;
					out = null;
				}
			}
			close(connecting);
			if (lost) {
				fire(SFSEvent.CONNECTION_LOST);
			}
		}
	}

	private void receive(ISFSObject packet) {
		String type = packet.getUtfString("t");
		if (SFSEvent.LOGIN.equals(type)) {
			User user;
			synchronized (this) {
				users.clear();
				mySelf = new User(true);
				users.put(packet.getUtfString("user"), mySelf);
				user = mySelf;
			}
			fire(type, "user", user);
		} else if (SFSEvent.LOGIN_ERROR.equals(type)) {
			fire(type, "errorCode", packet.getShort("errorCode"), "errorMessage", packet.getUtfString("errorMessage"));
		} else if (SFSEvent.EXTENSION_RESPONSE.equals(type)) {
			fire(type, "cmd", packet.getUtfString("cmd"), "params", packet.getSFSObject("params"));
		} else if (SFSEvent.ROOM_JOIN.equals(type)) {
			Room room = new Room(packet.getUtfString("room"), packet.getBool("isGame"), packet.getSFSObject("variables"));
			synchronized (this) {
				rooms.put(room.getName(), room);
				lastJoinedRoom = room;
				if (packet.getBool("player") && mySelf != null) {
					mySelf.setPlayerInRoom(room);
				}
			}
			fire(type, "room", room);
		} else if (SFSEvent.USER_EXIT_ROOM.equals(type)) {
			String roomName = packet.getUtfString("room");
			Room room;
			synchronized (this) {
				room = rooms.containsKey(roomName) ? rooms.get(roomName) : new Room(roomName, false, new SFSObject());
			}
			fire(type, "user", user(packet.getUtfString("user")), "room", room);
		} else if (SFSEvent.USER_VARIABLES_UPDATE.equals(type)) {
			User user = user(packet.getUtfString("user"));
			synchronized (this) {
				user.setVariables(packet.getSFSObject("variables"));
			}
			fire(type, "user", user);
		}
	}

	// the user of that name, made when first seen
	private synchronized User user(String name) {
		if (!users.containsKey(name)) {
			users.put(name, new User(false));
		}
		return users.get(name);
	}

	private void fire(String type, Object... keysAndValues) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		List<IEventListener> targets;
		synchronized (this) {
			targets = listeners.containsKey(type) ? new ArrayList<IEventListener>(listeners.get(type))
					: new ArrayList<IEventListener>();
		}
		BaseEvent event = new BaseEvent(type, arguments);
		for (IEventListener listener : targets) {
			try {
				listener.dispatch(event);
			} catch (Exception e) {
				// a listener's failure is logged and does not stop the connection
				e.printStackTrace();
			}
		}
	}

	private static void close(Socket closing) {
		if (closing != null) {
			try {
				closing.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
