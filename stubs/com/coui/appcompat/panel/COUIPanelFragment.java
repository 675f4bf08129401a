package com.coui.appcompat.panel;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIPanelFragment} (not served by any public registry):
 * a fragment shown as the content of a bottom panel.
 */
public class COUIPanelFragment extends Fragment {
}
