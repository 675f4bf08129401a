package app.audio.stats;

public class ReadTimeStatistics {
}
