package scheduler;

import ()->{ if ([...]; } };

// P3SKEL
public class MainThreadRunner {
    public static void post(]; } } ]; } }) {}
}
