/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
	int size();

	ISFSObject getSFSObject(int index);

	ISFSArray getSFSArray(int index);

	void addSFSObject(ISFSObject value);

	void addSFSArray(ISFSArray value);
}
