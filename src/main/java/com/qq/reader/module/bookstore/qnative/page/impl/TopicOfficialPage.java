/*
 * Loads an official-account topic page. It builds a discover/official request from the bundle's
 * official id, topic id and the logged-in user's YWKey, then turns the response into vote cards,
 * plus an official-info card on the first page. The constructor treats the page as first when
 * KEY_PAGEINDEX is 1, which is also the default. It also clears the static officialInfoCard, which
 * every instance shares and getOfficialInfoCard reads back. On Oppo or Vivo devices the info card
 * stays out of cardList and a different fragment class is used. Caching is off, and initUrl builds
 * the URL from the initialized bundle.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.fragment.OfficialForOppoFragment;
import com.qq.reader.module.discovery.card.TopicOfficalInfoCard;
import com.qq.reader.module.discovery.card.TopicVotePkCard;
import com.qq.reader.module.discovery.card.TopicVotePkSelectCard;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.UrlBuilder;

public class TopicOfficialPage extends NativeListPage {
    /**
     * Static, so each new page resets it to null and later pages overwrite it.
     */
    public static TopicOfficalInfoCard officialInfoCard;
    public boolean firstPage = false;
    /**
     * When true, addOfficialInfoCard returns without building or storing a card.
     */
    public boolean skipOfficialInfo = false;

    public TopicOfficialPage(Bundle bundle) {
        super(bundle);
        officialInfoCard = null;
        long mBookStoreId = bundle.getLong("_id", 0);
        long mPagestamp = bundle.getLong("KEY_PAGEINDEX", 1);

        firstPage = mPagestamp == 1;
        Log.d("devEditor", "mPagestamp = " + mPagestamp + " isFirstPage " + firstPage);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        long officialId = bundle.getLong("URL_BUILD_PAGE_OFFICAL_ID");
        long topicId = bundle.getLong("URL_BUILD_PAGE_TOPIC_ID");
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        String userName = loginService.getLoginUser().getYwKey();
        return new UrlBuilder(bundle).buildUrl(StringConstants.BASE_SERVER_URL, "discover/official?"
                + "officalid=" + officialId
                + "&topicid=" + topicId
                + "&YWKey=" + userName);
    }

    public final void addOfficialInfoCard(final JSONObject jsonObject, final int cardPosition) {
        if (skipOfficialInfo) return;
        try {
            // getJSONObject throws when "officeInfo" is missing; the catch below absorbs it, so
            // the card stays null on a new page.
            JSONObject jsonOffRoot = jsonObject.getJSONObject("officeInfo");
            if (jsonOffRoot != null) {
                officialInfoCard = new TopicOfficalInfoCard(cardPosition);
                officialInfoCard.fillData(jsonOffRoot);
                officialInfoCard.setEventListener(getEventListener());

                // On these devices the card is still built and kept in the static field for the
                // activity header, but it is not listed.
                if (!DeviceUtils.isOppo() && !DeviceUtils.isVivo()) { //在oppo上官方信息为activity 顶部视图
                    cardList.add(officialInfoCard);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void addVotePkCard(final JSONObject jsonObject, final int cardPosition) throws JSONException {
        BaseCard card;
        // More than two options selects the multi-choice card. For example, three options give
        // TopicVotePkSelectCard, while two options or no list give TopicVotePkCard.
        if (jsonObject.has("optionList") && jsonObject.getJSONArray("optionList").length() > 2) {
            card = new TopicVotePkSelectCard("2", cardPosition);
        } else {
            card = new TopicVotePkCard("2", cardPosition);
        }
        card.fillData(jsonObject);
        card.setPageInfo(new StatEvent.StatEventName("page_name_topicvote_official"));
        card.setEventListener(getEventListener());
        cardList.add(card);
    }

    @Override
    public void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        pagestamp = jsonData.optInt("pagestamp");
        Log.d("devEditor", "isFirstPage " + firstPage);
        try {
            // If "topicInfo" is absent, cards is null and the call below throws into the catch.
            // The page then has only what super.parseData added, without an info card.
            JSONArray cards = jsonData.optJSONArray("topicInfo");
            // The info card is added before the vote cards but takes the topic count as its
            // position. For example, with 3 topics the votes sit at positions 0 to 2 and the info
            // card at 3.
            if (firstPage) {
                addOfficialInfoCard(jsonData, cards.length());
            }
            for (int iteratorCard = 0; iteratorCard < cards.length(); iteratorCard++) {
                // A failure on one entry stops the loop, but cards already added stay in cardList.
                JSONObject jsonObject = cards.getJSONObject(iteratorCard);
                addVotePkCard(jsonObject, iteratorCard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class getFragmentClass() {
        if (DeviceUtils.isOppo() || DeviceUtils.isVivo()) return OfficialForOppoFragment.class;
        else
            return NativePageFragmentforOther.class;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void initUrl() {
        url = buildRequestUrl(initialized);
    }

    public TopicOfficalInfoCard getOfficialInfoCard() {
        return officialInfoCard;
    }
}
