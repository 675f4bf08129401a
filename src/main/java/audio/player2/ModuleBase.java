package audio.player2;

/**
 * A module service of the audio book module, found by its route, that can be asked to send what
 * it keeps locally.
 */
public abstract class ModuleBase implements ReportTimeService {

    /** Sends what the module keeps locally (e.g. listen time not reported yet). */
    public abstract void onFlush();
}
