/*
 * Process-wide holder for the IPv6 selection strategy. init2 creates the strategy once with the
 * given value and marks the manager initialized; createInterceptor throws InitException before
 * that and otherwise builds a new HostRouter and interceptor on each call. Both are synchronized
 * on the class.
 */
package net.dalvenia;

import com.yunwen.InitException;
import com.yunwen.ipv6.IPV6SelectStrategy;

import java.util.HashMap;

public class Ipv6Manager {
    /**
     * Volatile so the unsynchronized getters see values published under the lock.
     */
    public static volatile boolean isInitialized;
    public static volatile IPV6SelectStrategy selectStrategy;

    public static synchronized Ipv6Interceptor createInterceptor(HashMap<String, String> config) {
        if (!isInitialized) {
            throw new InitException("YWIPv6::createInterceptor::invoke init(IPV6Config ipv6Config) first!");
        }
        HostRouter hostRouter = new HostRouter(config);
        return new Ipv6Interceptor(hostRouter);
    }

    /**
     * 初始化IPv6选择策略，只在第一次调用时生效
     */
    public static synchronized void init2(String enableYunWen) {
        // Later calls, even with a different value, are ignored.
        if (!isInitialized) {
            selectStrategy = new IPV6SelectStrategy();
            selectStrategy.setStrategyValue(enableYunWen);
            isInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return isInitialized;
    }


    public static IPV6SelectStrategy getStrategy() {
        return selectStrategy;
    }

}
