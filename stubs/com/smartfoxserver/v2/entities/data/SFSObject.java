/*
 * Small working replacement for the SmartFoxServer 2X Java client API (not served by any
 * registry): only the members that the game bridges call. It talks to the game server stand-in
 * (gameserver.GameServer) over TCP, with objects in Java serialization, not in SmartFox's protocol.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class SFSObject implements ISFSObject, Serializable {
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public Set<String> getKeys() {
		return data.keySet();
	}

	public Integer getInt(String key) {
		return (Integer) data.get(key);
	}

	public Long getLong(String key) {
		return (Long) data.get(key);
	}

	public Short getShort(String key) {
		return (Short) data.get(key);
	}

	public Byte getByte(String key) {
		return (Byte) data.get(key);
	}

	public Boolean getBool(String key) {
		return (Boolean) data.get(key);
	}

	public String getUtfString(String key) {
		return (String) data.get(key);
	}

	public byte[] getByteArray(String key) {
		return (byte[]) data.get(key);
	}

	public Collection<Integer> getIntArray(String key) {
		return (Collection<Integer>) data.get(key);
	}

	public Collection<Long> getLongArray(String key) {
		return (Collection<Long>) data.get(key);
	}

	public Collection<String> getUtfStringArray(String key) {
		return (Collection<String>) data.get(key);
	}

	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) data.get(key);
	}

	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) data.get(key);
	}

	public void putInt(String key, int value) {
		data.put(key, value);
	}

	public void putLong(String key, long value) {
		data.put(key, value);
	}

	public void putShort(String key, short value) {
		data.put(key, value);
	}

	public void putByte(String key, byte value) {
		data.put(key, value);
	}

	public void putBool(String key, boolean value) {
		data.put(key, value);
	}

	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		data.put(key, value);
	}

	// Arrays are kept as ArrayList copies, so a getter's result casts to both List and ArrayList.
	public void putIntArray(String key, Collection<Integer> value) {
		data.put(key, new ArrayList<Integer>(value));
	}

	public void putLongArray(String key, Collection<Long> value) {
		data.put(key, new ArrayList<Long>(value));
	}

	public void putUtfStringArray(String key, Collection<String> value) {
		data.put(key, new ArrayList<String>(value));
	}

	public void putSFSObject(String key, ISFSObject value) {
		data.put(key, value);
	}

	public void putSFSArray(String key, ISFSArray value) {
		data.put(key, value);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
