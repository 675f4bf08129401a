/*
 * Binds one paged listening column card from a DataItemBean into a BaseViewHolder and routes taps
 * on its items. setData stamps a fixed page size onto the bean. A listener built when the card is
 * constructed reacts to page changes, newly loaded pages and refresh taps by updating the bean,
 * calling onElementsLoaded, spinning the refresh view and reporting. Subclasses fill the card
 * through onElementsLoaded, using bindBookCover for numbered cover slots and bindListenItem for a
 * single item row. The animating flag is shared between startRefreshAnimation and the page-change
 * callback.
 */
package app.welrivan;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;
import app.audiostat.AudioStatHelper;

import java.util.List;

public class ListenColumnCard extends BaseDataItem<DataItemBean> {

    /**
     * Built by the field initializer, so createListener sees a null listener here and always
     * creates the anonymous instance; later calls return that same object.
     */
    public AudioStatHelper.ListenColumnListener listener = createListener();

    /**
     * Set when a refresh is started and cleared when the next page arrives, even if no view could
     * be animated.
     */
    public boolean animating = false;

    /**
     * Only read in the non-listen, no-price branch of bindBookCover, where it hides the category
     * text instead of showing it.
     */
    public boolean hideCategory = false;

    /**
     * Chooses the listen branch of bindBookCover: play icon, button, rank sign and formatted count
     * instead of category or price text.
     */
    public boolean listenMode = false;

    public ListenColumnCard() {
    }

    public ListenColumnCard(boolean listenMode) {
        this.listenMode = listenMode;
    }

    public AudioStatHelper.ListenColumnListener createListener() {
        if (listener == null) {
            listener = new AudioStatHelper.ListenColumnListener() {
                @Override
                public void onPageChanged(int pageIndex, int pageSize) {
                    DataItemBean pageBean = ListenColumnCard.this.data;
                    pageBean.setPageIndex(pageIndex);
                    ListenColumnCard.this.clearAnimating();
                }

                @Override
                public void onBeanLoaded(final DataItemBean pageBean) {
                    if (pageBean == null || pageBean.getElements() == null || pageBean.getElements().size() == 0) {
                        return;
                    }
                    List<DataItemElement> pageElements = pageBean.getElements();
                    ListenColumnCard.this.data.setElements(pageElements);
                    ListenColumnCard.this.onElementsLoaded(ListenColumnCard.this.data.getElements(),
                            ListenColumnCard.this.getActivity(), (BaseViewHolder) ListenColumnCard.this.holderRef.get());
                }

                @Override
                public void onRefresh() {
                    ListenColumnCard.this.startRefreshAnimation();
                    ListenColumnCard.this.reportChange();
                }
            };
        }
        return listener;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public boolean shouldShow() throws Exception {
        return false;
    }

    @Override
    public void setData(DataItemBean gsonItemBean) {
        super.setData(gsonItemBean);
        // Re-applied on every setData so each new bean carries the page size this card expects.
        applyPageSize();
    }

    public void applyPageSize() {
        if (data != null) {
            data.setPageSize(getPageSize());
        }
    }

    /**
     * Four items per page; subclasses can override this, and applyPageSize writes the value into
     * the bean.
     */
    public int getPageSize() {
        return 4;
    }

    /**
     * Empty hook called by the listener's onBeanLoaded with the card's updated element list;
     * subclasses bind their slots here.
     */
    public void onElementsLoaded(List<DataItemElement> elements, Activity context, BaseViewHolder viewHolder) {

    }

    /**
     * Slot numbers are 1-based: the slot view is resolved by name from "cover_book" plus index,
     * and element index-1 fills it. With three elements, slot 4 is hidden and loses its click
     * listener, while slot 2 shows element 1 and reports position 1 on tap.
     */
    public void bindBookCover(final List<DataItemElement> elements, final Activity context, BaseViewHolder viewHolder, int index) {
        int rid = CommonUtility.getIdByName("cover_book" + index, R.id.class);
        if (index > elements.size()) {
            if (rid > 0 && viewHolder.getView(rid) != null) {
                viewHolder.getView(rid).setVisibility(View.INVISIBLE);
                viewHolder.getView(rid).setOnClickListener(null);
            }
            return;
        }
        viewHolder.getView(rid).setVisibility(View.VISIBLE);

        int ix = index - 1;
        final DataItemElement elementBean = elements.get(ix);
        String qurl = JumpParamsBuilder.buildListenPageUrl(
                String.valueOf(elementBean.getId()));
        // The listen page address is written back into the element, so the click handler below
        // routes with it.
        elementBean.setQurl(qurl);
        View btnReadBook = viewHolder.getView(R.id.Z0, rid);
        // Outside listen mode the button is hidden at once; in listen mode it is shown in the
        // branch below.
        if (!listenMode && btnReadBook != null) {
            btnReadBook.setVisibility(View.GONE);
        }
        ImageView bookCover = viewHolder.getView(R.id.V0, rid);
        View voice = viewHolder.getView(R.id.w, rid);
        ImageView signLogo = viewHolder.getView(R.id.o3, rid);
        TextView signText = viewHolder.getView(R.id.u2, rid);
        TextView bookName = viewHolder.getView(R.id.s3, rid);
        TextView bookPrice = viewHolder.getView(R.id.p3, rid);
        TextView realPrice = viewHolder.getView(R.id.q3, rid);

        String coverUrl = CommonUtility.getCoverUrl(Long.valueOf(elementBean.getId()), 4);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader2.loadImage(bookCover, coverUrl);
        }
        bindListenCount(viewHolder, elementBean, rid);

        bookName.setText(elementBean.getTitle());
        if (listenMode) {
            if (voice != null) {
                voice.setVisibility(View.VISIBLE);
            }
            if (btnReadBook != null) {
                btnReadBook.setVisibility(View.VISIBLE);
            }
            // In listen mode the slot number doubles as the rank passed to the sign, and the count
            // text replaces the price, so the real-price view is always hidden here.
            AudioStatHelper.bindRankSign(index, signLogo, signText);
            bookPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.x), elementBean.getCount()));
            realPrice.setVisibility(View.GONE);
        } else {
            // Without prices the bottom text shows the category, or nothing at all when
            // hideCategory is set.
            if (!data.isIfShowPrice()) {
                if (voice != null) {
                    voice.setVisibility(View.GONE);
                }
                if (btnReadBook != null) {
                    btnReadBook.setVisibility(View.GONE);
                }
                realPrice.setVisibility(View.GONE);

                if (!hideCategory) {
                    bookPrice.setText(elementBean.getCategory());
                } else {
                    bookPrice.setVisibility(View.GONE);
                }
            } else {
                if (voice != null) {
                    voice.setVisibility(View.GONE);
                }
                if (btnReadBook != null) {
                    btnReadBook.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(elementBean.getOriginalPrice())) {
                    bookPrice.setVisibility(View.VISIBLE);
                    bookPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.w), elementBean.getOriginalPrice()));
                } else {
                    bookPrice.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(elementBean.getDiscountPrice())) {
                    realPrice.setVisibility(View.VISIBLE);
                    // A percent of "0" shows the discount price as raw text; any other percent
                    // wraps it in the same format string used for the original price.
                    if ("0".equals(elementBean.getPercent())) {
                        realPrice.setText(elementBean.getDiscountPrice());
                    } else {
                        realPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.w), elementBean.getDiscountPrice()));
                    }
                } else {
                    realPrice.setVisibility(View.GONE);
                }

                // Any percent other than "100" strikes through the original price and shows the
                // real price. Set paints all flags to strike plus anti-alias; else only the strike
                // bit is removed, so a strike left on this view by an earlier element does not
                // stay.
                if (!"100".equals(elementBean.getPercent())) {
                    bookPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    realPrice.setVisibility(View.VISIBLE);
                } else {
                    bookPrice.getPaint().setFlags(bookPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    realPrice.setVisibility(View.GONE);
                }
            }
        }


        // ix is captured, so the reported position is the 0-based element index, not the slot
        // number.
        viewHolder.getView(rid).setOnClickListener(v -> onItemClick(elementBean, context, ix, v));

        // An element counts as tagged only when its label matches the given string resource
        // exactly; an empty label is never tagged.
        boolean isTags = !TextUtils.isEmpty(elementBean.getLable()) && elementBean.getLable().equals(BaseApplication.getInstance().getString(R.string.E0));
        int tagsVisibility = isTags ? View.VISIBLE : View.GONE;
        //分类标签
        int rid_lay = CommonUtility.getIdByName("tv_book_cover_tag_1", R.id.class);
        if (rid_lay > 0) {
            View cornerFrame = viewHolder.getView(rid_lay, rid);
            if (cornerFrame != null) {
                cornerFrame.setVisibility(tagsVisibility);
            }
        }
        //分类标签处理
        if (isTags && voice != null) {
            voice.setVisibility(View.GONE);
        }
    }

    /**
     * Routing happens only for a routable address and a non-null activity, but the click event is
     * reported in every case.
     */
    private void onItemClick(DataItemElement elementBean, Activity context, int position, View v) {
        if (UrlRouter.isRoutable(elementBean.getQurl())) {
            if (context != null) {
                UrlRouter.route(context, elementBean.getQurl(), JumpParamsBuilder.buildStoreElementParams(elementBean));
            }
        }
        StatReporter.reportEventWithIndex("J_017", ListenColumnCard.this, "adid", elementBean.getId() + "", position);
    }

    public void startRefreshAnimation() {
        // The flag is set before the early returns, so it stays true even when there is no holder
        // or activity to animate.
        animating = true;
        if (holderRef == null) {
            return;
        }
        BaseViewHolder viewHolder = (BaseViewHolder) holderRef.get();
        Activity activity = getActivity();
        if (activity == null || viewHolder == null) {
            return;
        }
        View changeCorner = viewHolder.getView(R.id.a1);
        changeCorner.clearAnimation();
        // One full turn about the view's centre, lasting 200 ms; the old animation is cleared
        // first so repeated taps restart the spin from zero.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(200);
        changeCorner.setAnimation(animation);
        changeCorner.startAnimation(animation);
    }

    public void clearAnimating() {
        animating = false;
    }

    /**
     * Binds a single detailed row; every view is looked up inside the same container id, which
     * also receives the click listener and is passed to the AudioStatHelper layout calls at the
     * end.
     */
    public void bindListenItem(final Activity ctx, BaseViewHolder viewHolder, final DataItemElement itemBean) {
        String qurl = JumpParamsBuilder.buildListenPageUrl(String.valueOf(itemBean.getId()));
        itemBean.setQurl(qurl);

        ImageView bookCover = viewHolder.getView(R.id.V0, R.id.C);
        String coverUrl = CommonUtility.getCoverUrl(Long.valueOf(itemBean.getId()), 4);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader2.loadImage(bookCover, coverUrl);
        }
        TextView bookName = viewHolder.getView(R.id.s3, R.id.C);
        TextView sign = viewHolder.getView(R.id.H2, R.id.C);
        TextView listenNum = viewHolder.getView(R.id.tv_tag1, R.id.C);
        TextView listenType = viewHolder.getView(R.id.tv_tag2, R.id.C);

        bindListenCount(viewHolder, itemBean, R.id.C);

        bookName.setText(itemBean.getTitle());
        sign.setText(itemBean.getContent());
        TextView name = viewHolder.getView(R.id.r2, R.id.C);
        name.setText(itemBean.getAuthor());
        if (!TextUtils.isEmpty(itemBean.getCategory())) {
            listenType.setVisibility(View.VISIBLE);
            listenType.setText(itemBean.getCategory());
        } else {
            listenType.setVisibility(View.GONE);
        }
        // The count row is hidden when the count is empty, so an empty count never reaches the
        // format string.
        if (!TextUtils.isEmpty(itemBean.getCount())) {
            listenNum.setVisibility(View.VISIBLE);
            listenNum.setText(String.format(BaseApplication.getInstance().getString(R.string.x), itemBean.getCount()));
        } else {
            listenNum.setVisibility(View.GONE);
        }

        viewHolder.getView(R.id.C).setOnClickListener(v -> onRecommendClick(itemBean, ctx, v));

        AudioStatHelper.updateItemView(viewHolder, R.id.C, false);
        AudioStatHelper.updateItemLayout(viewHolder, R.id.C, false);
    }

    /**
     * Visibility follows the card bean's flag, not the element. When hidden only the icon is
     * hidden; the count text view is left with whatever it held.
     */
    public void bindListenCount(BaseViewHolder viewHolder, DataItemElement itemBean, int rid) {
        View imgListen = viewHolder.getView(R.id.W, rid);
        if (getData().isIfShowListenCount()) {
            TextView txtListenEarly = viewHolder.getView(R.id.K2, rid);
            if (imgListen != null) {
                imgListen.setVisibility(View.VISIBLE);
            }
            if (txtListenEarly != null) {
                txtListenEarly.setText(itemBean.getListenCount());
            }
        } else {
            if (imgListen != null) {
                imgListen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same routing rule as onItemClick, but the reported position is always 0, as this row is a
     * single item.
     */
    private void onRecommendClick(final DataItemElement itemBean, Activity ctx, View v) {
        if (UrlRouter.isRoutable(itemBean.getQurl())) {
            if (ctx != null) {
                UrlRouter.route(ctx, itemBean.getQurl(), JumpParamsBuilder.buildStoreElementParams(itemBean));
            }
        }
        StatReporter.reportEventWithIndex("J_017", ListenColumnCard.this, "adid", itemBean.getId() + "", 0);
    }

    /**
     * Reports a "change" event tagged with the column name, with an empty first argument and
     * position -1.
     */
    public void reportChange() {
        StatReporter.reportEventDetailed("",
                this, "change", null, -1, null, null, "listenColumn");
    }
}
