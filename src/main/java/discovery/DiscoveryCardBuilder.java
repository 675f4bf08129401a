/*
 * Turns stored feed records into discovery-page cards, and also builds two single placeholder
 * cards. buildCards parses each record's JSON content and picks a card class from its "type"
 * field. It fills the card from that JSON and keeps it only when the card reports its data ready.
 * For type 3, checkFriendCard looks at the cards already in the adapter to decide whether a friend
 * card may be added. Each card built here gets data status 1001 and the shared static pageInfo.
 */
package discovery;

import android.text.TextUtils;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.discovery.card.DiscoveryBaseCard;
import com.qq.reader.module.discovery.card.DiscoveryBookCommentCard;
import com.qq.reader.module.discovery.card.DiscoveryFriendCard;
import com.qq.reader.module.discovery.card.DiscoveryLastViewCard;
import com.qq.reader.module.discovery.card.DiscoveryNoMoreCard;
import com.qq.reader.module.discovery.card.TopicVotePkCard;
import com.qq.reader.module.discovery.card.TopicVotePkSelectCard;
import com.qq.reader.module.discovery.list.DiscoveryAdapter;
import com.tencent.mars.xlog.Log;

import feed.DiscoveryCardData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书友圈卡片构建工厂类
 */
public class DiscoveryCardBuilder {

	/**
	 * Stat page name "find", attached through setPageInfo to every card this class builds.
	 */
	public static StatEvent.StatEventName pageInfo = new StatEvent.StatEventName("find");

	/**
	 * 构建卡片
	 *
	 */
	public static List<DiscoveryBaseCard> buildCards(List<DiscoveryCardData>discoveryDataList,boolean isCache, DiscoveryAdapter adapter) {
		// A null or empty input returns null, not an empty list, so callers must check for null.
		if(null!=discoveryDataList&&discoveryDataList.size()>0){
			List<DiscoveryBaseCard> discoveryBaseCardList = new ArrayList<>();
			try {
				for(int i = 0; i < discoveryDataList.size(); i++) {
					// Records with empty content, or content equal to "null" in any letter case,
					// are skipped before any JSON parsing.
					if(TextUtils.isEmpty(discoveryDataList.get(i).content)||discoveryDataList.get(i).content.equalsIgnoreCase("null")){
						continue;
					}
					long dbIndex = discoveryDataList.get(i).feedIndex;
					// A JSONException thrown here, or by getJSONArray below, ends the whole loop.
					// The remaining records are dropped, but the cards built so far are still
					// returned.
					JSONObject jsonObject=new JSONObject(discoveryDataList.get(i).content);
					int type=jsonObject.optInt("type");
					DiscoveryBaseCard discoveryCard = null;
					switch (type) {
						case 1://章评论
						discoveryCard = new DiscoveryBookCommentCard(discoveryDataList.get(i));
						break;
						case 2://投票PK
						// A missing "optionList" throws and stops the loop as above. With 3
						// options the select-style card is built; with 2 or fewer, the two-book PK
						// card is built.
						JSONArray jsonArray=jsonObject.getJSONArray("optionList");
						if(jsonArray.length()>2){//选择PK
							discoveryCard = new TopicVotePkSelectCard("0", isCache);
						}else {//双书PK
							discoveryCard = new TopicVotePkCard("0", isCache);
						}
						break;
						case 3://好友动态
						// This check can also remove an existing friend card from the adapter
						// before the new one is created.
						if (checkFriendCard(isCache, adapter) == true){
							discoveryCard = new DiscoveryFriendCard();
						}
						break;
					}

					// An unknown type value leaves the card null, so that record adds nothing.
					if(discoveryCard != null) {
						discoveryCard.setDataStatus(1001);
						// A card whose fillData leaves isDataReady false is dropped, and its
						// dbIndex is never set.
						discoveryCard.fillData(jsonObject); if(discoveryCard.isDataReady()){
							discoveryCard.setDBIndex(dbIndex);
							discoveryCard.setPageInfo(pageInfo);
							discoveryBaseCardList.add(discoveryCard);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("DiscoveryCardBuilder","builder cardList "+discoveryBaseCardList.size());
			return discoveryBaseCardList;
		}else{
			return null;
		}
	}

	/**
	 * Returns true when a new friend card should be built. The answer is true when the adapter is
	 * null or empty, or when the channel is not special. Otherwise it finds the first
	 * DiscoveryFriendCard in the adapter. For a cache build it returns false, so the cached card
	 * does not duplicate it. For a fresh build it removes that card and returns true, so the new
	 * card replaces it. With no friend card found, or after a caught exception, flag is returned
	 * as it stands.
	 */
	public static boolean checkFriendCard(boolean isCache, DiscoveryAdapter adapter) {
		boolean flag = true;
		try {
			if(adapter == null || adapter.getCount() == 0){
				return flag;
			}
			if (!ChannelChecker.isSpecialChannel()){
				return flag;
			}
			int size = adapter.getCount();
			for(int i=0 ; i< size ; i++){
				DiscoveryBaseCard discoveryBaseCard = adapter.getItem(i);
				if(discoveryBaseCard != null && discoveryBaseCard instanceof DiscoveryFriendCard){
					if(isCache){
						flag = false;
					}else{
						adapter.removeCardAt(i);
					}
					// The log names which side does not need a new card: the adapter on fresh
					// builds, the cache on cached ones.
					Log.d("DiscoveryCardBuilder","checkDiscoveryFriendCard isCache="+isCache+" not need"+(flag?" adapter":" cache"));
					return flag;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		Log.d("DiscoveryCardBuilder","checkDiscoveryFriendCard isCache="+isCache+" need it");
		return flag;
	}
	/**
	 * 构建上次浏览卡
	 *
	 */
	public static DiscoveryLastViewCard buildLastViewCard() {
		// Placeholder cards have no JSON to fill, so they only get the same data status and page
		// info as feed cards.
		DiscoveryLastViewCard discoveryLastViewCard = new DiscoveryLastViewCard();
		discoveryLastViewCard.setDataStatus(1001);
		discoveryLastViewCard.setPageInfo(pageInfo);
		return discoveryLastViewCard;
	}


	/**
	 * 构建无数据卡片
	 * 
	 * @return 无数据卡片
	 */
	public static DiscoveryBaseCard buildNoMoreCard() {
		// Same setup as the last-view card, returned under the base card type.
		DiscoveryNoMoreCard discoveryNoMoreCard = new DiscoveryNoMoreCard();
		discoveryNoMoreCard.setDataStatus(1001);
		discoveryNoMoreCard.setPageInfo(pageInfo);
		return discoveryNoMoreCard;
	}

}
