/*
 * Shows a message notification card in its row's views. The setters store a value and set dirty.
 * executeBindings runs once the base class's executePendingBindings sees hasPendingBindings true,
 * then writes the card texts, the title weight and the new dot. Only setIsRead queues that run
 * itself, by posting it to the root view.
 */
package com.qq.reader.profilemodule.databinding;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qq.reader.module.qmessage.data.impl.MessageNotificationCard;
import com.qq.reader.profilemodule.R;

/**
 * Binding of message_notification_card_layout (as the data-binding compiler writes it): the
 * card's sender, text and time, its new dot, and the title in bold while unread.
 */
public class MessageNotificationCardLayoutBinding extends ViewDataBinding {
    public final ImageView messageIcon;
    public final TextView messageTitle;
    public final TextView messageContent;
    public final TextView messageTime;
    public final View messageNewDot;

    private MessageNotificationCard card;
    private boolean isNew;
    private boolean isRead;
    /**
     * Starts true, so the first pending-bindings pass fills the views without any setter call.
     */
    private boolean dirty = true;

    public MessageNotificationCardLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        messageIcon = root.findViewById(R.id.message_icon);
        messageTitle = root.findViewById(R.id.message_title);
        messageContent = root.findViewById(R.id.message_content);
        messageTime = root.findViewById(R.id.message_time);
        messageNewDot = root.findViewById(R.id.message_new_dot);
    }

    public void setCard(MessageNotificationCard card) {
        this.card = card;
        dirty = true;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
        dirty = true;
    }

    /** May be set from a worker thread; the views change on the main thread. */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
        dirty = true;
        getRoot().post(this::executePendingBindings);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Refuses every variable id; data comes in only through setCard, setIsNew and setIsRead.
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
        // Cleared before the writes, so a setter called meanwhile marks the binding dirty again
        // and its change is not lost.
        dirty = false;
        // With a null card the texts stay as they were, while weight and dot still follow the
        // flags.
        if (card != null) {
            messageTitle.setText(card.mTitle);
            messageContent.setText(card.mContent);
            messageTime.setText(card.mTime);
        }
        // Unread, the default, gives a bold title. isNew false hides the dot with GONE, so it
        // takes no space in the row.
        messageTitle.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
        messageNewDot.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }
}
