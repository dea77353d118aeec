/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray, Serializable {
	private final List<Object> data = new ArrayList<Object>();

	public int size() {
		return data.size();
	}

	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) data.get(index);
	}

	public ISFSArray getSFSArray(int index) {
		return (ISFSArray) data.get(index);
	}

	public void addSFSObject(ISFSObject value) {
		data.add(value);
	}

	public void addSFSArray(ISFSArray value) {
		data.add(value);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
