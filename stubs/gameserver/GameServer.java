/*
 * Stand-in for the game server (not rebuilt here), for the SmartFoxServer client replacement in
 * stubs/ to talk to on loopback. It has no game logic: it serves one zone, logs in users of that
 * zone and refuses others, records every extension request, and lets its owner push extension
 * responses, room joins, room exits and user variables to the client, or drop the connection.
 */
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

public class GameServer implements Closeable {
	// the error code of a login to a zone that this server does not serve
	private static final short ZONE_REFUSED = 2;

	// An extension request as it reached the server; room is null for one sent to the zone.
	public static class Request {
		public final String cmd;
		public final ISFSObject params;
		public final String room;

		Request(ISFSObject packet) {
			cmd = packet.getUtfString("cmd");
			params = packet.getSFSObject("params");
			room = packet.getUtfString("room");
		}

		@Override
		public String toString() {
			return cmd + " " + params + (room == null ? "" : " in " + room);
		}
	}

	private final String zone;
	private final ServerSocket serverSocket;
	private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
	private Socket client;
	private ObjectOutputStream out;

	public GameServer(String zone) throws IOException {
		this.zone = zone;
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		startThread(new Runnable() {
			@Override
			public void run() {
				acceptClients();
			}
		});
	}

	public String getHost() {
		return serverSocket.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	// the next extension request that reached the server, or null if none comes within the time
	public Request takeRequest(long timeoutMs) throws InterruptedException {
		return requests.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void sendExtension(String cmd, ISFSObject params) {
		ISFSObject packet = packet(SFSEvent.EXTENSION_RESPONSE);
		packet.putUtfString("cmd", cmd);
		packet.putSFSObject("params", params);
		push(packet);
	}

	// The client joins the room; player says whether its own user plays there.
	public void joinRoom(String room, boolean isGame, ISFSObject variables, boolean player) {
		ISFSObject packet = packet(SFSEvent.ROOM_JOIN);
		packet.putUtfString("room", room);
		packet.putBool("isGame", isGame);
		packet.putSFSObject("variables", variables);
		packet.putBool("player", player);
		push(packet);
	}

	public void userExitRoom(String user, String room) {
		ISFSObject packet = packet(SFSEvent.USER_EXIT_ROOM);
		packet.putUtfString("user", user);
		packet.putUtfString("room", room);
		push(packet);
	}

	public void setUserVariables(String user, ISFSObject variables) {
		ISFSObject packet = packet(SFSEvent.USER_VARIABLES_UPDATE);
		packet.putUtfString("user", user);
		packet.putSFSObject("variables", variables);
		push(packet);
	}

	public synchronized void dropConnection() throws IOException {
		if (client != null) {
			client.close();
		}
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		dropConnection();
	}

	private void acceptClients() {
		try {
			while (true) {
				final Socket accepted = serverSocket.accept();
				startThread(new Runnable() {
					@Override
					public void run() {
						serve(accepted);
					}
				});
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket accepted) {
		try {
			synchronized (this) {
				client = accepted;
				out = new ObjectOutputStream(accepted.getOutputStream());
				out.flush();
			}
			ObjectInputStream in = new ObjectInputStream(accepted.getInputStream());
			while (true) {
				ISFSObject packet = (ISFSObject) in.readObject();
				String kind = packet.getUtfString("t");
				if (LoginRequest.KIND.equals(kind)) {
					login(packet);
				} else if (ExtensionRequest.KIND.equals(kind)) {
					requests.add(new Request(packet));
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			// the client left or the connection was dropped
		}
	}

	private void login(ISFSObject request) {
		ISFSObject packet;
		if (zone.equals(request.getUtfString("zone"))) {
			packet = packet(SFSEvent.LOGIN);
			packet.putUtfString("user", request.getUtfString("user"));
		} else {
			packet = packet(SFSEvent.LOGIN_ERROR);
			packet.putShort("errorCode", ZONE_REFUSED);
			packet.putUtfString("errorMessage", "no zone " + request.getUtfString("zone"));
		}
		push(packet);
	}

	private static ISFSObject packet(String type) {
		ISFSObject packet = new SFSObject();
		packet.putUtfString("t", type);
		return packet;
	}

	// to the client that connected last
	private synchronized void push(ISFSObject packet) {
		try {
			out.writeObject(packet);
			out.flush();
			out.reset();
		} catch (IOException e) {
			throw new IllegalStateException("no client to push to", e);
		}
	}

	private static void startThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "GameServer");
		thread.setDaemon(true);
		thread.start();
	}
}
