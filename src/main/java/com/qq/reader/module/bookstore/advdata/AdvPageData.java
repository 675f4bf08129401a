/*
 * Builds the app advertising page's cards on the device instead of from a server. build lays out
 * an empty frame of top and bottom cards, and bindAdvData replaces it with the top card, one card
 * per ad and per reward record, and the bottom card. All additions go through addCard, and both
 * clears empty cardList and cardMap together, so a card id in the map always finds a card that the
 * list shows.
 */
package com.qq.reader.module.bookstore.advdata;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeLocalBasePage;

import org.json.JSONObject;

import java.util.List;

import ads.NativeAd;

/**
 * 应用广告页（积分墙）：顶部卡、每条广告一张卡（最多 billCount 张，billCount 小于 0 时不限）、
 * 已领取奖励的应用记录各一张卡、底部规则卡。卡片由广告 SDK 的结果拼成，不从服务器加载。
 */
public class AdvPageData extends NativeLocalBasePage {

    @Override
    public void build(String pageText) {
        cardList.clear();
        cardMap.clear();
        addCard(new ListAppAdvTopCard("ListAppAdvTopCard"));
        addCard(new ListAppAdvBottomCard("ListAppAdvBottomCard"));
    }

    @Override
    public String[] getRequestUrls(List<BaseCard> cards) {
        // No URL is requested for this page.
        return null;
    }

    /**
     * 页面没有服务器数据，卡片由 bindAdvData 给出
     */
    @Override
    public void fillData(JSONObject json) {
        // Cards already set by bindAdvData are kept; only an empty page gets the placeholder
        // frame.
        if (cardList.isEmpty()) {
            build(null);
        }
    }

    public void bindAdvData(List<NativeAd> ads, List<OppoAdvData> records, int billCount) {
        cardList.clear();
        cardMap.clear();
        addCard(new ListAppAdvTopCard("ListAppAdvTopCard"));
        // A single counter numbers ads and records alike, so card ids stay distinct. With
        // billCount 2, three ads and one record, the ids are ListAppAdvCard0 and 1 for the ads and
        // ListAppAdvCard2 for the record.
        int position = 0;
        if (ads != null) {
            for (NativeAd ad : ads) {
                // The limit cuts ads only; records are added in full.
                if (billCount >= 0 && position >= billCount) {
                    break;
                }
                addAdCard(ad, position++);
            }
        }
        if (records != null) {
            for (OppoAdvData record : records) {
                addAdCard(record, position++);
            }
        }
        addCard(new ListAppAdvBottomCard("ListAppAdvBottomCard"));
        setEventListener(getEventListener());
    }

    private void addAdCard(NativeAd ad, int position) {
        ListAppAdvCard card = new ListAppAdvCard("ListAppAdvCard" + position);
        card.setmItemData(ad);
        card.setPosition(position);
        addCard(card);
    }

    private void addCard(BaseCard card) {
        cardList.add(card);
        cardMap.put(card.getCardId(), card);
    }
}
