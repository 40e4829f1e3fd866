/*
 * Computes twice the processor count plus one, capped at a given limit, and stores the result for
 * a cap of 8 when the class loads.
 */
package com.zalvafen.video.vr.utils;

/**
 * 计算固定池规模
 */
public class ThreadPoolSizer {
	public static final int DEFAULT_THREAD_COUNT;
	static {
		DEFAULT_THREAD_COUNT = defaultThreadCount();
	}
    public static int defaultThreadCount() {
        return limitThreadCount(8);
    }
    // 处理器数量 * 2 + 1，不超过上限
    public static int limitThreadCount(int maxThreadCount) {
        int threadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        // For example, 2 processors give 5, while 4 processors give 9, which is capped to 8.
        return (threadCount <= maxThreadCount) ? threadCount : maxThreadCount;
    }

}
