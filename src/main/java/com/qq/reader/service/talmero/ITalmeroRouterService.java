package com.qq.reader.service.talmero;

import component.ComponentInitializer;

/**
 * The reading engine's service to the other modules (implementation: TalmeroRouterServiceImpl).
 */
public interface ITalmeroRouterService extends ComponentInitializer {
    /** Whether the reading pages are laid out vertically. */
    boolean readPageIsVertical();
}
