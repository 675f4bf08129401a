/*
 * Binds the feed's local picture card layout: setCard stores the card and marks the binding dirty,
 * and executeBindings then sets a root click listener that opens that card.
 */
package com.qq.reader.bookstore.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;

/**
 * Binding of concept_adv_local_image_layout (as the data-binding compiler writes it): the card's
 * picture (FeedAdvLocalImageCard), and a tap on the card opening it.
 */
public class ConceptAdvLocalImageLayoutBinding extends ViewDataBinding {
    public final ImageView adImage;

    private FeedBaseCard card;
    /**
     * Starts true so the first executeBindings applies the listener.
     */
    private boolean dirty = true;

    public ConceptAdvLocalImageLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        adImage = root.findViewById(R.id.ad_image);
    }

    public void setCard(FeedBaseCard card) {
        this.card = card;
        dirty = true;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable ids are accepted, so the card can only be given through setCard.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A local copy ties the listener to the card bound now, not to one set later; a null card
        // clears the listener.
        final FeedBaseCard bound = card;
        getRoot().setOnClickListener(bound == null ? null : v -> bound.doOnFeedClicked(true));
    }
}
