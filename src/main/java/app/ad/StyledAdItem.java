/*
 * Adds reader-skin handling and shared layout helpers to ad items. It binds app compliance info
 * (version, developer name, and privacy, permission and function links with dividers between them)
 * and sizes images and views from screen metrics or source aspect ratios. It also registers a
 * StyleCallback that recolours the background, texts, icons, dividers, action button and logo for
 * day or night. bindAdViews and bindAdViewsWithLogo both funnel into bindAdViewsWithStyle, which
 * wraps the icons into lists for bindViewsWithStyleListener. That registration goes through
 * findAdLayout, so it only takes effect after bindViewHolder has stored a live holder. Subclasses
 * can recolour their own views by overriding onNightModeChanged.
 */
package app.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.widget.ReaderButton;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import java.util.ArrayList;
import java.util.List;

import ads.StyleCallback;

import com.qq.reader.common.utils.DisplayUtils;

import app.ad.route.ReaderJumpUtil;

/**
 * 带样式（皮肤）的数据项
 */
public abstract class StyledAdItem<T extends BaseGsonBean> extends AdDataItem<T> {

    public String adTag;
    public int styleId;// 样式ID
    public boolean expanded = false;
    public boolean fullScreen = false;// 是否为全面屏
    public boolean compact = false;// 是否紧凑布局

    public StyledAdItem(Context context, int styleType, int styleVariant) {
        super(context, styleType, styleVariant);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getStyleId() {
        return styleId;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 支持大点击区域关闭时，调整广告Logo区域的高度和内边距
     *
     * @param param       广告请求参数
     * @param adLogoView  广告Logo
     * @param paddingView 需要去掉右内边距的View
     */
    public void applyBigClickCloseLayout(AdRequestParam param, AdLogoView adLogoView, View paddingView) {
        // All four arguments must be present and the request must allow big-click close; otherwise
        // nothing changes.
        if (param != null && param.isSupportBigClickClose() && adLogoView != null && paddingView != null) {
            View logoContentView = adLogoView.getLogoContentView();
            if (logoContentView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = logoContentView.getLayoutParams();
            if (layoutParams != null) {
                // Only the right padding is zeroed; left, top and bottom are kept as they were.
                paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop(), 0, paddingView.getPaddingBottom());
                // Height comes from a dimension resource through the application context, not the
                // item's context.
                layoutParams.height = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.b);
                // Logo content gets 4dp padding on the left and 8dp on the right, keeping its
                // vertical padding.
                logoContentView.setPadding(DisplayUtils.dpToPx(BaseApplication.getInstance(), 4f), logoContentView.getPaddingTop(),
                        DisplayUtils.dpToPx(BaseApplication.getInstance(), 8f), logoContentView.getPaddingBottom());
                // The edited params object is set again, so the new height is applied on the next
                // layout.
                logoContentView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 按日/夜间模式设置合规信息文本和分割线的颜色
     *
     * @param readerStyle 阅读器样式
     * @param container   合规信息容器
     */
    public void applyStyleTextColors(ReaderStyle readerStyle, ViewGroup container) {
        // A null container is tolerated, but readerStyle is read without a check below, so it must
        // be non-null.
        TextView tvAppVersion = container != null ? container.findViewById(R.id.y) : null;
        TextView tvDeveloper = container != null ? container.findViewById(R.id.s) : null;
        TextView tvPrivacy = container != null ? container.findViewById(R.id.w) : null;
        TextView tvPermission = container != null ? container.findViewById(R.id.u) : null;
        TextView tvFunction = container != null ? container.findViewById(R.id.q) : null;
        // For a null container this is an empty list, which makes the divider recolouring a no-op.
        List<View> dividerList = collectComplianceViews(container);
        // Both branches give all five texts and every divider the same colour resource; only the
        // resource chosen differs between night and day.
        if (readerStyle.isNightMode()) {
            if (tvAppVersion != null) {
                tvAppVersion.setTextColor(getColorSafe(R.color.d));
            }
            if (tvDeveloper != null) {
                tvDeveloper.setTextColor(getColorSafe(R.color.d));
            }
            if (tvPrivacy != null) {
                tvPrivacy.setTextColor(getColorSafe(R.color.d));
            }
            if (tvPermission != null) {
                tvPermission.setTextColor(getColorSafe(R.color.d));
            }
            if (tvFunction != null) {
                tvFunction.setTextColor(getColorSafe(R.color.d));
            }
            setViewsBackgroundColor(dividerList, getColorSafe(R.color.d));
        } else {
            if (tvAppVersion != null) {
                tvAppVersion.setTextColor(getColorSafe(R.color.c));
            }
            if (tvDeveloper != null) {
                tvDeveloper.setTextColor(getColorSafe(R.color.c));
            }
            if (tvPrivacy != null) {
                tvPrivacy.setTextColor(getColorSafe(R.color.c));
            }
            if (tvPermission != null) {
                tvPermission.setTextColor(getColorSafe(R.color.c));
            }
            if (tvFunction != null) {
                tvFunction.setTextColor(getColorSafe(R.color.c));
            }
            setViewsBackgroundColor(dividerList, getColorSafe(R.color.c));
        }
    }


    /**
     * 绑定App合规信息，版本号最多显示 10 个字
     */
    public void bindComplianceInfo(ViewGroup container, @Nullable AdvMaterialBean.AppComplianceInfo complianceInfo) {
        // The limit counts the appended suffix too: "12.34.5678" plus the two-character suffix is
        // 12 characters, so it is cut to 10 and an ellipsis is added.
        bindAppComplianceInfo(container, complianceInfo, 10);
    }

    /**
     * 绑定AppComplianceInfo到视图容器
     *
     * @param container        合规信息容器
     * @param complianceInfo   合规信息
     * @param versionMaxLength 版本号最大长度
     */
    public void bindAppComplianceInfo(ViewGroup container, @Nullable AdvMaterialBean.AppComplianceInfo complianceInfo, int versionMaxLength) {
        // With no container, nothing happens and visibility is left untouched.
        if (container == null) {
            return;
        }
        // Missing info hides the whole block rather than showing empty fields.
        if (complianceInfo == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        // 版本号，超长截断
        TextView tvAppVersion = container.findViewById(R.id.y);
        if (tvAppVersion != null) {
            // The version text is the app version plus the suffix; a null version still yields the
            // string "null" plus the suffix.
            String versionTemp = complianceInfo.getAppVersion() + "版本";
            if (versionTemp.length() > versionMaxLength) {
                versionTemp = versionTemp.substring(0, versionMaxLength) + "…";
            }
            tvAppVersion.setText(versionTemp);
        }

        List<View> dividerViews = new ArrayList<>();
        // 第一个分割线，版本信息后的
        View divider1 = container.findViewById(R.id.t);
        if (divider1 != null) {
            dividerViews.add(divider1);
        }

        // 开发者名称
        TextView tvDeveloper = container.findViewById(R.id.s);
        if (tvDeveloper != null) {
            tvDeveloper.setText(complianceInfo.getAppDeveloperName());
        }

        // 第二个分割线，开发者名称后的
        View divider2 = container.findViewById(R.id.x);
        if (divider2 != null) {
            dividerViews.add(divider2);
        }

        // 隐私政策
        TextView tvPrivacy = container.findViewById(R.id.w);
        // The divider before each link is passed along, so an empty privacy URL hides both
        // tvPrivacy and divider2; divider1 is never toggled here.
        bindComplianceLink(complianceInfo.getAppPrivacyUrl(), tvPrivacy, divider2);

        // 第三个分割线，隐私政策后的
        View divider3 = container.findViewById(R.id.v);
        if (divider3 != null) {
            dividerViews.add(divider3);
        }

        // 权限管理
        TextView tvPermission = container.findViewById(R.id.u);
        bindComplianceLink(complianceInfo.getAppPermissionUrl(), tvPermission, divider3);

        // 第四个分割线，权限管理后的
        View divider4 = container.findViewById(R.id.r);
        if (divider4 != null) {
            dividerViews.add(divider4);
        }

        // 功能介绍
        TextView tvFunction = container.findViewById(R.id.q);
        bindComplianceLink(complianceInfo.getAppFunctionUrl(), tvFunction, divider4);
    }

    /**
     * 绑定合规链接（隐私政策、功能介绍等）
     *
     * @param url        链接地址
     * @param clickView  点击的View（文本）
     * @param leftDivier 分割线
     */
    public void bindComplianceLink(String url, TextView clickView, View leftDivier) {
        // Returns before touching the divider, so a missing text view leaves its divider as it
        // was.
        if (clickView == null) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either hides the link.
        if (!TextUtils.isEmpty(url)) {
            // 有链接，显示并添加点击事件
            clickView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转到链接
                    ReaderJumpUtil.jumpToUrl(context, url);
                }
            });
            if (null != leftDivier) {
                leftDivier.setVisibility(View.VISIBLE);
            }

            clickView.setVisibility(View.VISIBLE);
        } else {
            // 没有链接，隐藏该View
            clickView.setVisibility(View.GONE);
            if (null != leftDivier) {
                leftDivier.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定标题和内容文本，自动判断谁更长
     *
     * @param tvTitle   标题TextView
     * @param tvContent 内容TextView
     * @param material  广告素材
     */
    public void bindTitleAndContent(TextView tvTitle, TextView tvContent, AdvMaterialBean material) {
        // material must be non-null; null title or content strings are caught by the next method's
        // try block.
        String title = material.getTitle();
        String content = material.getContent();
        setTitleContentSafely(tvTitle, tvContent, title, content);
    }

    /**
     * 内容比标题长 5 个字符以上时，标题View显示内容，内容View显示标题
     *
     * @param tvTitle       标题TextView
     * @param tvContent     内容TextView
     * @param title         标题文本
     * @param content       内容文本
     */
    public void setTitleContentSafely(TextView tvTitle, TextView tvContent, String title, String content) {
        // The try block absorbs the NullPointerException thrown when title or content is null,
        // leaving both views unchanged.
        try {
            // Only the swap case sets text: a 4-character title with 12-character content gives 8
            // > 5, so the views swap. With 6 characters of content the difference is 2, and
            // neither view is touched, so callers must have set the normal text already.
            if (content.length() - title.length() > 5) {
                if (tvTitle != null) {
                    tvTitle.setText(content);
                }
                if (tvContent != null) {
                    tvContent.setText(title);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * 获取广告宽度：屏幕宽度减去 32dp
     */
    public int getAdWidth() {
        // For example, 1080px wide at density 3 gives 1080 - 96 = 984px.
        return AppConstant.screenWidth - DisplayUtils.dpToPx(context, 32f);
    }

    /**
     * 计算广告图片高度，屏幕高度不足时按屏幕高度调整
     *
     * @param adSizeWrapper 广告大小
     * @return 图片高度
     */
    public int computeAdHeight(AdSizeWrapper adSizeWrapper) {
        // Default 426dp image plus 100dp for everything else. At density 1 on a 480px screen, 526
        // > 480, so the image shrinks to 380; on a 640px screen it stays 426.
        int imgHeight = DisplayUtils.dpToPx(context, 426f);// 图片默认高度
        int padding = DisplayUtils.dpToPx(context, 100f);// 图片以外需要的高度
        // 获取屏幕的高度
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // Without a size wrapper the default height is returned unchanged, even on short screens.
        if (adSizeWrapper != null) {
            // 屏幕高度需要减去上下的margin距离
            if (adSizeWrapper.getMarginTop() > 0) {
                screenHeight -= DisplayUtils.dpToPx(context, adSizeWrapper.getMarginTop());
            }
            if (adSizeWrapper.getMarginBottom() > 0) {
                screenHeight -= DisplayUtils.dpToPx(context, adSizeWrapper.getMarginBottom());
            }
            // 屏幕高度减去需要的高度小于图片的，则图片高度需要按照屏幕高度拍
            if (imgHeight + padding > screenHeight) {
                imgHeight = screenHeight - padding;
            }
        }
        return imgHeight;
    }

    public void bindAdViews(View background, TextView title, TextView desc, ImageView adTip, ImageView adClose, ViewGroup complianceContainer, AdLogoView adLogoView) {
        // A null action button means no button recolouring happens for this overload.
        bindAdViewsWithLogo(background, title, desc, adTip, adClose, complianceContainer, adLogoView, null);
    }

    public void bindAdViewsWithLogo(View background, TextView title, TextView desc, ImageView adTip, ImageView adClose, ViewGroup complianceContainer, AdLogoView adLogoView, TextView clickView) {
        // Passes showLeftDivier as true.
        bindAdViewsWithStyle(background, title, desc, adTip, adClose, complianceContainer, adLogoView, clickView, true);
    }

    public void bindAdViewsWithStyle(View background, TextView title, TextView desc, ImageView adTip, ImageView adClose, ViewGroup complianceContainer, AdLogoView adLogoView, TextView clickView, boolean showLeftDivier) {
        // Icons are wrapped in lists so the style callback can tint any number of tip and close
        // icons alike.
        List<ImageView> iconViews = new ArrayList<>();
        if (adTip != null) {
            iconViews.add(adTip);
        }
        List<ImageView> iconViewsClose = new ArrayList<>();
        if (adClose != null) {
            iconViewsClose.add(adClose);
        }
        iconViewsClose.add(adClose);
        bindViewsWithStyleListener(background, title, desc, iconViews, iconViewsClose, complianceContainer, adLogoView, clickView, showLeftDivier);
    }

    /**
     * 绑定视图到皮肤监听器，监听皮肤切换并更新背景色和文字颜色
     *
     * @param background          背景
     * @param tvTitle             标题
     * @param tvDesc              副标题
     * @param ivAdTip             广告标识
     * @param ivClose             关闭
     * @param layoutComplianceLogo 合规标识
     * @param adLogoView          广告Logo
     * @param btnAction           广告按钮
     */
    public void bindViewsWithStyleListener(View background, TextView tvTitle, TextView tvDesc, List<ImageView> ivAdTip, List<ImageView> ivClose, ViewGroup layoutComplianceLogo, AdLogoView adLogoView, TextView btnAction, boolean showLeftDivier) {
        // Views are looked up once here and captured by the callback, so later style changes
        // recolour these same instances.
        TextView tvAppVersion = layoutComplianceLogo != null ? layoutComplianceLogo.findViewById(R.id.y) : null;
        TextView tvDeveloper = layoutComplianceLogo != null ? layoutComplianceLogo.findViewById(R.id.s) : null;
        TextView tvPrivacy = layoutComplianceLogo != null ? layoutComplianceLogo.findViewById(R.id.w) : null;
        TextView tvPermission = layoutComplianceLogo != null ? layoutComplianceLogo.findViewById(R.id.u) : null;
        TextView tvFunction = layoutComplianceLogo != null ? layoutComplianceLogo.findViewById(R.id.q) : null;
        // 收集所有分割线View
        List<View> dividerList = collectComplianceViews(layoutComplianceLogo);

        // Registration goes through findAdLayout; without a live holder and ad layout the callback
        // is never added and no recolouring happens.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle readerStyle) {
                Log.d("onStyleChange", "" + readerStyle);
                // Only GradientDrawable backgrounds are recoloured, by mutating the existing
                // drawable; any other background is left as is.
                if (background != null && background.getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) background.getBackground();
                    drawable.setColor(readerStyle.getBackgroundColor());
                    background.setBackground(drawable);
                }

                GradientDrawable btnAdBg = null;
                // The button's text colour and stroke change only when its background is a
                // GradientDrawable, because the checks below require btnAdBg.
                if (btnAction != null && btnAction.getBackground() instanceof GradientDrawable) {
                    btnAdBg = (GradientDrawable) btnAction.getBackground();
                }
                //是否展示背景
                boolean showBg = readerStyle.isShowBg();
                if (readerStyle.isNightMode()) {

                    if (tvTitle != null) {
                        tvTitle.setTextColor(getColorSafe(R.color.a));
                    }
                    if (tvDesc != null) {
                        tvDesc.setTextColor(getColorSafe(R.color.g));
                    }
                    // At night, icons take the style's filter colour; in day mode the filters are
                    // cleared, and the 0 passed there is ignored.
                    applyIconColorFilter(ivAdTip, readerStyle.getIconColorFilter(), false);
                    applyIconColorFilter(ivClose, readerStyle.getIconColorFilter(), false);

                    if (tvAppVersion != null) {
                        tvAppVersion.setTextColor(getColorSafe(R.color.d));
                    }
                    if (tvDeveloper != null) {
                        tvDeveloper.setTextColor(getColorSafe(R.color.d));
                    }
                    if (tvPrivacy != null) {
                        tvPrivacy.setTextColor(getColorSafe(R.color.d));
                    }
                    if (tvPermission != null) {
                        tvPermission.setTextColor(getColorSafe(R.color.d));
                    }
                    if (tvFunction != null) {
                        tvFunction.setTextColor(getColorSafe(R.color.d));
                    }
                    // 设置分割线颜色
                    setViewsBackgroundColor(dividerList, getColorSafe(R.color.d));

                    if (btnAction != null && btnAdBg != null) {
                        btnAction.setTextColor(getColorSafe(R.color.d));
                        // Button outline is 0.66dp wide, in the same colour as the button text.
                        btnAdBg.setStroke(DisplayUtils.dpToPx(context, 0.66f), getColorSafe(R.color.d));
                    }
                    if (adLogoView != null) {
                        adLogoView.setStyleChange(true);
                    }
                } else {
                    if (tvTitle != null) {
                        // Title and description each pick between two colour resources depending
                        // on showBg.
                        tvTitle.setTextColor(getColorSafe(showBg ? R.color.t : R.color.h));
                    }
                    if (tvDesc != null) {
                        tvDesc.setTextColor(getColorSafe(showBg ? R.color.g : R.color.h));
                    }
                    applyIconColorFilter(ivAdTip, 0, true);
                    applyIconColorFilter(ivClose, 0, true);

                    if (tvAppVersion != null) {
                        tvAppVersion.setTextColor(getColorSafe(R.color.c));
                    }
                    if (tvDeveloper != null) {
                        tvDeveloper.setTextColor(getColorSafe(R.color.c));
                    }
                    if (tvPrivacy != null) {
                        tvPrivacy.setTextColor(getColorSafe(R.color.c));
                    }
                    if (tvPermission != null) {
                        tvPermission.setTextColor(getColorSafe(R.color.c));
                    }
                    if (tvFunction != null) {
                        tvFunction.setTextColor(getColorSafe(R.color.c));
                    }
                    // 设置分割线颜色
                    setViewsBackgroundColor(dividerList, getColorSafe(R.color.c));

                    if (btnAction != null && btnAdBg != null) {
                        btnAction.setTextColor(getColorSafe(R.color.c));
                        btnAdBg.setStroke(DisplayUtils.dpToPx(context, 0.66f), getColorSafe(R.color.c));
                    }
                    if (adLogoView != null) {
                        adLogoView.setStyleChange(false);
                    }
                }
                // Runs after the built-in recolouring on every style change, in both modes, so
                // subclass overrides see the views already updated.
                onNightModeChanged(readerStyle.isNightMode());
            }
        });
    }

    /**
     * 日/夜间模式改变时回调，子类可重写此方法处理自定义View的颜色
     *
     * @param nightModel 是否为夜间模式
     */
    public void onNightModeChanged(boolean nightModel) {
        // 默认不做处理，子类可重写
    }


    /**
     * 收集所有合规信息相关的分割线View
     *
     * @param container 容器
     */
    public List<View> collectComplianceViews(ViewGroup container) {
        // Always returns a list, never null; dividers are added in on-screen order, and any id not
        // found is skipped.
        List<View> list = new ArrayList<>();
        if (container == null) {
            return list;
        }
        // 第一个分割线，版本信息后的
        View divider1 = container.findViewById(R.id.t);
        if (divider1 != null) {
            list.add(divider1);
        }
        // 第二个分割线，开发者名称后的
        View divider2 = container.findViewById(R.id.x);
        if (divider2 != null) {
            list.add(divider2);
        }
        // 第三个分割线，隐私政策后的
        View divider3 = container.findViewById(R.id.v);
        if (divider3 != null) {
            list.add(divider3);
        }
        // 第四个分割线，权限管理后的
        View divider4 = container.findViewById(R.id.r);
        if (divider4 != null) {
            list.add(divider4);
        }
        return list;
    }

    /**
     * 为视图列表设置背景颜色
     *
     * @param views 视图列表
     * @param color 背景颜色
     */
    public void setViewsBackgroundColor(List<View> views, @ColorInt int color) {
        // A null list is a no-op, and null entries inside the list are skipped.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // Each view gets its own ColorDrawable, so no drawable state is shared between
                // dividers.
                view.setBackground(new ColorDrawable(color));
            }
        }
    }

    /**
     * 设置View的大小
     *
     * @param view   目标视图
     * @param width  宽度
     * @param height 高度
     */
    public void setViewSize(View view, float width, float height) {
        // Width must be positive, so MATCH_PARENT or WRAP_CONTENT cannot be set for width. Height
        // is not checked and is cast as given, constants included.
        if (view == null || width <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that has no params yet gets fresh wrap-content params before the sizes are
            // written.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fractional pixel sizes are truncated toward zero.
        params.width = (int) width;
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    /**
     * 设置按钮文案
     *
     * @param btnAdAction 按钮
     * @param type        按钮类型
     */
    public void setActionButtonText(TextView btnAdAction, String type) {
        if (btnAdAction == null) {
            return;
        }
        // Exactly "2" selects the first string resource; any other value, including null, selects
        // the second.
        btnAdAction.setText(type != null && type.equals("2") ? BaseApplication.getInstance().getResources().getString(R.string.a) : BaseApplication.getInstance().getResources().getString(R.string.b));

    }

    /**
     * 处理半合规下载按钮点击
     *
     * @param btnAction  按钮视图
     * @param store      广告位规则
     */
    public void handleHalfLegalButtonClick(TextView btnAction, AdPositionRule store) {
        // Only ReaderButton instances with a non-null rule continue.
        if (!(btnAction instanceof ReaderButton) || store == null) {
            return;
        }
        store.isHalfLegalButtonClick();
    }

    /**
     * When clearColor is true, adStyleColor is ignored; null icons in the list are skipped.
     */
    public void applyIconColorFilter(List<ImageView> ivAdTips, int adStyleColor, boolean clearColor) {
        if (ivAdTips == null) {
            return;
        }
        for (ImageView ivIcon : ivAdTips) {

            if (ivIcon != null) {

                if (clearColor) {
                    ivIcon.clearColorFilter();
                } else {
                    ivIcon.setColorFilter(adStyleColor);
                }

            }
        }
    }

    /**
     * 按给定宽高比例等比例缩放View的宽高，并让View可见。
     *
     * @param view         目标View
     * @param targetWidth  期望的宽度
     * @param originalWidth  原始宽度
     * @param originalHeight 原始高度
     */
    public void scaleViewToWidth(View view, int targetWidth, int originalWidth, int originalHeight) {
        // The view must already have layout params, since they are read and written without a null
        // check.
        if (view == null || targetWidth <= 0 || originalWidth <= 0 || originalHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = targetWidth;
        // Computed in float before truncation: a target of 984 with a 600x300 original gives 984 *
        // 300 / 600 = 492.
        int newHeight = (int) (originalHeight * targetWidth * 1.0f / originalWidth);
        layoutParams.height = newHeight;
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 对图片进行缩放并在布局完成后让 View 可见
     * 等比例按设置的原始宽高，设置imageView为实际宽高显示
     * @param imageView      图片
     * @param originalWidth  原始宽度
     * @param originalHeight 原始高度
     */
    public void scaleImageOnLayout(ImageView imageView, int originalWidth, int originalHeight) {
        if (imageView == null || originalWidth <= 0 || originalHeight <= 0) {
            return;
        }
        // INVISIBLE rather than GONE, so the view still takes part in layout and has a measured
        // width when the listener runs.
        imageView.setVisibility(View.INVISIBLE);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (originalWidth != 0 && originalHeight != 0) {
                    int targetWidth = imageView.getWidth();
                    // Integer arithmetic: 984 wide with a 1280x720 source gives 708480 / 1280 =
                    // 553.5, truncated to 553.
                    int targetHeight = originalHeight * targetWidth / originalWidth;
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // Removes itself after the first layout pass, so the resize runs once even though
                // setLayoutParams triggers another layout.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Fixes the height and derives the width; the target must already have layout params.
     */
    public void setImageAspectSize(ImageView target, int height, int originalWidth, int originalHeight) {
        if (target == null || height <= 0) {
            return;
        }
        int defaultWidth = 16;
        int defaultHeight = 9;
        double aspectRatio = 0;

        if (originalWidth > 0 && originalHeight > 0) {
            aspectRatio = 1.0 * originalWidth / originalHeight;
        }
        // 宽高无效或宽高比大于16:9时使用默认比例16:9
        if (originalWidth <= 0 || originalHeight <= 0 || aspectRatio > 1.7777777777777777) {
            originalWidth = defaultWidth;
            originalHeight = defaultHeight;
        }

        // Height 90 with a 400x300 source gives 120; with 1000x300 (ratio 3.33) it falls back to
        // 16:9, giving 160.
        int width = (originalWidth * height) / originalHeight;

        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = width;
        params.height = height;
        target.setLayoutParams(params);
        target.setVisibility(View.VISIBLE);
    }

}
