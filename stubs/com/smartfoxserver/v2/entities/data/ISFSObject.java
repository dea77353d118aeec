/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/**
 * Typed values by key. A getter gives null for a missing key and throws ClassCastException for a
 * value of another type.
 */
public interface ISFSObject {
	boolean containsKey(String key);

	Set<String> getKeys();

	Integer getInt(String key);

	Long getLong(String key);

	Short getShort(String key);

	Byte getByte(String key);

	Boolean getBool(String key);

	String getUtfString(String key);

	byte[] getByteArray(String key);

	Collection<Integer> getIntArray(String key);

	Collection<Long> getLongArray(String key);

	Collection<String> getUtfStringArray(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putShort(String key, short value);

	void putByte(String key, byte value);

	void putBool(String key, boolean value);

	void putUtfString(String key, String value);

	void putByteArray(String key, byte[] value);

	void putIntArray(String key, Collection<Integer> value);

	void putLongArray(String key, Collection<Long> value);

	void putUtfStringArray(String key, Collection<String> value);

	void putSFSObject(String key, ISFSObject value);

	void putSFSArray(String key, ISFSArray value);
}
