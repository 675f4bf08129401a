package com.coui.appcompat.panel;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIBottomSheetDialogFragment} (not served by any
 * public registry): material's bottom sheet dialog fragment.
 */
public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
