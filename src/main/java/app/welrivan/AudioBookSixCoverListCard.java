/*
 * Six-row cover list whose constructor sets coverLimit.
 */
package app.welrivan;

import com.qq.reader.audiobook.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

/**
 * 6本封面样式
 */
public class AudioBookSixCoverListCard extends AudioBookCoverListCard {

    public AudioBookSixCoverListCard(int limit) {
        super();
        coverLimit = limit;
    }

    @Override
    public int maxCoverCount() {
        return 6;
    }

    @Override
    public boolean hasFewElements(List<DataItemElement> elements) {
        // Unlike the parent, a limit below 3, including 0, also hides the card. This card
        // therefore shows only when built with a limit of at least 3.
        return elements.size() < 3 || coverLimit < 3;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_six_cover_list_card;
    }


}
