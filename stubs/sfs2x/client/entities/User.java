/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sfs2x.client.entities.variables.Variable;

public class User {
	private final boolean itMe;
	private final Map<String, Variable> variables = new HashMap<String, Variable>();
	private final Set<String> playerRooms = new HashSet<String>();

	public User(boolean itMe) {
		this.itMe = itMe;
	}

	public boolean isItMe() {
		return itMe;
	}

	// null for a variable that the user does not have
	public Variable getVariable(String varName) {
		return variables.get(varName);
	}

	public void setVariables(ISFSObject changed) {
		for (String key : changed.getKeys()) {
			variables.put(key, new Variable(changed.getInt(key)));
		}
	}

	public boolean isPlayerInRoom(Room room) {
		return playerRooms.contains(room.getName());
	}

	public void setPlayerInRoom(Room room) {
		playerRooms.add(room.getName());
	}
}
