/*
 * Immutable holder for the free bytes of one storage volume.
 */
package com.fentenix.logging.support;

/**
 * 一块存储的可用空间（字节）
 */
public class StorageInfo {

	private final long availableSize;

	public StorageInfo(long availableSize) {
		this.availableSize = availableSize;
	}

	public long getAvailableSize() {
		return availableSize;
	}
}
