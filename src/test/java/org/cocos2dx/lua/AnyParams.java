package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Server params that hold every key a handler asks for: ints, longs, shorts and bytes are 1,
 * booleans true, a string is its own key, string arrays hold "1_2_3", other arrays one element.
 */
public class AnyParams extends SFSObject {
	public boolean containsKey(String key) {
		return true;
	}

	public Integer getInt(String key) {
		return 1;
	}

	public Long getLong(String key) {
		return 1L;
	}

	public Short getShort(String key) {
		return 1;
	}

	public Byte getByte(String key) {
		return 1;
	}

	public Boolean getBool(String key) {
		return true;
	}

	public String getUtfString(String key) {
		return key;
	}

	public byte[] getByteArray(String key) {
		return key.getBytes();
	}

	public Collection<Integer> getIntArray(String key) {
		return new ArrayList<Integer>(Arrays.asList(1));
	}

	public Collection<Long> getLongArray(String key) {
		return new ArrayList<Long>(Arrays.asList(1L));
	}

	public Collection<String> getUtfStringArray(String key) {
		return new ArrayList<String>(Arrays.asList("1_2_3"));
	}

	public ISFSObject getSFSObject(String key) {
		return new AnyParams();
	}

	public ISFSArray getSFSArray(String key) {
		return new AnyArray();
	}

	/** An array that has an element at every index: AnyParams or another AnyArray. */
	public static class AnyArray implements ISFSArray, Serializable {
		public int size() {
			return 1;
		}

		public ISFSObject getSFSObject(int index) {
			return new AnyParams();
		}

		public ISFSArray getSFSArray(int index) {
			return new AnyArray();
		}

		public void addSFSObject(ISFSObject value) {
			throw new UnsupportedOperationException();
		}

		public void addSFSArray(ISFSArray value) {
			throw new UnsupportedOperationException();
		}
	}
}
