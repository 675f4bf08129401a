/*
 * Builds an ad view for an ad bean. The bean's style id picks one card class, which is constructed
 * with the context, the bean's platform and that id. A layout is then inflated into a
 * BaseAdViewHolder, and the card receives the expansion config for adId, the bean and the style id
 * before it is bound to the holder. The caller gets the bound card, or null when an input is null,
 * the style id has no card class, or any step of inflating or binding throws.
 */
package app.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import adconfig.AdConfigStore;

import app.ad.card.SplashAdItem;
import app.ad.card.SimpleImageAdCard;
import app.ad.card.MaterialSimpleAdHolder;
import app.ad.card.ScaleAdHolder;
import app.ad.card.AdvScaleImageHolder;
import app.ad.card.MaterialAnimAdHolder;
import app.ad.card.IconTextAdHolder;
import app.ad.card.TextImageAdHolder;
import app.ad.card.TitleContentAdHolder;
import app.ad.card.AdvWideImageHolder;
import app.ad.card.AdaptiveReaderAd;
import app.ad.card.BottomIconAdItem;
import app.ad.card.BottomComplianceAdItem;
import app.ad.card.ScaleBounceAdHolder;
import app.ad.card.SimpleAdHolder;
import app.ad.card.IconSpanAdHolder;
import app.ad.card.ImageAdHolder;
import app.ad.card.AdvThreeImageHolder;
import app.ad.card.AdvSingleImageHolder;
import app.ad.card.AnimatedImageAdCard;
import app.ad.card.TripleImageAdCard;
import app.ad.card.ScaleAdItem;
import app.ad.card.ThreeImageAdItem;
import app.ad.card.BottomThreeImageAd;
import app.ad.card.AppDownloadBannerAd;
import app.ad.card.DownloadAppAdHolder;
import app.ad.card.DownloadImageAdHolder;
import app.ad.card.DownloadAppAdHolder2;
import app.ad.card.ImageButtonAdHolder;
import app.ad.card.ImageTitleAdHolder;
import app.ad.card.PlainAdHolder;
import app.ad.card.CountdownAdItem;
import app.ad.card.PlaceholderAdItem;
import app.ad.card.AdGameCardHolder;
import app.ad.card.AdGameCardCompactHolder;
import app.ad.card.GameReserveIconAdItem;
import app.ad.card.HorizontalVideoAdItem;
import app.ad.card.FixedBottomAdHolder;
import app.ad.card.AdStyle48View;
import app.ad.card.WideImageAdHolder;
import app.ad.card.AdvFixedBottomPlaceholder;
import app.ad.card.AdvBannerPlaceholder;
import app.ad.card.NightModeTitleAd;
import app.ad.card.AdvAnimatedBannerHolder;
import app.ad.card.SlideAdItem;
import app.ad.card.CoverAdItem;
import app.ad.card.EmptyAdItem;
import app.ad.card.AdBannerButtonHolder;
import app.ad.card.AdSimpleCardHolder;
import app.ad.card.SimpleAdHolder2;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public class AdViewFactory extends AdViewHolderRegistry {

	/**
	 * 根据广告的风格ID创建对应的广告视图，并绑定数据与ViewHolder。
	 */
	public static StyledAdItem createAdView(Context context, AdvBean advBean, long adId) {
		// Without a context nothing can be constructed or inflated, and without a bean there is no
		// style id, so both cases return null before any work is done.
		if (null == context || null == advBean) {
			return null;
		}

		// Stays null unless the switch below matches; the later null check relies on this to skip
		// inflation for unmatched styles.
		StyledAdItem<AdvBean> ad = null;

		// Only the style id chooses the class; adId plays no part in the choice and is used later
		// only for the config lookup and the log.
		int type = advBean.getStyleId();
		// The platform value is handed unchanged to every card constructor as its second argument.
		int platformType = advBean.getPlatform();
		// Each style id maps one-to-one to a card holder class, and the id is also passed on as
		// adType. Ids without a case, such as 11, 13 and 31 to 37, hit default and leave ad null.
		// A new style needs its own case here.
		switch (type) {
			case 1:
				ad = new SplashAdItem(context, platformType, type);
				break;
			case 2:
				ad = new SimpleImageAdCard(context, platformType, type);
				break;
			case 3:
				ad = new MaterialSimpleAdHolder(context, platformType, type);
				break;
			case 4:
				ad = new ScaleAdHolder(context, platformType, type);
				break;
			case 5:
				ad = new AdvScaleImageHolder(context, platformType, type);
				break;
			case 6:
				ad = new MaterialAnimAdHolder(context, platformType, type);
				break;
			case 7:
				ad = new IconTextAdHolder(context, platformType, type);
				break;
			case 8:
				ad = new TextImageAdHolder(context, platformType, type);
				break;
			case 9:
				ad = new TitleContentAdHolder(context, platformType, type);
				break;
			case 10:
				ad = new AdvWideImageHolder(context, platformType, type);
				break;
			case 12:
				ad = new AdaptiveReaderAd(context, platformType, type);
				break;
			case 14:
				ad = new BottomIconAdItem(context, platformType, type);
				break;
			case 15:
				ad = new BottomComplianceAdItem(context, platformType, type);
				break;
			case 16:
				ad = new ScaleBounceAdHolder(context, platformType, type);
				break;
			case 17:
				ad = new SimpleAdHolder(context, platformType, type);
				break;
			case 18:
				ad = new IconSpanAdHolder(context, platformType, type);
				break;
			case 19:
				ad = new ImageAdHolder(context, platformType, type);
				break;
			case 20:
				ad = new AdvThreeImageHolder(context, platformType, type);
				break;
			case 21:
				ad = new AdvSingleImageHolder(context, platformType, type);
				break;
			case 22:
				ad = new AnimatedImageAdCard(context, platformType, type);
				break;
			case 23:
				ad = new TripleImageAdCard(context, platformType, type);
				break;
			case 24:
				ad = new ScaleAdItem(context, platformType, type);
				break;
			case 25:
				ad = new ThreeImageAdItem(context, platformType, type);
				break;
			case 26:
				ad = new BottomThreeImageAd(context, platformType, type);
				break;
			case 27:
				ad = new AppDownloadBannerAd(context, platformType, type);
				break;
			case 28:
				ad = new DownloadAppAdHolder(context, platformType, type);
				break;
			case 29:
				ad = new DownloadImageAdHolder(context, platformType, type);
				break;
			case 30:
				ad = new DownloadAppAdHolder2(context, platformType, type);
				break;
			case 38:
				ad = new ImageButtonAdHolder(context, platformType, type);
				break;
			case 39:
				ad = new ImageTitleAdHolder(context, platformType, type);
				break;
			case 40:
				ad = new PlainAdHolder(context, platformType, type);
				break;
			case 41:
				ad = new CountdownAdItem(context, platformType, type);
				break;
			case 42:
				ad = new PlaceholderAdItem(context, platformType, type);
				break;
			case 43:
				ad = new AdGameCardHolder(context, platformType, type);
				break;
			case 44:
				ad = new AdGameCardCompactHolder(context, platformType, type);
				break;
			case 45:
				ad = new GameReserveIconAdItem(context, platformType, type);
				break;
			case 46:
				ad = new HorizontalVideoAdItem(context, platformType, type);
				break;
			case 47:
				ad = new FixedBottomAdHolder(context, platformType, type);
				break;
			case 48:
				ad = new AdStyle48View(context, platformType, type);
				break;
			case 49:
				ad = new WideImageAdHolder(context, platformType, type);
				break;
			case 50:
				ad = new AdvFixedBottomPlaceholder(context, platformType, type);
				break;
			case 51:
				ad = new AdvBannerPlaceholder(context, platformType, type);
				break;
			case 52:
				ad = new NightModeTitleAd(context, platformType, type);
				break;
			case 53:
				ad = new AdvAnimatedBannerHolder(context, platformType, type);
				break;
			case 54:
				ad = new SlideAdItem(context, platformType, type);
				break;
			case 55:
				ad = new CoverAdItem(context, platformType, type);
				break;
			case 56:
				ad = new EmptyAdItem(context, platformType, type);
				break;
			case 57:
				ad = new AdBannerButtonHolder(context, platformType, type);
				break;
			case 58:
				ad = new AdSimpleCardHolder(context, platformType, type);
				break;
			case 59:
				ad = new SimpleAdHolder2(context, platformType, type);
				break;
			// Nothing is inflated or logged on this path, and the call returns null.
			default:
				break;
		}

		// Every step from inflating to logging sits in one try block, so a throw from any of them,
		// including the log call, lands in the catch.
		if (ad != null) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				// LayoutInflater.inflate takes a layout resource id, so the value from getAdType()
				// is used as that id; a null root means the view is attached to no parent and gets
				// no parent layout params.
				View contentView = inflater.inflate(ad.getAdType(), null);
				BaseAdViewHolder holder = new BaseAdViewHolder(contentView);
				// The expansion setting is looked up per adId in AdConfigStore, not per style, so
				// two ads with the same style can differ here.
				ad.setExpanded(AdConfigStore.getConfig(adId));
				ad.setData(advBean);
				ad.setStyleId(type);
				// Binding is the final step, after the expansion flag, the bean and the style id
				// have all been set on the card.
				ad.bindViewHolder(holder);
				// The material part of the log falls back to an empty string when getMaterial() is
				// null, so a bean without material still logs.
				Log.i("jdoe","当前广告id="+adId+";"+advBean.toString()+";"+(advBean.getMaterial() != null ? advBean.getMaterial().toString() : ""));
			} catch (Exception e) {
				// A failure while inflating or binding is printed, and null is returned
				// instead of the half-initialised view.
				e.printStackTrace();
				ad = null;
			}
		}

		// The caller must handle null, which comes from a null input, an unmatched style id or a
		// caught exception.
		return ad;
	}

}
