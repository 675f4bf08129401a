package app.trace;

/**
 * Stand-in for the pay SDK's trade trace holder (the SDK is not served): no trade is traced, so
 * there is no trace id or context to send.
 */
public final class TradeTraceProvider {
    public static final TradeTraceProvider INSTANCE = new TradeTraceProvider();

    public String getTradeTraceId() {
        return null;
    }

    public String getTradeTraceContext(String tradeTraceId) {
        return null;
    }
}
