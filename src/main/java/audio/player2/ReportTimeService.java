package audio.player2;

import component.ComponentInitializer;

/**
 * The audiobook module's listen-time reporting service
 * ({@code /audioBookModule/player/reporttime/}).
 */
public interface ReportTimeService extends ComponentInitializer {
}
