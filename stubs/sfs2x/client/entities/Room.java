/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.variables.Variable;

public class Room {
	private final String name;
	private final boolean game;
	private final ISFSObject variables;

	public Room(String name, boolean game, ISFSObject variables) {
		this.name = name;
		this.game = game;
		this.variables = variables;
	}

	public String getName() {
		return name;
	}

	public boolean isGame() {
		return game;
	}

	// null for a variable that the room does not have
	public Variable getVariable(String varName) {
		return variables.containsKey(varName) ? new Variable(variables.getInt(varName)) : null;
	}
}
