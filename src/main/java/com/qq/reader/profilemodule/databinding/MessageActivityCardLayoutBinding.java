/*
 * Shows a message-activity card in its row's views. The setters only store a value and set dirty.
 * The views change when the base class's executePendingBindings finds hasPendingBindings true and
 * calls executeBindings, which clears dirty and writes the texts, colours, title weight and dot.
 * setIsRead is the only setter that queues that run itself.
 */
package com.qq.reader.profilemodule.databinding;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qq.reader.module.qmessage.data.impl.MessageActivityCard;
import com.qq.reader.profilemodule.R;

/**
 * Binding of message_activity_card_layout (as the data-binding compiler writes it): the
 * activity's title, text, time and picture, its new dot, the title in bold while unread, and the
 * night colours.
 */
public class MessageActivityCardLayoutBinding extends ViewDataBinding {
    public final ImageView activityImage;
    public final TextView activityTitle;
    public final TextView activityContent;
    public final TextView activityTime;
    public final View activityNewDot;

    private MessageActivityCard card;
    private boolean nightMode;
    private boolean isNewMessage;
    private boolean isRead;
    /**
     * Starts true, so the first pending-bindings pass fills the views even if no setter has run.
     */
    private boolean dirty = true;

    public MessageActivityCardLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        activityImage = root.findViewById(R.id.activity_image);
        activityTitle = root.findViewById(R.id.activity_title);
        activityContent = root.findViewById(R.id.activity_content);
        activityTime = root.findViewById(R.id.activity_time);
        activityNewDot = root.findViewById(R.id.activity_new_dot);
    }

    public void setCard(MessageActivityCard card) {
        this.card = card;
        dirty = true;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        dirty = true;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
        dirty = true;
    }

    /** May be set from a worker thread; the views change on the main thread. */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
        dirty = true;
        // The views change on a later pass of the root view's queue, not before this method
        // returns.
        getRoot().post(this::executePendingBindings);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Refuses every variable id; values come in only through the typed setters.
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
        // With a null card the three texts keep what they showed, while colour, weight and dot
        // still follow the flags.
        if (card != null) {
            activityTitle.setText(card.mTitle);
            activityContent.setText(card.mContent);
            activityTime.setText(card.mTime);
        }
        // Example: nightMode true gives opaque light grey 0xFFCCCCCC for title and content, and
        // false gives opaque black. The time keeps its layout colour.
        int text = nightMode ? 0xFFCCCCCC : 0xFF000000;
        activityTitle.setTextColor(text);
        activityContent.setTextColor(text);
        // isRead is false by default, so a card counts as unread and its title is bold until
        // setIsRead(true).
        activityTitle.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
        activityNewDot.setVisibility(isNewMessage ? View.VISIBLE : View.GONE);
    }
}
