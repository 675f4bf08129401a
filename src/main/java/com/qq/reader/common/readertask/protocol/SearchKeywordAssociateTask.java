/*
 * Runs a keyword-suggestion search whose server result is merged with matching local bookmarks and
 * posted to the caller's Handler as one list. The constructor keeps the base URL and a weak
 * Handler reference, registers a listener, then sets the request URL to newUrl plus the encoded
 * key. On data the listener turns the JSON into SearchData items and adds shortcut entries for
 * certain keywords; on error it uses an empty list. Both paths end in onSearchResult, which
 * matches bookmarks, puts them first, posts message 1 and reports stats.
 */
package com.qq.reader.common.readertask.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.NativeBookStoreAndAudioSearchActivity;
import com.qq.reader.activity.NativeBookStoreListenSearchActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.monitor.v1.DataTypeMapper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.search.SearchData;
import com.qq.reader.search.R;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeywordAssociateTask extends ReaderProtocolJSONTask
{
    private static final String TAG = "SearchKeywordAssociateT";
    /**
     * Set through setCancel and checked on data, on error and again just before posting, so a
     * cancel during local matching still stops delivery.
     */
    private boolean isCancel;

    /**
     * Weak, so the task does not keep the Handler alive; if the Handler has been collected,
     * onSearchResult drops the result.
     */
    WeakReference<Handler> handlerRef;
    /**
     * Holds newUrl, the base without the key, and hides the superclass field of the same name; the
     * listener's startsWith checks compare against this base, not against the final request URL.
     */
    private final String mUrl;
    public SearchKeywordAssociateTask(final Handler handler,final String keyword, final String newUrl,final String sourceName)
    {
        this.mUrl = newUrl;
        this.handlerRef = new WeakReference<>(handler);
        // Registered before setUrl; the listener captures keyword and sourceName because it needs
        // them after the response arrives.
        registerNetTaskListener(new NetTaskListener()
        {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String json, long other)
            {
                com.tencent.mars.xlog.Log.e("SearchKeywordAssociateT", (new StringBuilder()).append("\u641C\u7D22\u8FD4\u56DE\u503C\uFF1A  ").append(json).toString());
                if (isCancel)
                    return;
                List<SearchData> dataList = new ArrayList<>();
                try
                {
                    JSONObject responseRoot = new JSONObject(json);
                    JSONObject matchlistObject ;
                    // A code of 0 means the payload sits under data; with no code or any other
                    // code, the root object itself is read for key and the lists.
                    if (responseRoot.has("code") && responseRoot.optInt("code") == 0)
                        matchlistObject = responseRoot.getJSONObject("data");
                    else
                        matchlistObject = responseRoot;
                    String key = matchlistObject.optString("key", "");
                    // Each shortcut block compares key exactly and case-sensitively against four
                    // aliases; a match adds a fixed native-page entry ahead of the server matches.
                    if (key.equals("\u514D\u8D39") || key.equals("mianfei") || key.equals("mf") || key.equals("\u514D\u8D39\u4E13\u533A"))
                    {
                        SearchData freeData = new SearchData();
                        freeData.setKeyWord("\u514D\u8D39");
                        freeData.setQurl("uniteqqreader://nativepage/discover/todayfree");
                        freeData.mType = 10;
                        dataList.add(freeData);
                    }
                    if (key.equals("\u5305\u6708") || key.equals("baoyue") || key.equals("by") || key.equals("\u5305\u6708\u4E13\u533A"))
                    {
                        SearchData bao = new SearchData();
                        bao.mType = 11;
                        bao.setQurl("uniteqqreader://nativepage/discover/vipzone");
                        bao.setKeyWord("\u4F1A\u5458");
                        dataList.add(bao);
                    }
                    // Leads to the same type-11 entry as the block above, but is offered only on
                    // the two channels checked here.
                    if ((ChannelChecker.isOppo() || ChannelChecker.isHongxiu()) && (key.equals("\u4F1A\u5458") || key.equals("huiyuan") || key.equals("hy") || key.equals("\u4F1A\u5458\u4E13\u533A")))
                    {
                        SearchData vip = new SearchData();
                        vip.mType = 11;
                        vip.setQurl("uniteqqreader://nativepage/discover/vipzone");
                        vip.setKeyWord("\u4F1A\u5458");
                        dataList.add(vip);
                    }
                    // Direct matches are added before matchList, so they come first among the
                    // server items; a missing array is skipped by the null check in the loop
                    // condition.
                    JSONArray directMatchList = matchlistObject.optJSONArray("directMatchList");
                    for (int i = 0; directMatchList != null && i < directMatchList.length(); i++)
                    {
                        SearchData searchData = new SearchData();
                        searchData.parseJson(directMatchList.optJSONObject(i));
                        dataList.add(searchData);
                    }
                    JSONArray matchlistArray = matchlistObject.optJSONArray("matchList");
                    for (int j = 0; matchlistArray != null && j < matchlistArray.length(); j++)
                    {
                        SearchData searchData = new SearchData();
                        searchData.parseJson(matchlistArray.optJSONObject(j));
                        dataList.add(searchData);
                    }
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.e("SearchKeywordAssociateT", "parse data fail");
                    dataList.clear();
                } finally {
                    onSearchResult(dataList);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e)
            {
                com.tencent.mars.xlog.Log.e("SearchKeywordAssociateT", String.valueOf(e));
                // A cancelled task sends nothing; otherwise the caller gets an empty list, just as
                // for unparseable data.
                if (isCancel)
                    return;
                onSearchResult(new ArrayList<SearchData>());
            }

            // Merges local bookmark matches with the server list and posts the result; if anything
            // here throws, it is logged and nothing is sent.
            public final void onSearchResult(List<SearchData> list)
            {
                try
                {
                    Handler handler1 = handlerRef.get();
                    if (handler1 == null)
                        return;
                    List<SearchData> searchlist = new ArrayList<>();
                    List<Mark> marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks();

                    // On this channel, marks flagged as initially built are removed before
                    // matching, so they never appear as local results.
                    if(ChannelChecker.isHongxiu()){
                        Iterator<Mark> iterator = marks.iterator();
                        while (iterator.hasNext())
                        {
                            Mark mark = iterator.next();
                            if (mark.getIsInitBuild() == 1)
                                iterator.remove();
                        }
                    }

                    // Only for the combined book-and-audio search on the bookSuggAll endpoint, on
                    // these channels, are type-4 marks moved behind the rest, which changes which
                    // mark becomes the first local hit.
                    if (ChannelChecker.isHonorOrHuawei() && NativeBookStoreAndAudioSearchActivity.class.getSimpleName().equalsIgnoreCase(sourceName)
                            && mUrl != null && mUrl.startsWith((new StringBuilder()).append(StringConstants.suggestBaseUrl).append("bookSuggAll?").toString()))
                        reOrderList(marks);
                    // Pinyin is generated for every mark before the matching loop reads
                    // getPinyinBookName.
                    for (int i = 0; i < marks.size(); i++) {
                        ((Mark) marks.get(i)).generatePinyin();
                    }
                    List<SearchData> localData = new ArrayList<>();
                    SearchData localTitle = new SearchData();
                    localTitle.mTag = localData;
                    localTitle.mType = 14;
                    // The listen search matches only type-4 marks, and other sources match only
                    // non-type-4 marks; the combined search is handled separately in the loop.
                    boolean isFromTTS = NativeBookStoreListenSearchActivity.class.getSimpleName().equalsIgnoreCase(sourceName);
                    int listenCount = 0;
                    boolean searchTTSBook;
                    for (Iterator localIterator = marks.iterator(); localIterator.hasNext(); ) {
                        Mark mark = (Mark)localIterator.next();
                        searchTTSBook = (mark.getType() == 4);
                        if (NativeBookStoreAndAudioSearchActivity.class.getSimpleName().equalsIgnoreCase(sourceName)) {
                            // on the audio search url only audio books are matched locally
                            if (!searchTTSBook && mUrl != null && mUrl.startsWith(NativeBookStoreAndAudioSearchActivity.newAudioUrl)) continue;
                        } else if (isFromTTS != searchTTSBook) {
                            continue;
                        }
                        String keyPinyin = mark.getPinyinBookName();
                        String localKeyword = mark.getBookName().trim();
                        // Drops a file extension: story.txt becomes story, while a name whose only
                        // dot is at index 0 is kept whole.
                        if (localKeyword.lastIndexOf(".") > 0) {
                            localKeyword = localKeyword.substring(0, localKeyword.lastIndexOf("."));
                        }
                        // Uses plain contains, so matching on both the name and the pinyin is
                        // case-sensitive.
                        if (localKeyword.contains(keyword)||((keyPinyin!=null)&&(keyPinyin.contains(keyword)))) {
                            SearchData local2 = new SearchData();
                            if (mark.getType() == 4) {
                                local2.mType = 15;
                            } else {
                                local2.mType = 13;
                            }
                            local2.setKeyWord(localKeyword);
                            local2.mTag = mark;
                            // The first hit goes straight into searchlist; later hits are inserted
                            // at the front of localData, so they end up reversed behind the title
                            // entry. With hits A, B, C, searchlist gets A and localData becomes C,
                            // B.
                            if (listenCount == 0) {
                                searchlist.add(local2);
                            } else {
                                localData.add(0,local2);
                            }
                            listenCount++;
                        }
                    }
                    // The title entry holds the hidden hits in mTag and shows the count of all
                    // local hits: when localData holds 2, the label is formatted with 3.
                    if (localData.size() > 0) {
                        String more = BaseApplication.getInstance().getString(R.string.N);
                        localTitle.setKeyWord(String.format(more, localData.size() + 1));
                        searchlist.add(localTitle);
                    }
                    // At this point searchlist holds only local entries, so these listen-search
                    // stats cover local hits only, with XF025 added for audio ones.
                    for (SearchData data : searchlist) {
                        if (isFromTTS) {
                            HashMap<String, String> localData3 = new HashMap<>();
                            localData3.put("bid", data.id);
                            RdmServiceHelper.stat("event_XF027", localData3);

                            if (data.mType == 15) {
                                RdmServiceHelper.stat("event_XF025", null);
                            }
                        }

                    }
                    // Server items, including the keyword shortcuts, follow the local entries.
                    searchlist.addAll(list);


                    for (SearchData data : list) {
                        Log.e("SearchKeywordAssociateT", (new StringBuilder()).append("\u641C\u7D22\u8054\u60F3\u8BCD\u4E0A\u9762data\uFF1A  ").append(data.getKeyWord()).append("   type: ").append(data.getType()).append(" \u83B7\u53D6id ").append(data.id).toString());
                    }
                    for (SearchData data : searchlist) {
                        Log.e("SearchKeywordAssociateT", (new StringBuilder()).append("\u641C\u7D22\u8054\u60F3\u8BCD\u4E0B\u9762data\uFF1A  ").append(data.getKeyWord()).append("   type: ").append(data.getType()).append(" \u83B7\u53D6id ").append(data.id).toString());
                    }
                    // Checked again because a cancel may have arrived while matching ran.
                    if (!isCancel) {
                        // The receiver gets what 1, the merged list as obj, and the original
                        // keyword under searchkey.
                        Message msg = handler1.obtainMessage(1);
                        msg.obj = searchlist;
                        Bundle bundle = new Bundle();
                        bundle.putString("searchkey", keyword);
                        msg.setData(bundle);
                        handler1.sendMessage(msg);
                        // One search_acl event is reported for each delivered item, typed through
                        // DataTypeMapper.
                        for (SearchData data : searchlist) {
                            String type = DataTypeMapper.getDataType(data.mType);
                            new StatEventBuilder.ClassifyStatisticsBuilder("search_acl").setKeyword(data.getKeyWord()).setType(type).build().report();
                        }


                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("SearchKeywordAssociateTask", e, null, null);
                    e.printStackTrace();
                }
            }

        });
        // key= is appended directly to newUrl, so newUrl must already end with ? or &; if encoding
        // throws, the URL is left ending in key= with no value.
        StringBuilder builder = new StringBuilder();
        builder.append(newUrl);
        try
        {
            builder.append("key=");
            builder.append(URLEncoder.encode(keyword, "utf-8"));
        }
        catch (Exception e)
        {
            Log.printErrStackTrace("SearchKeywordAssociateTask", e, null, null);
            e.printStackTrace();
        }
        setUrl(builder.toString());
    }

    /**
     * Stable split done in place: non-type-4 marks keep their order and come first, then type-4
     * marks keep theirs. A(4), B, C(4), D becomes B, D, A, C.
     */
    private void reOrderList(List<Mark> list)
    {
        List<Mark> templist1 = new ArrayList<Mark>();
        List<Mark> templist2 = new ArrayList<Mark>();
        Mark mark;
        for (Iterator<Mark> iterator = list.iterator(); iterator.hasNext(); )
        {
            mark = iterator.next();
            if (mark.getType() == 4)
                templist2.add(mark);
            else
                templist1.add(mark);
        }
        list.clear();
        list.addAll(templist1);
        list.addAll(templist2);
    }

    /**
     * Only affects the checks inside the listener; nothing here stops the request itself.
     */
    public void setCancel(boolean flag)
    {
        isCancel = flag;
    }
}
