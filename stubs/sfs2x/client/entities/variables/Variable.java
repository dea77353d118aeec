/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package sfs2x.client.entities.variables;

// A room or user variable; the bridges read only int values.
public class Variable {
	private final Integer value;

	public Variable(Integer value) {
		this.value = value;
	}

	public Integer getIntValue() {
		return value;
	}
}
