/*
 * Holds LiveData for the player's recommendation columns, related books, the related text book id
 * set by AudioPlayDataModel, and an expanded flag starting false.
 */
package com.qq.reader.audiobook.player.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.audio.model.ItemBase;

import java.util.List;

public class VoiceViewModel extends ViewModel {
    public final MutableLiveData<List<ItemBase>> recommendColumns = new MutableLiveData<>();
    public final MutableLiveData<List<ItemBase>> relatedBooks = new MutableLiveData<>();
    public final MutableLiveData<String> relatedBookId = new MutableLiveData<>();
    public final MutableLiveData<Boolean> expandedState = new MutableLiveData<>(false);

    /**
     * A null value counts as collapsed, so toggling it sets true.
     */
    public boolean isExpanded() {
        Boolean value = expandedState.getValue();
        return value != null && value;
    }

    public void toggleExpanded() {
        boolean current = isExpanded();
        expandedState.setValue(!current);
    }
}
