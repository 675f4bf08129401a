package com.coui.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIBottomSheetDialogFragment} (not served by any
 * public registry): material's bottom sheet dialog fragment, showing its main panel fragment.
 */
public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private COUIPanelFragment mainPanelFragment;

    /** The panel shown as the sheet's content. */
    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mainPanelFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mainPanelFragment == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        FrameLayout panelContainer = new FrameLayout(inflater.getContext());
        panelContainer.setId(View.generateViewId());
        return panelContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && !mainPanelFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), mainPanelFragment).commitNow();
        }
    }
}
