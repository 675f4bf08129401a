package com.qq.reader.module.scroll.core;

/**
 * Buffer 比较器
 */
public interface BufferComparator {
	/**
	 * 用于比较 buffer 的大小
	 * <p>
	 * 参考 {@link Long#compare(long, long)}
	 * 如果 id1 id2 相等，则返回0
	 * 如果 id1 < id2 ，则返回小于0的值
	 * 如果 id1 > id2， 则返回大于0的值
	 */
	int compare(long id1, long id2);
}
