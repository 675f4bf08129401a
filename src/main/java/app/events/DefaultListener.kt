package app.events

/**
 * 默认空实现
 */
class DefaultListener : PolyphonicDataSource
