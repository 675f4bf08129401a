package almenia;

/** Auto-read (pages turning by themselves) started or stopped on the reader page. */
public interface AutoReadListener {
    void onAutoReadStart();

    void onAutoReadStop();
}
