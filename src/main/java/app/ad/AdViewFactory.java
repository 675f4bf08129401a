package app.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import adconfig.AdConfigStore;

import app.ad.card.AdStyle1View;
import app.ad.card.AdStyle2View;
import app.ad.card.AdStyle3View;
import app.ad.card.AdStyle4View;
import app.ad.card.AdStyle5View;
import app.ad.card.AdStyle6View;
import app.ad.card.AdStyle7View;
import app.ad.card.AdStyle8View;
import app.ad.card.AdStyle9View;
import app.ad.card.AdStyle10View;
import app.ad.card.AdStyle12View;
import app.ad.card.AdStyle14View;
import app.ad.card.AdStyle15View;
import app.ad.card.AdStyle16View;
import app.ad.card.AdStyle17View;
import app.ad.card.AdStyle18View;
import app.ad.card.AdStyle19View;
import app.ad.card.AdStyle20View;
import app.ad.card.AdStyle21View;
import app.ad.card.AdStyle22View;
import app.ad.card.AdStyle23View;
import app.ad.card.AdStyle24View;
import app.ad.card.AdStyle25View;
import app.ad.card.AdStyle26View;
import app.ad.card.AdStyle27View;
import app.ad.card.AdStyle28View;
import app.ad.card.AdStyle29View;
import app.ad.card.AdStyle30View;
import app.ad.card.AdStyle38View;
import app.ad.card.AdStyle39View;
import app.ad.card.AdStyle40View;
import app.ad.card.AdStyle41View;
import app.ad.card.AdStyle42View;
import app.ad.card.AdStyle43View;
import app.ad.card.AdStyle44View;
import app.ad.card.AdStyle45View;
import app.ad.card.AdStyle46View;
import app.ad.card.AdStyle47View;
import app.ad.card.AdStyle48View;
import app.ad.card.AdStyle49View;
import app.ad.card.AdStyle50View;
import app.ad.card.AdStyle51View;
import app.ad.card.AdStyle52View;
import app.ad.card.AdStyle53View;
import app.ad.card.AdStyle54View;
import app.ad.card.AdStyle55View;
import app.ad.card.AdStyle56View;
import app.ad.card.AdStyle57View;
import app.ad.card.AdStyle58View;
import app.ad.card.AdStyle59View;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public class AdViewFactory extends AdViewHolderRegistry {

	/**
	 * 根据广告的风格ID创建对应的广告视图，并绑定数据与ViewHolder。
	 */
	public static StyledAdItem createAdView(Context context, AdvBean advBean, long adId) {
		// A null context or bean yields null, and so does any style id without a case below.
		if (null == context || null == advBean) {
			return null;
		}

		StyledAdItem<AdvBean> ad = null;

		int type = advBean.getStyleId();
		int platformType = advBean.getPlatform();
		// Each style id maps one-to-one to an AdStyleNView class, and the id is also passed on as
		// adType. Ids without a case, such as 11, 13 and 31 to 37, hit default and leave ad null.
		// A new style needs its own case here.
		switch (type) {
			case 1:
				ad = new AdStyle1View(context, platformType, type);
				break;
			case 2:
				ad = new AdStyle2View(context, platformType, type);
				break;
			case 3:
				ad = new AdStyle3View(context, platformType, type);
				break;
			case 4:
				ad = new AdStyle4View(context, platformType, type);
				break;
			case 5:
				ad = new AdStyle5View(context, platformType, type);
				break;
			case 6:
				ad = new AdStyle6View(context, platformType, type);
				break;
			case 7:
				ad = new AdStyle7View(context, platformType, type);
				break;
			case 8:
				ad = new AdStyle8View(context, platformType, type);
				break;
			case 9:
				ad = new AdStyle9View(context, platformType, type);
				break;
			case 10:
				ad = new AdStyle10View(context, platformType, type);
				break;
			case 12:
				ad = new AdStyle12View(context, platformType, type);
				break;
			case 14:
				ad = new AdStyle14View(context, platformType, type);
				break;
			case 15:
				ad = new AdStyle15View(context, platformType, type);
				break;
			case 16:
				ad = new AdStyle16View(context, platformType, type);
				break;
			case 17:
				ad = new AdStyle17View(context, platformType, type);
				break;
			case 18:
				ad = new AdStyle18View(context, platformType, type);
				break;
			case 19:
				ad = new AdStyle19View(context, platformType, type);
				break;
			case 20:
				ad = new AdStyle20View(context, platformType, type);
				break;
			case 21:
				ad = new AdStyle21View(context, platformType, type);
				break;
			case 22:
				ad = new AdStyle22View(context, platformType, type);
				break;
			case 23:
				ad = new AdStyle23View(context, platformType, type);
				break;
			case 24:
				ad = new AdStyle24View(context, platformType, type);
				break;
			case 25:
				ad = new AdStyle25View(context, platformType, type);
				break;
			case 26:
				ad = new AdStyle26View(context, platformType, type);
				break;
			case 27:
				ad = new AdStyle27View(context, platformType, type);
				break;
			case 28:
				ad = new AdStyle28View(context, platformType, type);
				break;
			case 29:
				ad = new AdStyle29View(context, platformType, type);
				break;
			case 30:
				ad = new AdStyle30View(context, platformType, type);
				break;
			case 38:
				ad = new AdStyle38View(context, platformType, type);
				break;
			case 39:
				ad = new AdStyle39View(context, platformType, type);
				break;
			case 40:
				ad = new AdStyle40View(context, platformType, type);
				break;
			case 41:
				ad = new AdStyle41View(context, platformType, type);
				break;
			case 42:
				ad = new AdStyle42View(context, platformType, type);
				break;
			case 43:
				ad = new AdStyle43View(context, platformType, type);
				break;
			case 44:
				ad = new AdStyle44View(context, platformType, type);
				break;
			case 45:
				ad = new AdStyle45View(context, platformType, type);
				break;
			case 46:
				ad = new AdStyle46View(context, platformType, type);
				break;
			case 47:
				ad = new AdStyle47View(context, platformType, type);
				break;
			case 48:
				ad = new AdStyle48View(context, platformType, type);
				break;
			case 49:
				ad = new AdStyle49View(context, platformType, type);
				break;
			case 50:
				ad = new AdStyle50View(context, platformType, type);
				break;
			case 51:
				ad = new AdStyle51View(context, platformType, type);
				break;
			case 52:
				ad = new AdStyle52View(context, platformType, type);
				break;
			case 53:
				ad = new AdStyle53View(context, platformType, type);
				break;
			case 54:
				ad = new AdStyle54View(context, platformType, type);
				break;
			case 55:
				ad = new AdStyle55View(context, platformType, type);
				break;
			case 56:
				ad = new AdStyle56View(context, platformType, type);
				break;
			case 57:
				ad = new AdStyle57View(context, platformType, type);
				break;
			case 58:
				ad = new AdStyle58View(context, platformType, type);
				break;
			case 59:
				ad = new AdStyle59View(context, platformType, type);
				break;
			default:
				break;
		}

		if (ad != null) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				// inflate treats getAdType() as a layout resource id. With a null root, the
				// inflated view gets no layout params from a parent.
				View contentView = inflater.inflate(ad.getAdType(), null);
				BaseAdViewHolder holder = new BaseAdViewHolder(contentView);
				// Expansion comes from the config stored for adId. It, the data and the style id
				// are all set before the holder is bound.
				ad.setExpanded(AdConfigStore.getConfig(adId));
				ad.setData(advBean);
				ad.setStyleId(type);
				ad.bindViewHolder(holder);
				// Material is logged only when present; otherwise an empty string is appended.
				Log.i("jdoe","当前广告id="+adId+";"+advBean.toString()+";"+(advBean.getMaterial() != null ? advBean.getMaterial().toString() : ""));
			} catch (Exception e) {
				// A failure while inflating or binding is only printed. The view is still
				// returned, possibly without a bound holder.
				e.printStackTrace();
			}
		}

		return ad;
	}

}
