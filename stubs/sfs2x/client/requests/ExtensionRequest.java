/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

// An extension command with its params, addressed to a room or, with none, to the zone.
public class ExtensionRequest implements IRequest {
	public static final String KIND = "extension";

	private final ISFSObject packet = new SFSObject();

	public ExtensionRequest(String extCmd, ISFSObject params, Room room) {
		packet.putUtfString("t", KIND);
		packet.putUtfString("cmd", extCmd);
		if (params != null) {
			packet.putSFSObject("params", params);
		}
		if (room != null) {
			packet.putUtfString("room", room.getName());
		}
	}

	public ISFSObject toPacket() {
		return packet;
	}
}
