/*
 * Five-slot cover card: element 0 becomes the listen item and elements 1 to 4 fill cover_book1 to
 * cover_book4.
 */
package app.welrivan;

import com.qq.reader.audiobook.R;

/**
 * 5本封面样式
 */
public class AudioBookFiveCard extends AudioBookCoverCard{

    @Override
    public int getPageSize() {
        return 5;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_five_card;
    }
}
