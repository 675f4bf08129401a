package app.bookstore.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.task.ReaderDataTask;

import java.util.List;

import json.JsonParser;
import signing.HexDigest;

/**
 * Base for a network data source that pairs a request Q with a parsed response P, a cache key and
 * an expiry time.
 */
public abstract class BaseDataProvider<Q extends BaseProviderRequestBean, P extends BaseProviderResponseBean> {
    public boolean visibleToUser;

    public Q request;
    public Class<P> responseClass;
    public String url;
    public P response;

    /**
     * At 0, isExpired is true until a parsed response sets a time.
     */
    public long expireTime = 0;  //数据返回时获取, 表示数据过期时间, 毫秒

    /**
     * 保存原始的 json 字符串
     */
    public String rawResponse;

    @Nullable
    public List<BaseDataItem> listeners;

    /**
     * Whether the response now held was answered from the cache rather than the network.
     */
    public boolean cached;

    public BaseDataProvider(Q request, Class<P> responseClass) {
        this.request = request;
        this.responseClass = responseClass;
    }

    public ReaderDataTask createTask() {
        return new ReaderDataTask(this);
    }

    public String getHttpMethod() {
        return "GET";
    }

    public String getContentType() {
        return "application/text";
    }

    public String getPostBody() {
        return null;
    }

    public String getCacheKey() {
        // GET 按 url 缓存, POST 按 url、内容类型和请求体的摘要缓存
        return TextUtils.equals(getHttpMethod(), "POST") ?
                HexDigest.md5Hex(getUrl() + getContentType() + getPostBody()) :
                getUrl();
    }

    public abstract String buildUrl(Q request);

    public String getUrl() {
        // Rebuilt on every call. A null becomes "", so a GET cache key is never null.
        url = buildUrl(request);
        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * 请求网络数据
     */
    public abstract void fetchData();

    /**
     * 分发可见性
     * @param listeners    BaseDataItem 集合
     * @param firstVisible 第一个展示的位置
     * @param lastVisible  最后一个展示的位置
     */
    public void dispatchVisibility(
            List<BaseDataItem> listeners,
            int firstVisible,
            int lastVisible,
            boolean isVisibleToUser,
            boolean isNeedStat
    ) {

        // A null list skips dispatch entirely. Without isNeedStat, the passed list's contents are
        // ignored and this provider's own listeners are used.
        if (listeners != null) {
            if (isNeedStat) {
                for (BaseDataItem item : listeners) {
                    item.setUserVisibleHint2(firstVisible, lastVisible, isVisibleToUser, isNeedStat);
                }
            }
            else {
                if (this.listeners != null) {
                    for (BaseDataItem item : this.listeners) {
                        item.setUserVisibleHint2(firstVisible, lastVisible, isVisibleToUser, isNeedStat);
                    }
                }
            }
        }
    }

    public void parseResponse(String jsonStr) {
        // Kept even when parsing fails.
        rawResponse = jsonStr;
        try {
            response = JsonParser.fromJson(jsonStr, responseClass);
            P result = response;
            // A null parse result throws here and takes the failure path.
            setExpireTime(result.expireTime);
        } catch (Exception e) {
            Log.e("ReaderBaseDataProvider", "fillData: GSON 解析失败!!!!!");
            // Drops the cached entry so the same unparsable json is not served again. The response
            // then becomes an empty instance, which stays null if P has no public no-arg
            // constructor.
            removeFromCache();
            e.printStackTrace();
            try {
                response = responseClass.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取返回的 json 数据
     *
     * @return json 数据
     */
    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * 获取通过 GSON 解析之后的 response data
     *
     * @return 通过 GSON 解析之后的 response
     */
    public P getResponse() {
        return response;
    }

    /**
     * 判断当前 DataProvider 数据是否过期
     *
     * @return true->当前数据已过期; false->当前数据未过期
     */
    public boolean isExpired() {
        // An absolute epoch time in ms; a time equal to now already counts as expired.
        return getExpireTime2() <= System.currentTimeMillis();
    }

    /**
     * 将数据从缓存中删除
     */
    public void removeFromCache() {
        // The key is recomputed from the current url and body, so a request changed since caching
        // removes a different entry.
        ReaderDataLoader.getInstance().remove(getCacheKey());
    }

    /**
     * 设置当前 BaseDataProvider 对应的 ItemView 是否对用户可见
     *
     * @param visibleToUser true->当前 ItemView 对于 user 可见; false->当前 ItemView 不可见.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /**
     * 获取当前 BaseDataProvider 对应的 ItemView 是否对用户可见
     *
     * @return true->当前 ItemView 对于 user 可见; false->当前 ItemView 不可见.
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * 设置过期时间
     *
     * @param expireTime 过期时间
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 获取当前 BaseDataProvider 对應的数据过期时间
     *
     * @return 时间戳
     */
    public final long getExpireTime2() {
        return this.expireTime;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * 获取 DataItem 列表
     */
    @Nullable
    public List<BaseDataItem> getListeners() {
        return listeners;
    }
}
