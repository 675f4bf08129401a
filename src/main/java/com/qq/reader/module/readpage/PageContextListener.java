package com.qq.reader.module.readpage;

import android.os.Bundle;

/** Events of the page context (taps on page elements, ad areas); true when one was handled. */
public interface PageContextListener {
    boolean onEvent(int event, Bundle bundle);
}
