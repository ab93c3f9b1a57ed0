/*
 * The third super argument, true, makes the map access-ordered, so each get or put moves that
 * entry to the end.
 */
package com.fenvato.utilities.download;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多保存maxSize个, 超出时去掉最久没用的
 */
public class LruCacheMap<K, V> extends LinkedHashMap<K, V> {

	private final int maxSize;

	public LruCacheMap(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// After each put, drops the least recently used entry once size exceeds maxSize.
		return size() > maxSize;
	}
}
