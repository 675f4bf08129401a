/*
 * Turns the list of data item beans in a channel response into display cards, one card for each
 * bean that matches a known shape. The two shorter buildDataItems overloads fill in false and call
 * the four-argument form. That form walks the beans in order and picks a card class from each
 * bean's bookType, category, type and style. It then binds the bean and the request's page data to
 * the card, and may report a stat event. A local followsFeedCard flag carries from bean to bean,
 * so each feed card knows whether a waterfall-style card came before it. The small static
 * predicates test one field of a bean, treating null as false, and isRecommendTabFeed turns the
 * response flag into the boolean that several column cards take.
 */
package app.channel;

import android.text.TextUtils;

import app.welrivan.AudioBookCoverCard;
import app.welrivan.AudioBookCoverListCard;
import app.welrivan.AudioBookFiveCard;
import app.welrivan.AudioBookFourCard;
import app.welrivan.AudioBookSingleCard;
import app.welrivan.AudioBookSixCard;
import app.welrivan.AudioBookSixCoverListCard;
import app.welrivan.AudioBookThreeCard;
import app.welrivan.ListenZoneCard;
import app.bookstore.base.BaseDataItem;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.constant.FeedCardSource;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ArticleCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ArticlePairCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BannerItemCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BannerTitleCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseNewUserLimitFreeStyle;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseNewUserRewardBanner;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseRankV2Style;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseRankV3Style;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseRankV4Style;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BookPackCardItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BookRotateCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ColumnBookCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ColumnBookDataItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CombinationCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CountDownCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CountdownFourBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CoverGridCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CoverListCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CoverPreviewBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.DoubleColFeedCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedHeaderCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FileSizeFormatter;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FiveBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FourColumnBookCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FourCoverBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.HotSearchDataItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ImageAdDataItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.IndexedBookCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.IndexedGridCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeColumnCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeColumnStyle;
import com.qq.reader.module.bookstore.dataprovider.dataitem.NewBookCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.NewcomerPromotionCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.NineBookCardItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PayMonthGuideCardV2;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PromoBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PromoCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PromoGridCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PromoListCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PromoPairCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.RankColumnCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.RankColumnItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SevenBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SixBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SixColumnBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.TagWaterfallItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeColumnBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeCoverBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeItemCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.TopicArticleCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.TopicHotBooklistCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.VipBookDataItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.WaterfallBookCardItem;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; every value used during a build lives in locals of the four-argument
 * buildDataItems, so separate calls share nothing through this class.
 */
public class ChannelDataItemBuilder {
    private static final String LOG_TAG = "ChannelDataItemBuilder";

    /**
     * Same as the three-argument form with isSubChannel false.
     */
    public static List<BaseDataItem> buildDataItems(BaseProviderRequestBean requestBean, ChannelProviderResponseBean responseBean) {
        // Passing isSubChannel false means no category 5 waterfall card gets a pageKey2 and no
        // card reports a stat event.
        return buildDataItems(requestBean, responseBean, false);
    }

    /**
     * Same as the full form with isLoadMore false.
     */
    public static List<BaseDataItem> buildDataItems(BaseProviderRequestBean requestBean, ChannelProviderResponseBean responseBean, boolean isSubChannel) {
        // With isLoadMore fixed to false, every banner card built through this overload gets false
        // in its constructor.
        return buildDataItems(requestBean, responseBean, isSubChannel, false);
    }

    /**
     * Builds one card per bean that matches the category/type/style table for its bookType, in
     * input order. isLoadMore is passed to the banner constructors. isSubChannel controls the waterfall pageKey2 and
     * the per-card stat report. Always returns a non-null list.
     */
    public static List<BaseDataItem> buildDataItems(BaseProviderRequestBean requestBean, ChannelProviderResponseBean responseBean, boolean isSubChannel, boolean isLoadMore) {
        // The raw list only ever receives BaseDataItem cards and is returned as
        // List<BaseDataItem>. The same list is returned on every early exit, so callers get an
        // empty list rather than null.
        ArrayList arrayList = new ArrayList();
        // Both beans are required: the request supplies page id, stat info and channel fields for
        // every card, and the response supplies the beans and the flag. If either is null, the
        // method logs and returns the empty list.
        if (responseBean == null || requestBean == null) {
            Log.i(LOG_TAG, "response bean is null");
            return arrayList;
        }
        // The response may hold no list at all; that case is checked just below, before any size()
        // call.
        List<DataItemBean> dataItemBeanList = responseBean.getDataItemBeanList();
        // Position in the bean list; it also appears in the log line for a null entry.
        int index = 0;
        // carried from one feed card to the next one
        boolean followsFeedCard = false;
        // A null list is logged and gives the empty list. An empty list passes this check, skips
        // the loop and also returns empty.
        if (dataItemBeanList == null) {
            Log.i(LOG_TAG, "response data item bean is null");
            return arrayList;
        }
        // Any exception thrown while building, binding or reporting a card ends the whole loop;
        // the catch below logs it and the cards added before the failing bean are still returned.
        try {
            // The logged count is of beans, not cards; the returned list can be shorter because
            // null and unmatched beans add nothing.
            Log.i(LOG_TAG, "response data item bean size =" + dataItemBeanList.size());
            // Index-based walk keeps the output in the same order as the input; size() is read
            // again on each pass.
            while (index < dataItemBeanList.size()) {
                DataItemBean dataItemBean = dataItemBeanList.get(index);
                // A null entry is logged with its position and skipped, and it does not touch
                // followsFeedCard, so the flag carries across it to the next bean.
                if (dataItemBean == null) {
                    Log.i(LOG_TAG, "response data item bean is null at :" + index);
                } else {
                    // The page id is written onto every non-null bean before matching, including
                    // beans that end up with no card.
                    dataItemBean.setPageId(requestBean.mPageId);
                    int category = dataItemBean.getCategory();
                    int type = dataItemBean.getType();
                    int style = dataItemBean.getStyle();
                    // bookType selects one of three lookups: 2 uses the audio lookup further down,
                    // 3 accepts only categories 9 and 10, and any other value goes to the main
                    // switch over categories 1 to 8.
                    int bookType = dataItemBean.getBookType();
                    // Stays null unless one of the branches below matches; a null value at the end
                    // means this bean adds no card.
                    BaseDataItem baseDataItem = null;
                    if (bookType != 2) {
                        if (bookType != 3) {
                            // Only a category outside 1 to 8 reaches the default log. A known
                            // category whose type and style pair is not listed leaves baseDataItem
                            // null, and the bean is dropped with no log.
                            switch (category) {
                                case 1:
                                    if (type == 1) {
                                        if (style == 1) {
                                            // isRecommendTabFeed returns true only for the exact
                                            // flag recommend_tab_feed, so the same bean shape
                                            // builds a differently configured card depending on
                                            // the response flag.
                                            baseDataItem = new ColumnBookCard(isRecommendTabFeed(responseBean.getFlag())); // type=1/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new SixBookGridItem(); //type=1/style=2
                                        } else if (style == 3) {
                                            // The grid receives the bean's getnNum value at
                                            // construction, before setData binds the rest of the
                                            // bean.
                                            baseDataItem = new CoverGridCard(dataItemBean.getnNum());// type=1/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new ColumnBookDataItem();// type=1/style=4
                                        }
                                    } else if (type == 2) {
                                        if (style == 1) {
                                            baseDataItem = new ThreeColumnBookItem(isRecommendTabFeed(responseBean.getFlag())); // type=2/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FourColumnBookCard(); // type=2/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new SixColumnBookItem(); // type=2/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new FourCoverBookItem();// type=2/style=4
                                        }
                                    } else if (type == 3) {
                                        if (style == 1) {
                                            // ThreeItemCard receives the category itself, so it
                                            // gets 1 here and 3 in the category 3 branch below.
                                            baseDataItem = new ThreeItemCard(category); //type=3/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FiveBookGridItem(); //type=3/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new SevenBookGridItem(); //type=3/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new NineBookCardItem();//type=3/style=4
                                        } else if (style == 5) {
                                            baseDataItem = new BookRotateCard();//type=3/style=5
                                        }
                                    } else if (type == 5 && style == 1) {
                                        // The choice depends on the request. Only a
                                        // ChannelProviderRequestBean with channelType 3 gets
                                        // LimitFreeColumnCard; any other request, including one of
                                        // another class, gets LimitFreeColumnStyle.
                                        if ((requestBean instanceof ChannelProviderRequestBean) && ((ChannelProviderRequestBean) requestBean).channelType == 3) {
                                            baseDataItem = new LimitFreeColumnCard();// type=5/style=1
                                        } else {
                                            baseDataItem = new LimitFreeColumnStyle();// type=5/style=1
                                        }
                                    }
                                    break;
                                case 2:
                                    // Banner styles need at least one element. Styles 1 and 5
                                    // check before building, while styles 2 and 3 build first and
                                    // then drop the card, so a null or empty element list gives no
                                    // card in all four. Style 4 has no such check and always
                                    // builds.
                                    if (type == 1) {
                                        if (style == 1) {
                                            if (dataItemBean.getElements() != null && dataItemBean.getElements().size() != 0) {
                                                baseDataItem = new BaseBannerCard(isLoadMore);// type=1/style=1
                                            }
                                        } else if (style == 2) {
                                            baseDataItem = new LimitFreeBannerCard(isLoadMore);// type=1/style=2
                                            if (dataItemBean.getElements() == null || dataItemBean.getElements().size() == 0) {
                                                baseDataItem = null;
                                            }
                                        } else if (style == 3) {
                                            baseDataItem = new BannerItemCard(isLoadMore);// type=1/style=3
                                            if (dataItemBean.getElements() == null || dataItemBean.getElements().size() == 0) {
                                                baseDataItem = null;
                                            }
                                        } else if (style == 4) {
                                            baseDataItem = new ImageAdDataItem();// type=1/style=4
                                        } else if (style == 5 && dataItemBean.getElements() != null && dataItemBean.getElements().size() != 0) {
                                            BaseBannerCard bannerCard = new BaseBannerCard(isLoadMore);// type=1/style=5
                                            baseDataItem = bannerCard;
                                            // Style 5 reuses the style-1 banner class and switches
                                            // it through setStyle(2); for example, a style-5 bean
                                            // with two elements becomes a BaseBannerCard set to
                                            // style 2.
                                            bannerCard.setStyle(2);
                                        }
                                    } else if (type == 2) {
                                        if (style == 1) {
                                            baseDataItem = new ArticleCard();// type=2/style=1
                                        }
                                    } else if (type == 3) {
                                        if (style == 1) {
                                            // In this lookup the audio three-card is built with
                                            // true; the audio lookup's categories 1 and 3 build it
                                            // with no argument.
                                            baseDataItem = new AudioBookThreeCard(true);// type=3/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new CombinationCard();// type=3/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new CoverPreviewBookItem();  // type=3/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new AudioBookFourCard(true);// type=3/style=4
                                        } else if (style == 6) {
                                            // FourCoverBookItem gets true here and in category 3
                                            // type 5. It gets no argument in type 2 style 4 of
                                            // categories 1 and 3.
                                            baseDataItem = new FourCoverBookItem(true);// type=3/style=6
                                        }
                                    } else if (type == 4) {
                                        if (style == 1 || style == 2) {
                                            // The style value itself is passed on, so styles 1 and
                                            // 2 build the same class with different arguments.
                                            baseDataItem = new ListenZoneCard(style);// type=4/style=1/2
                                        }
                                    } else if (type == 5) {
                                        if (style == 1) {
                                            baseDataItem = new BannerTitleCard();// type=5/style=1
                                        }
                                    } else if (type == 6) {
                                        if (style == 1) {
                                            baseDataItem = new NewBookCard();// type=6/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new TopicArticleCard();// type=6/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new ArticlePairCard();// type=6/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new TopicHotBooklistCard();// type=6/style=4
                                        } else if (style == 5) {
                                            baseDataItem = new CoverListCard();// type=6/style=5
                                        }
                                    } else if (type == 7) {
                                        if (style == 1) {
                                            baseDataItem = new PromoCard();// type=7/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new PromoListCard();// type=7/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new PromoGridCard();// type=7/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new PromoBannerCard();// type=7/style=4
                                        } else if (style == 5) {
                                            baseDataItem = new PromoPairCard();// type=7/style=5
                                        }
                                    } else if (type==9){
                                        if (style == 1) {
                                            baseDataItem = new BookPackCardItem();
                                        }
                                    } else if (type == 8) {
                                        if (style == 1) {
                                            baseDataItem = new TagWaterfallItem();// type=8/style=1
                                        }
                                    }
                                    break;
                                // Category 3 repeats most of category 1's type 1 to 3 shapes, adds
                                // extra styles, and uses type 5 for the audio, combination and
                                // rank cards.
                                case 3:
                                    if (type == 1) {
                                        if (style == 1) {
                                            baseDataItem = new ColumnBookCard(isRecommendTabFeed(responseBean.getFlag())); // type=1/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new SixBookGridItem(); //type=1/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new CoverGridCard(dataItemBean.getnNum());// type=1/style=3
                                        }
                                    } else if (type == 2) {
                                        if (style == 1) {
                                            baseDataItem = new ThreeColumnBookItem(isRecommendTabFeed(responseBean.getFlag()));// type=2/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FourColumnBookCard(); // type=2/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new SixColumnBookItem(); // type=2/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new FourCoverBookItem();// type=2/style=4
                                        } else if (style == 5) {
                                            baseDataItem = new VipBookDataItem();// type=2/style=5
                                        }
                                    } else if (type == 3) {
                                        if (style == 1) {
                                            baseDataItem = new ThreeItemCard(category); //type=3/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FiveBookGridItem(); //type=3/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new SevenBookGridItem(); //type=3/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new NineBookCardItem();//type=3/style=4
                                        } else if (style == 5) {
                                            // Styles 5 and 6 reuse the style-4 and style-2
                                            // classes, each built with true.
                                            baseDataItem = new NineBookCardItem(true);//type=3/style=5
                                        } else if (style == 6) {
                                            baseDataItem = new FiveBookGridItem(true);//type=3/style=6
                                        }
                                    } else if (type == 5) {
                                        if (style == 1) {
                                            baseDataItem = new AudioBookThreeCard(true);// type=5/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new CombinationCard();// type=5/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new CoverPreviewBookItem();// type=5/style=3
                                        } else if (style == 4) {
                                            baseDataItem = new FourCoverBookItem(true);// type=5/style=4
                                        } else if (style == 10) {
                                            // Style 10 passes 1 to BaseRankV2Style, while style 11
                                            // uses its no-argument constructor.
                                            baseDataItem = new BaseRankV2Style(1);// type=5/style=10
                                        } else if (style == 11) {
                                            baseDataItem = new BaseRankV2Style();// type=5/style=11
                                        } else if (style == 7) {
                                            baseDataItem = new RankColumnCard();// type=5/style=7
                                        } else if (style == 9) {
                                            baseDataItem = new RankColumnItem();// type=5/style=9
                                        } else if (style == 8) {
                                            // Styles 7 and 8 share RankColumnCard. Style 8 calls
                                            // setHotStyle right after construction, before setData
                                            // runs further down.
                                            baseDataItem = new RankColumnCard();// type=5/style=8
                                            ((RankColumnCard)baseDataItem).setHotStyle();
                                        }
                                    } else if (type == 4) {
                                        if (style == 1) {
                                            baseDataItem = new TagWaterfallItem();// type=4/style=1
                                        }
                                    }
                                    break;
                                case 4:
                                    if (type == 1) {
                                        if (style == 1) {
                                            baseDataItem = new CountdownFourBookItem();// type=1/style=1
                                        } else if (style == 3) {
                                            baseDataItem = new NewcomerPromotionCard();// type=1/style=3
                                        }
                                    } else if (type == 2) {
                                        if (style == 2) {
                                            baseDataItem = new PayMonthGuideCardV2();// type=2/style=2
                                        }
                                    }
                                    break;
                                case 5:
                                    // This waterfall card is built with false, false and never
                                    // reads or writes followsFeedCard, unlike the category 6 feed
                                    // cards.
                                    if (type == 1) {
                                        if (style == 1) {
                                            WaterfallBookCardItem waterfallBookCardItem = new WaterfallBookCardItem(false, false);
                                            // pageKey2 is set only when isSubChannel is true and the request
                                            // is a ChannelProviderRequestBean. The "" + turns
                                            // actionId into its decimal string, e.g. 1005 becomes
                                            // "1005".
                                            if (isSubChannel && (requestBean instanceof ChannelProviderRequestBean)) {
                                                waterfallBookCardItem.setPageKey2("" + ((ChannelProviderRequestBean) requestBean).actionId);
                                            }
                                            baseDataItem = waterfallBookCardItem;
                                        }
                                    } else if (type == 2) {
                                        if (style == 2) {
                                            baseDataItem = new HotSearchDataItem();
                                        }
                                    }
                                    break;
                                case 6:
                                    if (type == 1) {
                                        if (style == 1 || style == 3) {
                                            // The request's isTwoColFeed picks between the
                                            // two-column card and the waterfall card for both
                                            // style 1 and style 3.
                                            if (requestBean.isTwoColFeed) {
                                                baseDataItem = new DoubleColFeedCard();// type=1/style=1/3
                                            } else {
                                                baseDataItem = new WaterfallBookCardItem(true, followsFeedCard);// type=1/style=1/3
                                            }
                                            // After a feed card goes through
                                            // WaterfallBookCardItem, followsFeedCard becomes true, so the next
                                            // such card, or an AudioBookSingleCard, gets true as
                                            // its second argument. A DoubleColFeedCard sets it
                                            // back to false. Cards of other kinds leave followsFeedCard alone,
                                            // so the value carries over them. Example: three
                                            // style-1 beans in a single-column feed get false,
                                            // true, true.
                                            followsFeedCard = !requestBean.isTwoColFeed;
                                        } else if (style == 4) {
                                            // Style 4 is always a two-column card whatever
                                            // isTwoColFeed says, and it leaves followsFeedCard unchanged.
                                            baseDataItem = new DoubleColFeedCard(FeedCardSource.RECOMMEND_OPERATION_CONFIG, 9);// type=1/style=4
                                        }
                                    } else if (type == 2) {
                                        if (style == 1) {
                                            // This three-column card clears followsFeedCard, so the next
                                            // waterfall card after it gets false. The audio branch
                                            // does the same for its three-card below.
                                            followsFeedCard = false;
                                            baseDataItem = new ThreeColumnBookItem(isRecommendTabFeed(responseBean.getFlag()));// type=2/style=1
                                        }
                                    } else {
                                        // Types 3 to 5 pass a fixed integer to each card
                                        // constructor, one value for each type and style pair, so
                                        // for example type 4 style 6 builds IndexedBookCard with
                                        // 5.
                                        if (type == 3) {
                                            if (style == 1) {
                                                baseDataItem = new IndexedBookCard(1);// type=3/style=1
                                            } else if (style == 2) {
                                                baseDataItem = new CountDownCard(2);// type=3/style=2
                                            }
                                        } else if (type == 4) {
                                            if (style == 1) {
                                                baseDataItem = new IndexedBookCard(3);// type=4/style=1
                                            } else if (style == 2) {
                                                baseDataItem = new CountDownCard(4);// type=4/style=2
                                            } else if (style == 3) {
                                            } else if (style == 4) {
                                                baseDataItem = new IndexedGridCard(8); // type=4/style=4
                                            } else if (style == 6) {
                                                baseDataItem = new IndexedBookCard(5); // type=4/style=6
                                            } else if (style == 7) {
                                                baseDataItem = new CountDownCard(6); // type=4/style=7
                                            }
                                        } else if (type == 5) {
                                            if (style == 1) {
                                                baseDataItem = new IndexedBookCard(11);// type=5/style=1
                                            }

                                        }
                                    }
                                    break;
                                case 7:
                                    if (type == 1) {
                                        if (style == 1) {
                                            baseDataItem = new BaseNewUserRewardBanner();// type=1/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FeedHeaderCard();// type=1/style=2
                                        }
                                    } else if (type == 2) {
                                        if (style == 1) {
                                            baseDataItem = new BaseNewUserLimitFreeStyle();// type=2/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new FileSizeFormatter();// type=2/style=2
                                        } else if (style == 3) {
                                            baseDataItem = new ThreeCoverBookItem();// type=2/style=3
                                        }
                                    }
                                    break;
                                case 8:
                                    if (type == 1) {
                                        if (style == 1) {
                                            // The flag passed is the negation of
                                            // ChannelChecker.isSpecialChannel(): a special channel
                                            // gets false and any other gets true. Style 2 does the
                                            // same for BaseRankV4Style.
                                            baseDataItem = new BaseRankV3Style(ChannelChecker.isSpecialChannel() ? false : true);// type=1/style=1
                                        } else if (style == 2) {
                                            baseDataItem = new BaseRankV4Style(ChannelChecker.isSpecialChannel() ? false : true);// type=1/style=2
                                        }
                                    }
                                    break;
                                default:
                                    // Logs the unmatched category-type-style triple joined by
                                    // dashes; for example, category 12, type 1, style 1 logs
                                    // 12-1-1.
                                    Log.e(LOG_TAG, "builder: 没有成功匹配到对应的DataItem: " + category + "-" + type + "-" + style);
                                    break;
                            }
                        } else if (category == 9) {
                            if (type == 2) {
                                if (style == 1) {
                                    baseDataItem = new FeedVideoBigPictureCard();
                                }
                            }
                        } else if (category == 10) {
                            if (type == 1) {
                                if (style == 1) {
                                    // Styles 1 and 2 build the same card with the operation-config
                                    // source and 10, while category 9 type 2 uses the no-argument
                                    // constructor.
                                    baseDataItem = new FeedVideoBigPictureCard(FeedCardSource.RECOMMEND_OPERATION_CONFIG, 10);
                                } else if (style == 2) {
                                    baseDataItem = new FeedVideoBigPictureCard(FeedCardSource.RECOMMEND_OPERATION_CONFIG, 10);
                                }
                            }
                        }
                    } else if (category == 1) {
                        if (type == 1) {
                            if (style == 1) {
                                baseDataItem = new AudioBookCoverListCard();
                            } else if (style == 3) {
                                // As with CoverGridCard in the main lookup, the six-cover list
                                // takes the bean's getnNum value at construction.
                                baseDataItem = new AudioBookSixCoverListCard(dataItemBean.getnNum());
                            }
                        } else if (type == 2) {
                            if (style == 1) {
                                baseDataItem = new AudioBookThreeCard();
                            } else if (style == 2) {
                                baseDataItem = new AudioBookFourCard();
                            } else if (style == 5) {
                                baseDataItem = new AudioBookSixCard();
                            }
                        } else if (type == 3) {
                            if (style == 1) {
                                baseDataItem = new AudioBookCoverCard();
                            } else if (style == 2) {
                                baseDataItem = new AudioBookFiveCard();
                            }
                        }
                    } else if (category == 2) {
                        // Banners here are built without the element check used in the main
                        // lookup, so an audio banner bean with no elements still becomes a card.
                        if (type == 1) {
                            if (style == 1) {
                                baseDataItem = new BaseBannerCard(isLoadMore);// type=1/style=1
                            } else if (style == 2) {
                                baseDataItem = new LimitFreeBannerCard(isLoadMore);// type=1/style=2
                            } else if (style == 3) {
                                baseDataItem = new BannerItemCard(isLoadMore);// type=1/style=3
                            }
                        } else if (type == 2) {
                            if (style == 1) {
                                baseDataItem = new ArticleCard();// type=2/style=1
                            }
                        } else if (type == 3) {
                            if (style == 1) {
                                baseDataItem = new AudioBookThreeCard(true);
                            } else if (style == 4) {
                                baseDataItem = new AudioBookFourCard(true);
                            }
                        } else if (type == 4) {
                            if (style == 1 || style == 2) {
                                baseDataItem = new ListenZoneCard(style);// type=4/style=1/2
                            }
                        } else if (type == 5) {
                            if (style == 1) {
                                baseDataItem = new BannerTitleCard();// type=5/style=1
                            }
                        }
                    } else if (category == 3) {
                        if (type == 1) {
                            if (style == 1) {
                                baseDataItem = new AudioBookCoverListCard();
                            } else if (style == 3) {
                                baseDataItem = new AudioBookSixCoverListCard(dataItemBean.getnNum());
                            }
                        } else if (type == 2) {
                            if (style == 1) {
                                baseDataItem = new AudioBookThreeCard();
                            } else if (style == 2) {
                                baseDataItem = new AudioBookFourCard();
                            } else if (style == 5) {
                                // Here VipBookDataItem is built with false, while category 3 type
                                // 2 style 5 in the main lookup uses the no-argument constructor.
                                baseDataItem = new VipBookDataItem(false);
                            } else if (style == 6) {
                                baseDataItem = new AudioBookSixCard(false);
                            }
                        } else if (type == 3) {
                            if (style == 1) {
                                baseDataItem = new AudioBookCoverCard();
                            } else if (style == 2) {
                                baseDataItem = new AudioBookFiveCard();
                            }
                        } else if (type == 5) {
                            if (style == 1) {
                                baseDataItem = new AudioBookThreeCard(true);
                            } else if (style == 4) {
                                baseDataItem = new AudioBookFourCard(true);
                            }
                        }
                    } else if (category == 6) {
                        if (type == 1) {
                            if (style == 1) {
                                // The audio single card reads the same followsFeedCard as the main branch's
                                // waterfall cards and then sets it to true. A sequence that mixes
                                // book types still shares the one flag.
                                baseDataItem = new AudioBookSingleCard(true, followsFeedCard);
                                followsFeedCard = true;
                            }
                        } else if (type == 2) {
                            if (style == 1) {
                                followsFeedCard = false;
                                // Unlike the other audio three-cards, this one takes its argument
                                // from isRecommendTabFeed on the response flag.
                                baseDataItem = new AudioBookThreeCard(isRecommendTabFeed(responseBean.getFlag()));
                            }
                        }
                    } else {
                        // Reached only for bookType 2 beans whose category is not 1, 2, 3 or 6;
                        // the message has the same triple format as the main switch's default.
                        Log.e(LOG_TAG, "builder: 没有成功匹配到对应的DataItem: " + category + "-" + type + "-" + style);
                    }
                    // Binding runs for whichever lookup matched. A null card means the bean is
                    // dropped, and none of the steps below run for it, including the stat report.
                    if (baseDataItem != null) {
                        // setData binds the bean first. The page key and stat page info then come
                        // from the request, and the channel fields below are written onto the same
                        // bean after setData.
                        baseDataItem.setData(dataItemBean);
                        baseDataItem.setPageKey(requestBean.mPageId);
                        baseDataItem.setPageInfo(requestBean.mStatPageInfo);
                        // For a ChannelProviderRequestBean, the bean takes the request's
                        // channelType, sex and recommendFlag; these writes happen only when a card
                        // was built.
                        if (requestBean instanceof ChannelProviderRequestBean) {
                            ChannelProviderRequestBean channelProviderRequestBean = (ChannelProviderRequestBean) requestBean;
                            dataItemBean.setChannelType((((ChannelProviderRequestBean) requestBean).channelType));
                            dataItemBean.setSex(channelProviderRequestBean.sex);
                            dataItemBean.setRecommendFlag(channelProviderRequestBean.recommendFlag);
                        }
                        // This check is separate, not an else branch. A request that is both kinds
                        // gets both writes, and channelType from this one lands last.
                        if (requestBean instanceof CommonProviderRequestBean) {
                            dataItemBean.setChannelType((((CommonProviderRequestBean) requestBean).channelType));
                            dataItemBean.setLoadMore(((CommonProviderRequestBean) requestBean).loadMore);
                        }
                        arrayList.add(baseDataItem);
                        // One stat event is reported per card added, and only when isSubChannel is true and
                        // the request is a ChannelProviderRequestBean. Dropped entries report
                        // nothing.
                        if (isSubChannel && (requestBean instanceof ChannelProviderRequestBean)) {
                            // The event uses the bean id as data id with data type bid, plus the
                            // request's actionId. Both are turned into strings with "" +, so id 42
                            // and actionId 1005 become "42" and "1005".
                            new StatEvent.StatEventBuilder("page_second_100").setDataType("bid").setDataId("" + dataItemBean.getId()).setActionId("" + ((ChannelProviderRequestBean) requestBean).actionId).build().report();
                        }
                    }
                }
                // index advances for null, dropped and built beans alike, so each bean is visited
                // exactly once unless an exception ends the loop.
                index++;
            }
        } catch (Exception e) {
            // The exception is logged and its stack trace printed, not rethrown; the method still
            // returns normally with the partial list.
            Log.i(LOG_TAG, "e :" + e);
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * True only when the bean is non-null and its category is 3; a null bean gives false instead
     * of throwing.
     */
    public static final boolean isCategoryThree(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return false;
        }
        return 3 == dataItemBean.getCategory();
    }

    /**
     * Same null handling as isCategoryThree; true only for category 2.
     */
    public static final boolean isCategoryTwo(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return false;
        }
        return 2 == dataItemBean.getCategory();
    }

    /**
     * Same null handling; true only for category 1.
     */
    public static final boolean isCategoryOne(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return false;
        }
        return 1 == dataItemBean.getCategory();
    }

    /**
     * Reads channelType, the field buildDataItems copies from a Channel or Common request after a
     * card is built; a null bean gives false.
     */
    public static final boolean isChannelTypeThree(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return false;
        }
        return dataItemBean.getChannelType() == 3;
    }

    /**
     * Both category 2 and type 3 must hold; for example, category 2 with type 1 gives false, and a
     * null bean gives false.
     */
    public static final boolean isCategoryTwoTypeThree(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return false;
        }
        return 2 == dataItemBean.getCategory() && 3 == dataItemBean.getType();
    }

    /**
     * Null and empty strings give false through TextUtils.isEmpty. Otherwise only an exact,
     * case-sensitive match gives true, so "Recommend_tab_feed" gives false.
     */
    public static final boolean isRecommendTabFeed(String channelFlag) {
        return !TextUtils.isEmpty(channelFlag) && "recommend_tab_feed".equals(channelFlag);
    }
}
