/*
 * A RecyclerView adapter for the voice list of the player, holding TTS voices and audio items.
 * Selection is stored on each item, not in the adapter. setData sets the first selection from a
 * Mark, and selectItem then keeps exactly the given item selected. The shared playing flag runs or
 * pauses the Lottie animation on selected rows. updateDownloadState changes the download flag,
 * selection and speed of one TTS row. Row clicks go to the listener with the position and the
 * item.
 */
package com.qq.reader.audiobook.player.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.audio.entity.Audio;

import java.util.ArrayList;
import java.util.List;

import app.reader.MarkUtils;

import app.audio.model.AudioItem;
import app.audio.model.ItemBase;

import voice.TtsVoice;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.VoiceViewHolder> {
    /**
     * The adapter owns this list. setData replaces its contents, and the other methods read items
     * by index.
     */
    public final List<ItemBase> items = new ArrayList<>();
    public final Context context;
    public boolean playing;
    public ItemClickListener itemClickListener;

    public VoiceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void dispatchClick(int position, ItemBase itemBase, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, itemBase);
        }
    }

    /**
     * An AudioItem matches when the mark is a comment mark and the audio's adid equals the mark's
     * book id as text, e.g. 123 matches "123". A TtsVoice matches when the mark is not a comment
     * mark and TtsPlayer reports it as the current voice. Any other item type never matches.
     */
    public final boolean matchesMark(ItemBase base, Mark mark) {
        if (base instanceof AudioItem) {
            Audio audio = ((AudioItem) base).getAudio();
            return MarkUtils.isCommentMark(mark) && audio.adid.equals(String.valueOf(mark.getBookId()));
        }
        if (base instanceof TtsVoice) {
            TtsVoice voice = ((TtsVoice) base);
            boolean isCurrentPlayVoice = TtsPlayer.getInstance().isCurrentVoice(voice.getIdentifier());
            return !MarkUtils.isCommentMark(mark) && isCurrentPlayVoice;
        }
        return false;
    }

    @NonNull
    @Override
    public VoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.D, parent, false);
        return new VoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceViewHolder holder, int position) {
        ItemBase item = items.get(position);
        // The lambda captures the position and item from this bind. Each notifyItemChanged below
        // rebinds the row and refreshes them.
        holder.itemView.setOnClickListener(v -> dispatchClick(position, item, v));
        holder.titleView.setText(item.getName());
        if (item instanceof TtsVoice) {
            TtsVoice voice = (TtsVoice) item;
            // A downloading voice hides both the status icon and the speed. Speed 0 shows the
            // icon. Any other speed is formatted through a string resource and replaces the icon.
            if (voice.isDownloading()) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.speedView.setVisibility(View.GONE);
            } else {
                if (voice.getSpeed() == 0) {
                    holder.speedView.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.speedView.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    String speed = context.getResources().getString(R.string.r0);
                    String formatSpeed = String.format(speed, ((TtsVoice) item).getSpeed());
                    holder.speedView.setText(formatSpeed);
                }
            }

        } else {
            // Non-TTS rows hide the subtitle, icon and speed, because recycled holders may still
            // show them from a TTS row.
            holder.subtitleView.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.speedView.setVisibility(View.GONE);
        }
        // Set on every bind so that each holder loops the animation, including recycled ones.
        holder.playingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        if (item.isSelected()) {
            holder.playingAnimation.setVisibility(View.VISIBLE);
            // One playing flag applies to every selected row. setPlaying rebinds those rows when
            // it changes.
            if (playing) {
                holder.playingAnimation.playAnimation();
            } else {
                holder.playingAnimation.pauseAnimation();
            }
            setSelectedState(holder.highlightView, true);
            setSelectedState(holder.titleView, true);
            setSelectedState(holder.subtitleView, true);
        } else {
            holder.playingAnimation.setVisibility(View.GONE);
            setSelectedState(holder.highlightView, false);
            setSelectedState(holder.titleView, false);
            setSelectedState(holder.subtitleView, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position, ItemBase itemBase);
    }

    public void selectItem(ItemBase itemBase) {
        // A null item or an empty list is ignored. Items are matched by reference, not by equals.
        if (itemBase == null || items.isEmpty()) {
            return;
        }
        // A single pass deselects every other selected item and selects the target, notifying only
        // the rows that changed. With A selected and B not, selectItem(B) notifies index 0 and
        // then index 1. Calling it again for B notifies nothing.
        for (int index = 0; index < items.size(); index++) {
            ItemBase item = items.get(index);
            if (item.isSelected()) {
                if (item != itemBase) {
                    item.setSelected(false);
                    notifyItemChanged(index);
                }
            } else {
                if (item == itemBase) {
                    itemBase.setSelected(true);
                    notifyItemChanged(index);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ItemBase> dataList, Mark mark) {
        items.clear();
        items.addAll(dataList);
        for (ItemBase base : items) {
            base.setSelected(matchesMark(base, mark));
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the view's selected state only when it differs, which skips redundant state-change
     * work.
     */
    public final void setSelectedState(View target, boolean isSelected) {
        if (target == null) {
            return;
        }
        if (isSelected) {
            if (!target.isSelected()) {
                target.setSelected(true);
            }
        } else {
            if (target.isSelected()) {
                target.setSelected(false);
            }
        }
    }

    public void clearSelection() {
        // Notifies only the rows that were selected. An already empty selection triggers no
        // rebinds.
        for (int i = 0; i < items.size(); i++) {
            ItemBase item = items.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    public void updateDownloadState(boolean downloading, int position, float speed) {
        // Out-of-range positions and non-TTS items are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ItemBase item = items.get(position);
        if (item instanceof TtsVoice) {
            ((TtsVoice) item).setDownloading(downloading);
            // Selection follows the download flag: starting a download selects the row and
            // finishing it deselects the row. Other rows are left alone, so several rows can be
            // selected at once.
            item.setSelected(downloading);
            ((TtsVoice) item).setSpeed(speed);
            notifyItemChanged(position);
        }
    }

    public void setPlaying(boolean playing) {
        // Only a real change triggers rebinds, and only for selected rows, since only they show
        // the animation.
        if (playing != this.playing) {
            this.playing = playing;
            for (int i = 0; i < items.size(); i++) {
                ItemBase item = items.get(i);
                if (item.isSelected()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static class VoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public LottieAnimationView playingAnimation;
        public ImageView statusIcon;
        public View highlightView;
        public TextView speedView;

        public VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.w3);
            subtitleView = itemView.findViewById(R.id.v3);
            playingAnimation = itemView.findViewById(R.id.E1);
            statusIcon = itemView.findViewById(R.id.b1);
            highlightView = itemView.findViewById(R.id.X);
            speedView = itemView.findViewById(R.id.O2);
        }
    }
}
