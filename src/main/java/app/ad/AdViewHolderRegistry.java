package app.ad;

import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告视图持有者注册表。
 */
public class AdViewHolderRegistry {
	/**
	 *  广告ViewHolder缓存，使用ConcurrentHashMap保证线程安全
	 */
	public static ConcurrentHashMap<Integer, BaseAdViewHolder> holders = new ConcurrentHashMap<>();

}
