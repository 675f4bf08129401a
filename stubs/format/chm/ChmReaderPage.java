package format.chm;

import android.app.Activity;

/**
 * Stand-in for the CHM reader page, which runs as a separate plugin in its own ":reader.chm"
 * process and is not part of these sources. The reader's top menu only tests whether it was
 * opened over this page, to lay itself out for the page's screen mode.
 */
public class ChmReaderPage extends Activity {
}
