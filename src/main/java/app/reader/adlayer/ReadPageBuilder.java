/*
 * Registers the reader page layers for one book with a ReaderLayerManager, in a fixed order. Most
 * layers get pageSwitcher as their switcher listener. ReadAdBanner, ReadVipBar,
 * ReadEndRecommendView and ReadTextBanner are added without one.
 */
package app.reader.adlayer;

import android.content.Context;

import com.qq.reader.module.readpage.ReaderPageSwitcher;

import reader.endpage.ReadEndAutoPageCard;
import reader.endpage.ReadEndBookCard;
import reader.endpage.ReadEndChapterCard;
import reader.endpage.ReadEndRecommendCard;
import reader.endpage.ReadEndRecommendView;
import reader.layer.ReaderLayerManager;
import reader.layer.ReaderPageLayer;

public class ReadPageBuilder
{
    /**
     * bookId goes to every layer except ReadAdBanner, ReadVipBar and ReadTextBanner, which take
     * only the context.
     */
    public static void addReadPageItems(Context context, ReaderLayerManager layerManager, String bookId, ReaderPageSwitcher pageSwitcher)
    {
        layerManager.addLayer(new ReadAdBanner(context));
        layerManager.addLayer(new ReadVipBar(context));

        // Typed as ReaderPageLayer so that setSwitcherListener can be called on it, just like the
        // cards below.
        ReaderPageLayer advCard = new ReaderPageLayerAdv(context, bookId);
        advCard.setSwitcherListener(pageSwitcher);
        layerManager.addLayer(advCard);

        ReaderPageLayer endBookCard = new ReadEndBookCard(context, bookId);
        endBookCard.setSwitcherListener(pageSwitcher);
        layerManager.addLayer(endBookCard);

        ReaderPageLayer endRecommendCard = new ReadEndRecommendCard(context, bookId);
        endRecommendCard.setSwitcherListener(pageSwitcher);
        layerManager.addLayer(endRecommendCard);

        ReaderPageLayer endAutoCard = new ReadEndAutoPageCard(context, bookId);
        endAutoCard.setSwitcherListener(pageSwitcher);
        layerManager.addLayer(endAutoCard);

        // Gets the book id but, unlike the cards around it, no switcher listener.
        layerManager.addLayer(new ReadEndRecommendView(context, bookId));

        ReaderPageLayer endChapterCard = new ReadEndChapterCard(context, bookId);
        endChapterCard.setSwitcherListener(pageSwitcher);
        layerManager.addLayer(endChapterCard);

        // Added last, after all the end cards.
        layerManager.addLayer(new ReadTextBanner(context));
    }
}
