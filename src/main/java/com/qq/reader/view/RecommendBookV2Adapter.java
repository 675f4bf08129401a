/*
 * Binds recommended-book rows in a quick list adapter and picks between two data shapes by
 * channel. On the alternate channel the row reads fields straight off RecommendV2BookBean.
 * Otherwise it reads the nested DataItemElement and hands category and completion status, tags,
 * rank and an exposure statistic to helper methods. A row is hidden when its bean or nested book
 * is missing for the branch taken, and each normal-channel bind reports one exposure event.
 */
package com.qq.reader.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookshelf.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.entity.RecommendV2BookBean;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class RecommendBookV2Adapter extends BaseQuickAdapter<RecommendV2BookBean, BaseViewHolder> {
    public RecommendBookV2Adapter(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Category text is the first comma-separated entry. "玄幻,都市" with finished "1" puts 玄幻 in
     * category and 完结 in finish. An empty first entry with finished "0" puts 连载 in category and
     * hides finish. With no finished value, finish is hidden, and category is hidden only if no
     * text was set.
     */
    public final void bindCategoryAndStatus(DataItemElement dataItemElement, TextView category, TextView finish){
        if(TextUtils.isEmpty(dataItemElement.getCategory())){
            category.setVisibility(View.GONE);
            finish.setVisibility(View.GONE);
        } else {
            String[] cates = dataItemElement.getCategory().split(",");
            boolean isCategoryUsed = false;
            if(cates.length>0 && !TextUtils.isEmpty(cates[0])){
                category.setText(cates[0]);
                isCategoryUsed = true;
            }
            if(!TextUtils.isEmpty(dataItemElement.getFinished())){
                if(isCategoryUsed){
                    // Only "1" means 完结; any other non-empty value shows 连载.
                    finish.setText("1".equals(dataItemElement.getFinished()) ? "完结" : "连载");
                    finish.setVisibility(View.VISIBLE);
                } else{
                    category.setText("1".equals(dataItemElement.getFinished()) ? "完结" : "连载");
                    category.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.GONE);
                }
            }else{
                if(!isCategoryUsed){
                    category.setVisibility(View.GONE);
                }
                finish.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Only the first rank entry is shown. With a positive position, the text comes from a format
     * resource filled with column name and position; otherwise it is just the column name.
     */
    public final void bindRankInfo(RecommendV2BookBean b, View rankInfoContainer, TextView rankInfo){
        List <RecommendV2BookBean.RankReferenceInfo> differences = b.getRankDifferences();
        if(differences == null || differences.size() ==0){
            rankInfoContainer.setVisibility(View.GONE);
        } else {
            rankInfoContainer.setVisibility(View.VISIBLE);
            RecommendV2BookBean.RankReferenceInfo info = differences.get(0);
            String columnName = info.getColumnName();
            if(info.getPosition()>0){
                rankInfo.setText(CommonUtility.getString(R.string.D0,columnName, info.getPosition()));
            }else {
                rankInfo.setText(columnName);
            }
        }
    }

    /**
     * Builds a new event per call with position fixed at "0"; stat params are added as JSON only
     * when present.
     */
    public final void reportBookExposure(RecommendV2BookBean b){
        DataItemElement dataItemElement = b.getBook();
        StatEventBuilder builder = new StatEventBuilder("Nshelf");
        builder.setDataType("bid")
                .setPageName("BooksRecommend")
                .setDataId(String.valueOf(dataItemElement.getId()))
                .setColumnId(dataItemElement.getColumnId())
                .setNodeId(String.valueOf(b.getNodeId()))
                .setPosition("0")
                .setAlgInfo(dataItemElement.getAlgInfoId())
                ;
        if(null != dataItemElement.getStatParams()){
            builder.setStatParams(dataItemElement.getStatParams().toJsonString());
        }
        builder.build().report();
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        // Skips positions past the end of the data list.
        if((getData().size()-1 < position)) return;
        ImageView image = helper.getView(R.id.Q);
        TextView title = helper.getView(R.id.H0);
        TextView categoryHolder = helper.getView(R.id.tv_tag1);
        TextView finishHolder =  helper.getView(R.id.tv_tag2);
        TextView tagHolder1 = helper.getView(R.id.tv_tag3);
        TextView tagHolder2 = helper.getView(R.id.tv_tag4);
        TextView digits = helper.getView(R.id.E0);
        TextView unit = helper.getView(R.id.D0);
        TextView brief =  helper.getView(R.id.B0);
        View rankInfoContainer = helper.getView(R.id.g0);
        TextView rankInfo = helper.getView(R.id.h0);

        RecommendV2BookBean b = getData().get(position);
        if(ChannelChecker.isAlternateChannel()){

            if(b == null){
                helper.itemView.setVisibility(View.GONE);
                return;
            }
            // Holders are recycled and may have been hidden by an earlier bind, so visibility is
            // restored before filling.
            helper.itemView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(image.getContext(), b.getCover(), image);
            title.setText(b.getBookName());
            brief.setText(b.getIntro());
            // 分类
            categoryHolder.setText(b.getCategoryName());

            // 完结
            finishHolder.setText(b.getFinish() == 1 ?"完结": "连载");
            // The first two tags fill the two tag views. With one tag, tagHolder1 shows it and
            // tagHolder2 is hidden.
            if(!b.getTags().isEmpty()){
                tagHolder1.setVisibility(View.VISIBLE);
                tagHolder1.setText(b.getTags().get(0).getLabelName());
            }else{
                tagHolder1.setVisibility(View.GONE);
            }

            if(b.getTags().size()>1){
                tagHolder2.setVisibility(View.VISIBLE);
                tagHolder2.setText(b.getTags().get(1).getLabelName());
            }else{
                tagHolder2.setVisibility(View.GONE);
            }

            digits.setText(b.getScore());
        } else {
            DataItemElement dataItemElement = b.getBook();
            if(dataItemElement == null){
                helper.itemView.setVisibility(View.GONE);
                return;
            }
            helper.itemView.setVisibility(View.VISIBLE);
            String targetImgUrl = "";
            // Uses the first image URL when the array is non-empty.
            if(null != dataItemElement.getImg() && dataItemElement.getImg().length>0){
                targetImgUrl = dataItemElement.getImg()[0];
            }
            ImageLoader2.loadImage(image.getContext(), targetImgUrl, image);
            title.setText(dataItemElement.getTitle());
            brief.setText(dataItemElement.getContent());
            String unitString = dataItemElement.getHotUnit();
            String digString = dataItemElement.getHotValue();
            if(TextUtils.isEmpty(digString) || TextUtils.isEmpty(unitString)){
                digits.setText(null);
                unit.setText(null);
            }
            digits.setText(digString);
            unit.setText(unitString);
            // Category, tags and rank are bound by the helpers above, which also set each view's
            // visibility.
            bindCategoryAndStatus(dataItemElement, categoryHolder, finishHolder);
            TagViewHelper.bindTags(b.getTag(), tagHolder1, tagHolder2);
            bindRankInfo(b, rankInfoContainer, rankInfo);
            // Runs on every bind, so a row rebound while scrolling reports again.
            reportBookExposure(b);
        }
    }
}
