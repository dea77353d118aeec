/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest implements IRequest {
	public static final String KIND = "login";

	private final ISFSObject packet = new SFSObject();

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		packet.putUtfString("t", KIND);
		packet.putUtfString("user", userName);
		packet.putUtfString("password", password);
		packet.putUtfString("zone", zoneName);
		packet.putSFSObject("params", params);
	}

	public ISFSObject toPacket() {
		return packet;
	}
}
