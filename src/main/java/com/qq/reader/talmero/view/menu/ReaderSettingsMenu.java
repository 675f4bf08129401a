/*
 * Builds and runs the reader's settings panel: it finds views under the host's content view, wires
 * click listeners for page style, font size and font name, line spacing, page-turn animation, auto
 * read and more settings, and repaints those views for the active theme. A click writes the new
 * value to CommonConfig, ReaderConfig or SettingsStore, notifies the matching ReaderMenuCallbacks
 * listener, reports a stat event, and for line spacing and animation also reaches
 * ReaderPageActivity directly. setupMenu must run before applyTheme and the refresh methods,
 * because it assigns the style views, the font views and headerView that they use, and applyTheme
 * also needs menuListener set. styleIndex holds the selected page style, so setPageStyleSelected
 * can clear the old selection before marking the new one.
 */
package com.qq.reader.talmero.view.menu;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import app.config7.ReaderConfig;
import format.FormatStyleHelper;
import app.settings.SettingsStore;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.CustomCircle;
import com.qq.reader.view.ReaderMenuCallbacks;

import helpers.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器设置面板
 * <p>
 * 包含：
 * - 页面样式选择
 * - 字号调节与字体选择
 * - 行距选择
 * - 动画模式选择
 * - 自动阅读开关
 */
public class ReaderSettingsMenu extends ReaderMenuBase {

    /**
     * Shows the integer part of the stored text size. It is assigned in bindFontSizeControls, so
     * it stays null until setupMenu has run, which is why setMenuVisible checks it for null.
     */
    public TextView fontSizeText;
    public TextView fontNameText;

    /**
     * These fields are assigned in setupMenu from the host's content view, not from rootView.
     */
    public HorizontalScrollView fontScrollView;
    public View closeButton;
    public View scrollModeButton;
    public View autoReadButton;
    public View moreButton;

    /**
     * Receives action codes: 3 from the auto read row, 1, 3 and 4 from the B1 to E1 buttons, and
     * 100 or 99 after an animation mode change. It also answers isAutoReading, which
     * toggleAutoRead calls without a null check, so it must be set before setupMenu's auto read
     * click or applyTheme.
     */
    public ReaderMenuCallbacks.MenuActionListener menuListener;
    /**
     * Amount that addFontStep and subtractFontStep move the size by on each tap, for example 16
     * becomes 18 or 14.
     */
    public int fontStep = 2;
    public ReaderMenuCallbacks.TextSizeListener textSizeListener;
    /**
     * Both bounds are read from AdSizeUtils once, in the constructor; they gate the plus and minus
     * logic and the enabled state of both buttons.
     */
    public float maxTextSize;
    public float minTextSize;
    public ReaderMenuCallbacks.PageStyleListener pageStyleListener;
    // 样式选择视图
    public View bgStyleView0;
    public View bgStyleView1;
    public View bgStyleView2;
    public View bgStyleView3;
    public View bgStyleView4;
    public View bgStyleView5;
    public View bgStyleView6;
    public View customStyleIcon;
    public View bgStyleView8;
    public View bgStyleView9;
    /**
     * Starts at 0, so the first setPageStyleSelected call clears bgStyleView0 before it selects
     * the stored style.
     */
    public int styleIndex; // 当前选中的样式索引
    /**
     * These values are stored through CommonConfig.setFontUsedLineSpace and sent as arg1 by
     * sendMessageToReader. bindLineSpaceControls compares the stored value against wide and
     * narrow, and any other value selects medium.
     */
    public int lineSpaceNarrow = 0;
    public int lineSpaceMedium = 3;
    public int lineSpaceWide = 6;
    /**
     * Set in setupMenu when the mark has type 3 or encoding 101. While true, clicks on the oa mode
     * view are refused and aniModeStyle is disabled.
     */
    public boolean isSpecialMark = false;
    /**
     * Assigned in setupMenu and painted with the divider color in applyTheme, so applyTheme fails
     * if it runs before setupMenu.
     */
    public View headerView;


    public ReaderMenuCallbacks.AnimModeListener animModeListener;


    /**
     * True by default and updated by setMenuVisible. bindAnimModeControls and applyAnimModeColors
     * choose between the oa and ma views only while it is true, so a hidden menu keeps both views
     * as setMenuVisible left them.
     */
    public boolean isMenuVisible = true;
    public View rootView;

    public View fontDownButton;
    public View fontUpButton;

    /**
     * Takes rootView from R.id.L6 of the host's content view. The size bounds depend on rootView's
     * context and are not re-read later, so changes to them need a new instance.
     */
    public ReaderSettingsMenu(MenuContainer host) {
        super(host);
        rootView = host.getContentView().findViewById(R.id.L6);
        minTextSize = AdSizeUtils.getMinTextSize(rootView.getContext());
        maxTextSize = AdSizeUtils.getMaxTextSize(rootView.getContext());
    }

    /**
     * 设置页面样式并通知监听器
     */
    public final void setPageStyle(int style) {
        // 如果点击的是当前样式，不做处理
        if (styleIndex == style && styleIndex != 9) {
            return;
        }
        reportPageStyleEvent(style);
        if (pageStyleListener != null) {
            pageStyleListener.onPageStyleChanged(style);
        }
        // The host redraws after the listener has handled the change, so the redraw sees the new
        // style.
        host.refreshPageStyle();
        // Only in full-screen reading and only when the context is an Activity are the system bar
        // color and style recomputed from the new theme.
        if (CommonConfig.getReadFullScreen() && host.context instanceof Activity) {
            ScreenModeUtils.setScreenBarColor((Activity) host.context, ReaderThemeUtils.getScreenBarColor(host.context));
            ScreenModeUtils.setScreenBarStyle((Activity)host.context, ReaderThemeUtils.getScreenBarStyle());
        }
        // Selection runs last because setPageStyleSelected uses the old styleIndex to clear the
        // previous view and then stores the new one; the early return above relies on that stored
        // value.
        setPageStyleSelected(style);
    }

    /**
     * 触发菜单动作
     */
    public final void notifyMenuAction(int actionType) {
        // Forwards the code only when a listener is set; with no listener the click does nothing
        // beyond what the caller already did.
        if (menuListener != null) {
            menuListener.onClick(actionType);
        }
    }

    /**
     * 减小字号
     */
    public final void decreaseFontSize() {
        // With no textSizeListener the method changes nothing, not even the stored size.
        if (textSizeListener != null) {
            float currentTextSize = CommonConfig.getTextSize();
            // At or below the minimum only a toast is shown and nothing is stored.
            if (currentTextSize <= minTextSize) {
                showToast("已是最小字号");
                return;
            }
            // 减小字号
            int curFontSize = tryDecreaseFontSize(currentTextSize);
            switch (curFontSize) {
                case 0:
                    float size = subtractFontStep(currentTextSize);
                    reportFontSizeEvent((int) size);
                    textSizeListener.onTextSizeChanged(size);
                    refreshFontSizeText();
                    // Sets fontUpButton enabled after refreshFontSizeText has already set both
                    // buttons from the stored size.
                    fontUpButton.setEnabled(true);
                    break;
                case 1:
                    size = subtractFontStep(currentTextSize);
                    reportFontSizeEvent((int) size);
                    textSizeListener.onTextSizeChanged(size);
                    refreshFontSizeText();
                    break;
                default:
                    // Clamped case: the listener receives the minimum itself, the text is
                    // refreshed and a toast explains the limit.
                    textSizeListener.onTextSizeChanged(minTextSize);
                    refreshFontSizeText();
                    showToast("已是最小字号");
                    break;
            }


        }
    }

    /**
     * 增大字号
     */
    public final void increaseFontSize() {
        // Mirrors decreaseFontSize: nothing happens without a listener, and at or above the
        // maximum only a toast is shown.
        if (textSizeListener != null) {
            float currentTextSize = CommonConfig.getTextSize();
            if (currentTextSize >= maxTextSize) {
                showToast("已是最大字号");
                return;
            }
            // 增大字号
            int curFontSize = tryIncreaseFontSize(currentTextSize);
            switch (curFontSize) {
                case 0:
                    float size = addFontStep(currentTextSize);
                    reportFontSizeEvent((int) size);
                    textSizeListener.onTextSizeChanged(size);
                    refreshFontSizeText();
                    fontUpButton.setEnabled(true);
                    break;
                case 1:
                    size = addFontStep(currentTextSize);
                    reportFontSizeEvent((int) size);
                    textSizeListener.onTextSizeChanged(size);
                    refreshFontSizeText();
                    break;
                default:
                    textSizeListener.onTextSizeChanged(maxTextSize);
                    refreshFontSizeText();
                    showToast("已是最大字号");
                    break;
            }


        }
    }

    /**
     * 设置菜单可见性
     */
    public void setMenuVisible(boolean visible) {
        // The flag is stored before the null guard, so later binds and color passes see it even
        // when the views cannot be found yet.
        isMenuVisible = visible;
        if (rootView == null || host == null || host.getContentView() == null) {
            return;
        }
        // Each call looks the views up again. Only the four font views are null-checked, because
        // they stay null until bindFontSizeControls runs; the others must exist in the layout.
        TextView fontSizeTitle = rootView.findViewById(R.id.a9);
        TextView lineSpaceTitle = rootView.findViewById(R.id.b9);
        View title = host.getContentView().findViewById(R.id.G3);
        View lineSpaceWide = rootView.findViewById(R.id.m9);
        View lineSpaceMedium = rootView.findViewById(R.id.n9);
        View lineSpaceNarrow = rootView.findViewById(R.id.l9);
        TextView pageStyleTitle = rootView.findViewById(R.id.d9);
        View aniModeStyle = rootView.findViewById(R.id.i9);
        View animModSlideChapters = rootView.findViewById(R.id.la);
        View animModeRow = rootView.findViewById(R.id.ka);
        View animModeLeftRight = rootView.findViewById(R.id.na);
        View animModeUpDown = rootView.findViewById(R.id.oa);
        View animModeFlip = rootView.findViewById(R.id.ma);
        View autoRead = host.getContentView().findViewById(R.id.V8);
        View mBottomDiv = rootView.findViewById(R.id.l6);
        TextView settingsModeAction = rootView.findViewById(R.id.e9);
        fontSizeTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        // In teenager mode 1, G3 and w3 stay hidden even when visible is true, matching what
        // setupMenu hides.
        if (SettingsStore.getTeenagerMode() == 1) {
            title.setVisibility(View.GONE);
            host.getContentView().findViewById(R.id.w3).setVisibility(View.GONE);
        } else {
            title.setVisibility(visible ? View.VISIBLE : View.GONE);
            host.getContentView().findViewById(R.id.w3).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (fontSizeText != null) {
            fontSizeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (fontDownButton != null) {
            fontDownButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (fontUpButton != null) {
            fontUpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (fontNameText != null) {
            fontNameText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        lineSpaceTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        lineSpaceWide.setVisibility(visible ? View.VISIBLE : View.GONE);
        lineSpaceMedium.setVisibility(visible ? View.VISIBLE : View.GONE);
        lineSpaceNarrow.setVisibility(visible ? View.VISIBLE : View.GONE);

        pageStyleTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        animModSlideChapters.setVisibility(visible ? View.VISIBLE : View.GONE);
        animModeRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        animModeLeftRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        // When shown, exactly one of oa and ma is visible: scroll turn page flag 1 shows ma, any
        // other value shows oa. When hidden, both are gone.
        if (visible) {
            if (SettingsStore.UserConfig.getScrollTurnPageFlag() == 1) {
                animModeUpDown.setVisibility(View.GONE);
                animModeFlip.setVisibility(View.VISIBLE);
            } else {
                animModeUpDown.setVisibility(View.VISIBLE);
                animModeFlip.setVisibility(View.GONE);
            }
        } else {
            animModeUpDown.setVisibility(View.GONE);
            animModeFlip.setVisibility(View.GONE);
        }
        autoRead.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomDiv.setVisibility(visible ? View.VISIBLE : View.GONE);
        aniModeStyle.setVisibility(visible ? View.VISIBLE : View.GONE);
        settingsModeAction.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * 绑定所有控件的点击监听器
     */
    public void setupMenu(final Mark mark) {
        // Recomputed on every setup, and a null mark clears it, so a previous book's state does
        // not carry over.
        if (mark != null) {
            isSpecialMark = mark.getType() == 3 || mark.getEncoding() == 101;
        } else {
            isSpecialMark = false;
        }
        // Order matters: bindAnimModeControls reads isSpecialMark, bindFontSizeControls assigns
        // fontNameText used by the teenager block below, and bindPageStyleControls assigns the
        // style views that setPageStyle needs.
        bindLineSpaceControls(rootView);
        // 绑定动画模式
        bindAnimModeControls(rootView);
        // 绑定字号控制
        bindFontSizeControls(rootView);
        // 绑定页面样式
        bindPageStyleControls(rootView);

        headerView = rootView.findViewById(R.id.a1);

        fontScrollView = host.getContentView().findViewById(R.id.z1);

        closeButton = host.getContentView().findViewById(R.id.B1);
        scrollModeButton = host.getContentView().findViewById(R.id.C1);
        autoReadButton = host.getContentView().findViewById(R.id.D1);
        moreButton = host.getContentView().findViewById(R.id.E1);

        View autoRead = host.getContentView().findViewById(R.id.V8);
        // Each click is dropped when FileUtil.isFastRepeatClick reports a quick repeat. Otherwise
        // it sends a stat and action 3, then relabels the clicked TextView through toggleAutoRead,
        // which reads the state after the listener has acted, so the label shows the new state.
        autoRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                //防重复
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                reportEvent("event_XB033");
                menuListener.onClick(3);
                // 刷新自动阅读状态
                if (source instanceof TextView) {
                    toggleAutoRead((TextView) source);
                }
            }
        });

        View setting = host.getContentView().findViewById(R.id.X8);
        // Uses the same repeat-click guard, then sends a stat and opens the host's more settings.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                reportEvent("event_XB035");
                host.openMoreSettings();
            }
        });

        // Teenager mode 1 hides auto read, more settings, the font name, Q0, G3 and w3.
        // fontNameText must already be assigned by bindFontSizeControls above.
        if (SettingsStore.getTeenagerMode() == 1) {
            autoRead.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
            fontNameText.setVisibility(View.GONE);
            View fontArea = host.getContentView().findViewById(R.id.Q0);
            fontArea.setVisibility(View.GONE);
            View title = host.getContentView().findViewById(R.id.G3);
            title.setVisibility(View.GONE);
            View animModeRow = host.getContentView().findViewById(R.id.w3);
            animModeRow.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定字号控制按钮和字体按钮
     */
    public final void bindFontSizeControls(View root) {
        // These four fields are read by setMenuVisible, refreshFontSizeText, refreshFontNameText
        // and both font-size increase and decrease paths.
        fontDownButton = root.findViewById(R.id.cd);
        fontUpButton = (root.findViewById(R.id.dd));
        fontSizeText = (root.findViewById(R.id.ad));
        fontNameText = (root.findViewById(R.id.bd));
        // One listener dispatches by view id: cd decreases, dd increases, and bd or w3 sends a
        // stat, then calls onFontNameClick and dismisses the menu only when textSizeListener is
        // set. w3 receives this listener only in landscape.
        View.OnClickListener fontSizeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.cd) {
                    decreaseFontSize();
                } else if (viewId == R.id.dd) {
                    increaseFontSize();
                } else if (viewId == R.id.bd || viewId == R.id.w3) {
                    reportFontNameClick();
                    if (textSizeListener != null) {
                        textSizeListener.onFontNameClick();
                        host.dismissMenu();
                    }
                }
            }
        };

        fontDownButton.setOnClickListener(fontSizeListener);
        fontUpButton.setOnClickListener(fontSizeListener);
        fontNameText.setOnClickListener(fontSizeListener);

        // Fills the initial size and name from CommonConfig; refreshFontSizeText also sets the
        // enabled state of both size buttons.
        refreshFontSizeText();
        refreshFontNameText();
        // 横屏布局适配
        if (ScreenModeUtils.isLandscape(root.getContext())) {
            View fontNameFloat = root.findViewById(R.id.w3);
            if (fontNameFloat != null) {
                fontNameFloat.setOnClickListener(fontSizeListener);
            }
            layoutFontControls(root);
        }
    }

    /**
     * Selects one of the three line-space views from the stored CommonConfig value and binds a
     * listener that maps each view's tag to a format style, a line space and a stat. A stored 6
     * selects wide, a stored 0 selects narrow, and 3 or any other number selects medium.
     */
    public final void bindLineSpaceControls(View root) {
        View lineSpaceWide = root.findViewById(R.id.m9);
        View lineSpaceMedium = root.findViewById(R.id.n9);
        View lineSpaceNarrow = root.findViewById(R.id.l9);
        // 初始化阅读行间距样式
        int style = CommonConfig.getFontUsedLineSpace();
        if (style == this.lineSpaceWide) {
            lineSpaceWide.setSelected(true);
        } else if (style == this.lineSpaceNarrow) {
            lineSpaceNarrow.setSelected(true);
        } else {
            lineSpaceMedium.setSelected(true);
        }
        View.OnClickListener columnEnableListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is updated before the tag is checked, so a view with an unmatched tag
                // still becomes selected while nothing is stored.
                lineSpaceWide.setSelected(view == lineSpaceWide);
                lineSpaceMedium.setSelected(view == lineSpaceMedium);
                lineSpaceNarrow.setSelected(view == lineSpaceNarrow);
                // Tag mapping: "0" stores format style 2 and the wide value 6 with ext1 1; "1"
                // stores format style 1 and medium 3 with ext1 0; "2" stores format style 0 and
                // narrow 0 with ext1 2. Each view needs a tag, since getTag().toString() fails on
                // null.
                String tag = view.getTag().toString();
                if (tag.equals("0")) {
                    // The format style is written, read back and applied through FormatStyleHelper
                    // before the reader is messaged, so the reader lays out again with the new
                    // style already in effect.
                    ReaderConfig.setFormatStyle(host.context.getApplicationContext(), 2);
                    FormatStyleHelper.applyFormatStyle(ReaderConfig.getFormatStyle(host.context));
                    sendMessageToReader(ReaderSettingsMenu.this.lineSpaceWide);
                    CommonConfig.setFontUsedLineSpace(ReaderSettingsMenu.this.lineSpaceWide);
                    RdmServiceHelper.stat("event_XB717", buildEventParams(1));
                } else if (tag.equals("1")) {
                    ReaderConfig.setFormatStyle(host.context.getApplicationContext(), 1);
                    FormatStyleHelper.applyFormatStyle(ReaderConfig.getFormatStyle(host.context));
                    sendMessageToReader(ReaderSettingsMenu.this.lineSpaceMedium);

                    CommonConfig.setFontUsedLineSpace(ReaderSettingsMenu.this.lineSpaceMedium);
                    RdmServiceHelper.stat("event_XB717", buildEventParams(0));

                } else if (tag.equals("2")) {
                    ReaderConfig.setFormatStyle(host.context.getApplicationContext(), 0);
                    FormatStyleHelper.applyFormatStyle(ReaderConfig.getFormatStyle(host.context));
                    sendMessageToReader(ReaderSettingsMenu.this.lineSpaceNarrow);
                    CommonConfig.setFontUsedLineSpace(ReaderSettingsMenu.this.lineSpaceNarrow);
                    RdmServiceHelper.stat("event_XB717", buildEventParams(2));

                }
            }
        };
        lineSpaceWide.setOnClickListener(columnEnableListener);
        lineSpaceMedium.setOnClickListener(columnEnableListener);
        lineSpaceNarrow.setOnClickListener(columnEnableListener);
        // The views are passed as wide, medium, narrow, matching the m9, n9 and l9 ids that
        // layoutLineSpaceControls chains them by.
        if (ScreenModeUtils.isLandscape(root.getContext())) {
            layoutLineSpaceControls(lineSpaceWide, lineSpaceMedium, lineSpaceNarrow);
        }
    }

    /**
     * 绑定页面样式控制
     */
    public final void bindPageStyleControls(View root) {
        // Style indexes 0 to 6 use bgStyleView0 to bgStyleView6, index 7 uses customStyleIcon,
        // index 8 uses bgStyleView8, and bgStyleView9 comes from q1.
        bgStyleView0 = root.findViewById(R.id.h1);
        bgStyleView1 = root.findViewById(R.id.i1);
        bgStyleView2 = root.findViewById(R.id.j1);
        bgStyleView3 = root.findViewById(R.id.k1);
        bgStyleView4 = root.findViewById(R.id.l1);
        bgStyleView5 = root.findViewById(R.id.m1);
        bgStyleView6 = root.findViewById(R.id.n1);
        customStyleIcon = root.findViewById(R.id.J1);
        bgStyleView8 = root.findViewById(R.id.o1);

        bgStyleView9= root.findViewById(R.id.q1);

        // 初始化样式选择
        setPageStyleSelected(CommonConfig.getStyle());
        // 绑定页面样式（背景色和字体颜色）
        View.OnClickListener styleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Id to style: h1 to n1 give 0 to 6, J1 gives 7, o1 gives 8 and q1 gives 9. The
                // same listener also serves B1 (close: hide the menu, then call the host's close
                // handler), C1 (action 1), D1 (action 3, then hide) and E1 (action 4), each with
                // its own stat.
                int viewId = view.getId();
                if (viewId == R.id.h1) {
                    setPageStyle(0);
                } else if (viewId == R.id.i1) {
                    setPageStyle(1);
                } else if (viewId == R.id.j1) {
                    setPageStyle(2);
                } else if (viewId == R.id.k1) {
                    setPageStyle(3);
                } else if (viewId == R.id.l1) {
                    setPageStyle(4);
                } else if (viewId == R.id.m1) {
                    setPageStyle(5);
                } else if (viewId == R.id.n1) {
                    setPageStyle(6);
                } else if (viewId == R.id.J1) {
                    setPageStyle(7);
                } else if (viewId == R.id.o1) {
                    setPageStyle(8);
                } else if (viewId == R.id.q1) {
                    setPageStyle(9);
                } else if (viewId == R.id.B1) {
                    reportEvent("event_XB032");
                    host.hideMenu();
                    host.onCloseClicked();
                } else if (viewId == R.id.C1) {
                    reportEvent("event_XB031");
                    notifyMenuAction(1);
                } else if (viewId == R.id.D1) {
                    reportEvent("event_XB033");
                    notifyMenuAction(3);
                    host.hideMenu();
                } else if (viewId == R.id.E1) {
                    reportEvent("event_XB035");

                    notifyMenuAction(4);
                }
            }
        };
        bgStyleView0.setOnClickListener(styleClickListener);
        bgStyleView1.setOnClickListener(styleClickListener);
        bgStyleView2.setOnClickListener(styleClickListener);
        bgStyleView3.setOnClickListener(styleClickListener);
        bgStyleView4.setOnClickListener(styleClickListener);
        bgStyleView5.setOnClickListener(styleClickListener);
        bgStyleView6.setOnClickListener(styleClickListener);
        customStyleIcon.setOnClickListener(styleClickListener);
        bgStyleView8.setOnClickListener(styleClickListener);
        bgStyleView9.setOnClickListener(styleClickListener);
        // These four views are looked up in the host's content view; setupMenu later stores the
        // same views in closeButton, scrollModeButton, autoReadButton and moreButton.
        host.getContentView().findViewById(R.id.B1).setOnClickListener(styleClickListener);
        host.getContentView().findViewById(R.id.C1).setOnClickListener(styleClickListener);
        host.getContentView().findViewById(R.id.D1).setOnClickListener(styleClickListener);
        host.getContentView().findViewById(R.id.E1).setOnClickListener(styleClickListener);

    }

    /**
     * 绑定动画模式控制
     */
    public final void bindAnimModeControls(View rootView) {

        // The guide is refreshed here at bind time, again in onMenuShown and again after a tag "4"
        // click.
        updateGuideVisibility(rootView);
        // 找到所有模式的视图
        View actionTranslate = rootView.findViewById(R.id.la);
        final View modeScroll = rootView.findViewById(R.id.ka);
        View modeCover = rootView.findViewById(R.id.na);
        View modeNone = rootView.findViewById(R.id.oa);
        final View actionVerticalFlip = rootView.findViewById(R.id.ma);

        // The choice between oa and ma is made here only while isMenuVisible is true; otherwise
        // the layout's visibility is kept.
        if (isMenuVisible) {
            if (SettingsStore.UserConfig.getScrollTurnPageFlag() == 1) {
                modeNone.setVisibility(View.GONE);
                actionVerticalFlip.setVisibility(View.VISIBLE);
            } else {
                modeNone.setVisibility(View.VISIBLE);
                actionVerticalFlip.setVisibility(View.GONE);
            }
        }


        View aniModeStyle = rootView.findViewById(R.id.i9);
        // Captured once at bind time, so the listener and the enabled state below ignore later
        // changes to this SettingsStore value until the controls are bound again.
        final int upDownFlag = SettingsStore.UserConfig.getUpDownTurnPageFlag();
        final View.OnClickListener modeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While auto reading, every mode click is ignored and the selection does not
                // change.
                if (menuListener != null) {
                    boolean isAutoRead = menuListener.isAutoReading();
                    if (isAutoRead) {
                        return;
                    }

                }
                // The oa view is refused when upDownFlag is 0 or the mark is special: a toast is
                // shown and nothing changes. Any other accepted click clears the
                // should-reset-to-up-down flag.
                if (v == modeNone && (upDownFlag == 0 || isSpecialMark)) {
                    showToast(CommonUtility.getStringById(R.string.s5));
                    return;
                } else {
                    SettingsStore.UserConfig.setShouldResetToUpDownAnim(false);
                }

                // 更新选中状态
                String tag = v.getTag().toString();
                actionTranslate.setSelected(v == actionTranslate);
                modeScroll.setSelected(v == modeScroll);
                modeCover.setSelected(v == modeCover);
                modeNone.setSelected(v == modeNone);
                actionVerticalFlip.setSelected(v == actionVerticalFlip);
                // Read before any write, so the notifications at the end can compare the old mode
                // with the new one.
                int preMode = CommonConfig.getAnimMode();
                if (tag.equals("0")) {

                    if (preMode != 2) {
                        CommonConfig.setAnimMode(2);
                        if (getReaderPageActivity() != null) {
                            getReaderPageActivity().animModeChanged = true;
                            getReaderPageActivity().applyAnimMode();
                        }
                    }

                    RdmServiceHelper.stat("event_XB718", buildEventParams(1));

                } else if (tag.equals("1")) {

                    if (preMode != 1) {
                        CommonConfig.setAnimMode(1);
                        if (getReaderPageActivity() != null) {
                            getReaderPageActivity().animModeChanged = true;
                            getReaderPageActivity().applyAnimMode();
                        }
                    }
                    RdmServiceHelper.stat("event_XB718", buildEventParams(0));

                } else if (tag.equals("2")) {

                    if (preMode != 0) {
                        CommonConfig.setAnimMode(0);
                        if (getReaderPageActivity() != null) {
                            getReaderPageActivity().animModeChanged = true;
                            getReaderPageActivity().applyAnimMode();
                        }
                    }
                    RdmServiceHelper.stat("event_XB718", buildEventParams(2));

                } else if (tag.equals("3")) {
                    showToast(CommonUtility.getStringById(R.string.r5));
                    if (preMode != 3) {
                        CommonConfig.setAnimMode(3);
                        if (getReaderPageActivity() != null) {
                            getReaderPageActivity().animModeChanged = true;
                            getReaderPageActivity().applyAnimMode();
                        }
                    }
                    RdmServiceHelper.stat("event_XB718", buildEventParams(3));

                } else if (tag.equals("4")) {
                    // Tag "4" also records that up/down was used, which keeps the guide hidden
                    // from then on through updateGuideVisibility, tells animModeListener with code
                    // 4, and shows a toast before the mode is written.
                    ReaderConfig.setUpDownUseClicked(true);
                    if (animModeListener != null) {
                        animModeListener.onClick(4);
                    }
                    updateGuideVisibility(rootView);
                    showToast(CommonUtility.getStringById(R.string.r5));

                    if (preMode != 4) {
                        CommonConfig.setAnimMode(4);
                        if (getReaderPageActivity() != null) {
                            getReaderPageActivity().animModeChanged = true;
                            getReaderPageActivity().applyAnimMode();
                        }
                    }
                    RdmServiceHelper.stat("event_XB718", buildEventParams(4));
                }
                // Any resulting mode other than 4 clears the current read-scroll flag in
                // SettingsStore.
                if (CommonConfig.getAnimMode() != 4) {
                    SettingsStore.UserConfig.setCurReadScroll(false);
                }

                // 通知读取页面动画模式被修改了
                if (preMode != CommonConfig.getAnimMode() && (preMode == 4 || CommonConfig.getAnimMode() == 4)) {
                    menuListener.onClick(100);
                } else if (preMode != CommonConfig.getAnimMode() && (preMode == 3 || CommonConfig.getAnimMode() == 3)) {

                    menuListener.onClick(99);
                }
            }
        };

        // 给所有模式绑定点击事件
        actionTranslate.setOnClickListener(modeClick);
        modeScroll.setOnClickListener(modeClick);
        modeCover.setOnClickListener(modeClick);
        modeNone.setOnClickListener(modeClick);
        actionVerticalFlip.setOnClickListener(modeClick);

        // 根据当前设置，选中对应的模式
        int currentMode = CommonConfig.getAnimMode();

        // The initial selection follows the stored mode; a mode outside 0 to 4 leaves every mode
        // view unselected.
        if (currentMode == 2) {
            actionTranslate.setSelected(true);
        } else if (currentMode == 1) {
            modeScroll.setSelected(true);
        } else if (currentMode == 0) {
            modeCover.setSelected(true);
        } else if (currentMode == 3) {
            modeNone.setSelected(true);
        } else if (currentMode == 4) {
            actionVerticalFlip.setSelected(true);
        }
        // aniModeStyle is disabled under the same condition that makes oa clicks show a toast.
        if (upDownFlag == 0 || isSpecialMark) {
            aniModeStyle.setEnabled(false);
        } else {
            aniModeStyle.setEnabled(true);
        }
    }

    /**
     * 发送消息给阅读器
     */
    public final void sendMessageToReader(int column) {
        // A fresh Message carries the line-space value in arg1 to ReaderPageActivity's handler;
        // the cast requires the host's activity to be a ReaderPageActivity.
        Message msg = new Message();
        msg.what = 1216;
        msg.arg1 = column;
        ((ReaderPageActivity) host.getActivity()).getHandler().sendMessage(msg);
    }

    /**
     * 显示菜单
     */
    @Override
    public void onMenuShown() {
        // The guide is recomputed each time the menu shows, so a new config switch or an up/down
        // click since the last showing takes effect.
        super.onMenuShown();

        updateGuideVisibility(rootView);
    }

    public void onDismiss() {


    }

    /**
     * 根据自动阅读状态刷新按钮文字，并启用模式选项
     */
    public final void toggleAutoRead(TextView textView) {
        // The label follows the listener's current state: "关闭自动阅读" while auto reading and "开启自动阅读"
        // otherwise, and the host is given the same state.
        boolean isAutoRead = menuListener.isAutoReading();
        if (isAutoRead) {
            textView.setText("关闭自动阅读");
        } else {
            textView.setText("开启自动阅读");
        }
        host.setAutoReading(menuListener.isAutoReading());
        // A null rootView skips only the enabling below; the label and host state are already
        // updated.
        if (rootView == null) {
            return;
        }
        TextView modeLabel = rootView.findViewById(R.id.g9);

        TextView modeValueTapFlip = rootView.findViewById(R.id.f9);
        TextView modeValueVolumeFlip = rootView.findViewById(R.id.h9);
        View aniModSlideChapters = rootView.findViewById(R.id.la);
        View animModeRow = rootView.findViewById(R.id.ka);
        View animModeFlip = rootView.findViewById(R.id.na);

        // 启用所有模式选项
        modeLabel.setEnabled(true);
        modeValueTapFlip.setEnabled(true);
        modeValueVolumeFlip.setEnabled(true);
        aniModSlideChapters.setEnabled(true);
        animModeRow.setEnabled(true);
        animModeFlip.setEnabled(true);
    }


    /**
     * 更新字号显示并刷新增减按钮状态
     */
    public final void refreshFontSizeText() {
        // The stored size is truncated for display, for example 17.5 shows as "17", and
        // refreshFontSizeButtons compares the same truncated value against the bounds.
        int textSize = (int) CommonConfig.getTextSize();
        fontSizeText.setText(String.valueOf(textSize));
        refreshFontSizeButtons();
    }

    /**
     * 统一设置动画模式中所有View的颜色样式，并按当前动画模式刷新选中状态
     */
    public final void applyAnimModeColors(int textColor, ColorStateList backgroundTintList, ColorStateList tintList) {
        // 获取所有需要设置颜色的View
        TextView animModeTitle = rootView.findViewById(R.id.d9);           // 动画模式标题
        // In this method oa is held as animModeFlip, ma as animModeLeftRight and na as
        // animPageCurl. The mode mapping 2 to la, 1 to ka, 0 to na, 3 to oa and 4 to ma matches
        // the selection made in bindAnimModeControls.
        View aniModSlideChapters = rootView.findViewById(R.id.la);

        View animModeRow = rootView.findViewById(R.id.ka);
        View animModeFlip = rootView.findViewById(R.id.oa);
        View animModeLeftRight = rootView.findViewById(R.id.ma);
        View animPageCurl = rootView.findViewById(R.id.na);
        // 根据当前动画模式，刷新选中按钮
        View select = null;
        int animMode = CommonConfig.getAnimMode();
        if (animMode == 2) {
            select = aniModSlideChapters;
        } else if (animMode == 1) {
            select = animModeRow;
        } else if (animMode == 0) {
            select = animPageCurl;
        } else if (animMode == 3) {
            select = animModeFlip;
        } else if (animMode == 4) {
            select = animModeLeftRight;
        }

        aniModSlideChapters.setSelected(select == aniModSlideChapters);
        animModeRow.setSelected(select == animModeRow);
        animPageCurl.setSelected(select == animPageCurl);
        animModeFlip.setSelected(select == animModeFlip);
        animModeLeftRight.setSelected(select == animModeLeftRight);
        if (isMenuVisible) {
            if (SettingsStore.UserConfig.getScrollTurnPageFlag() == 1) {
                animModeFlip.setVisibility(View.GONE);
                animModeLeftRight.setVisibility(View.VISIBLE);
            } else {
                animModeFlip.setVisibility(View.VISIBLE);
                animModeLeftRight.setVisibility(View.GONE);
            }
        }

        TextView firstModeLabel = rootView.findViewById(R.id.g9);
        TextView modeValueTapFlip = rootView.findViewById(R.id.f9);
        TextView modeValueVolumeFlip = rootView.findViewById(R.id.h9);
        TextView settingsModeLabel = rootView.findViewById(R.id.i9);
        TextView settingsModeAction = rootView.findViewById(R.id.e9);

        // The five mode views get the background tint list and the mode labels get the text tint
        // list, so their colors follow selected and enabled states; only the d9 title uses the
        // plain textColor.
        aniModSlideChapters.setBackgroundTintList(backgroundTintList);
        animModeRow.setBackgroundTintList(backgroundTintList);
        animPageCurl.setBackgroundTintList(backgroundTintList);
        animModeFlip.setBackgroundTintList(backgroundTintList);
        animModeLeftRight.setBackgroundTintList(backgroundTintList);

        firstModeLabel.setTextColor(tintList);
        modeValueTapFlip.setTextColor(tintList);
        modeValueVolumeFlip.setTextColor(tintList);
        settingsModeLabel.setTextColor(tintList);
        settingsModeAction.setTextColor(tintList);


        animModeTitle.setTextColor(textColor);

        // 根据自动阅读状态，设置按钮是否可用
        boolean isAutoRead = menuListener != null && menuListener.isAutoReading();
        if (isAutoRead) {
            aniModSlideChapters.setEnabled(false);
            animModeRow.setEnabled(false);
            animPageCurl.setEnabled(false);
            animModeLeftRight.setEnabled(false);
            firstModeLabel.setEnabled(false);
            modeValueTapFlip.setEnabled(false);
            modeValueVolumeFlip.setEnabled(false);
            settingsModeAction.setEnabled(false);
        } else {
            aniModSlideChapters.setEnabled(true);
            animModeRow.setEnabled(true);
            animPageCurl.setEnabled(true);
            animModeLeftRight.setEnabled(true);
            firstModeLabel.setEnabled(true);
            modeValueTapFlip.setEnabled(true);
            modeValueVolumeFlip.setEnabled(true);
            settingsModeAction.setEnabled(true);
        }
    }

    /**
     * Tints the custom style entry q1, refreshes the CustomCircle color, shows or hides the edit
     * entry according to ReaderConfig.colorSettled, and gives the style swatch views their day or
     * night background drawables.
     */
    public final void applyCustomStyleColors(int titleColor, ColorStateList backgroundTintList, ColorStateList tintList, boolean isNight) {
        View customStyle = rootView.findViewById(R.id.q1);
        TextView customStyleTitle = rootView.findViewById(R.id.jb);
        View customStyleEdit = rootView.findViewById(R.id.i2);
        CustomCircle customCircle = rootView.findViewById(R.id.p1);
        View summerGreen = rootView.findViewById(R.id.r1);
        View relaxOrange = rootView.findViewById(R.id.s1);
        View skyBlue = rootView.findViewById(R.id.t1);
        View bgStyleView6 = rootView.findViewById(R.id.u1);
        View theme_retro_style= rootView.findViewById(R.id.v1);
        View vintageAsh = rootView.findViewById(R.id.w1);
        View relaxWhite = rootView.findViewById(R.id.x1);
        View eyeProtectGreen = rootView.findViewById(R.id.y1);

        customStyle.setBackgroundTintList(backgroundTintList);
        customStyleTitle.setTextColor(tintList);
        customCircle.setCustomColor();
        // When a custom color is settled, bgStyleView8 and the i2 edit view are shown and the
        // title reads "编辑自定义"; otherwise both are hidden and the title reads "自定义". Their
        // visibility changes only when bindPageStyleControls has assigned bgStyleView8.
        if (ReaderConfig.colorSettled) {
            if (bgStyleView8 != null) {
                bgStyleView8.setVisibility(View.VISIBLE);
                customStyleEdit.setVisibility(View.VISIBLE);
            }
            customStyleTitle.setText("编辑自定义");
        } else {
            if (bgStyleView8 != null) {
                bgStyleView8.setVisibility(View.GONE);
                customStyleEdit.setVisibility(View.GONE);
            }
            customStyleTitle.setText("自定义");
        }

        TextViewCompat.setCompoundDrawableTintList(customStyleTitle, ColorStateList.valueOf(titleColor));
        customStyleEdit.setBackgroundColor(ReaderThemeUtils.getDividerColor());


        // isNight chooses the f0 and e0 drawables, day chooses c0 and d0. Seven swatches receive
        // the normal background and y1 receives the selected one; each swatch is null-checked, so
        // a layout without one of them still works.
        int bgNormal;
        if (isNight) {
            bgNormal = R.drawable.f0;
        } else {
            bgNormal = R.drawable.c0;
        }
        int bgSelected;
        if (isNight) {
            bgSelected = R.drawable.e0;
        } else {
            bgSelected = R.drawable.d0;
        }
        if (summerGreen != null) {
            summerGreen.setBackgroundResource(bgNormal);
        }
        if (relaxOrange != null) {
            relaxOrange.setBackgroundResource(bgNormal);
        }
        if (skyBlue != null) {
            skyBlue.setBackgroundResource(bgNormal);
        }

        if (bgStyleView6 != null) {
            bgStyleView6.setBackgroundResource(bgNormal);
        }
        if(theme_retro_style != null){
            theme_retro_style.setBackgroundResource(bgNormal);
        }

        if (vintageAsh != null) {
            vintageAsh.setBackgroundResource(bgNormal);
        }
        if (relaxWhite != null) {
            relaxWhite.setBackgroundResource(bgNormal);
        }


        if (eyeProtectGreen != null) {
            eyeProtectGreen.setBackgroundResource(bgSelected);
        }


    }

    /**
     * Colors the line-space section: b9 gets titleColor, the m9, n9 and l9 views that
     * bindLineSpaceControls uses as wide, medium and narrow get the background tint, and a5, b5
     * and Z4 get the text tint list.
     */
    public final void applyLineSpaceColors(int titleColor, ColorStateList backgroundTintList, ColorStateList tintList) {
        TextView sizeTitle = rootView.findViewById(R.id.b9);

        View aniModeRow = rootView.findViewById(R.id.m9);
        View animModSlideChapters = rootView.findViewById(R.id.n9);
        View animModeFlip = rootView.findViewById(R.id.l9);
        TextView fullscreenSetting = rootView.findViewById(R.id.a5);
        TextView fontSizeSetting = rootView.findViewById(R.id.b5);
        TextView lineSpaceSetting = rootView.findViewById(R.id.Z4);
        sizeTitle.setTextColor(titleColor);

        aniModeRow.setBackgroundTintList(backgroundTintList);
        animModSlideChapters.setBackgroundTintList(backgroundTintList);
        animModeFlip.setBackgroundTintList(backgroundTintList);

        fullscreenSetting.setTextColor(tintList);
        fontSizeSetting.setTextColor(tintList);
        lineSpaceSetting.setTextColor(tintList);

    }

    /**
     * Colors the font-size row: a9 and bd get textColor, along with bd's compound drawables, and
     * the w3, cd and dd backgrounds get tintColor. refreshFontSizeButtons then sets the size text
     * and icon tints from the theme. Each of those backgrounds must be non-null.
     */
    public final void applyFontSizeColors(int textColor, int tintColor) {
        TextView sizeTitle = rootView.findViewById(R.id.a9);
        TextView fontName = rootView.findViewById(R.id.bd);

        View decreaseBtn = rootView.findViewById(R.id.cd);
        View increaseBtn = rootView.findViewById(R.id.dd);

        View fontNameFloat = rootView.findViewById(R.id.w3);

        sizeTitle.setTextColor(textColor);
        ReaderThemeUtils.getFontSizeTextColor();

        fontName.setTextColor(textColor);
        TextViewCompat.setCompoundDrawableTintList(fontName, ColorStateList.valueOf(textColor));
        // 设置悬浮更换字体按钮颜色
        fontNameFloat.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        decreaseBtn.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        increaseBtn.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        refreshFontSizeButtons();
    }

    /**
     * 应用主题颜色
     *
     * @param drawableColor 背景色
     * @param textColor     文本颜色
     */
    public void applyTheme(int drawableColor, int textColor, boolean isLight) {

        // Without a root view nothing is themed.
        if (rootView == null) {
            return;
        }
        HorizontalScrollView menuScrollView = rootView.findViewById(R.id.z1);
        // Whether the scroll view stretches its content to its own width is decided by
        // ScreenModeUtils for this context.
        menuScrollView.setFillViewport(ScreenModeUtils.shouldFillViewport(rootView.getContext()));
        rootView.setBackgroundColor(drawableColor);

        // Light themes use a1, x1 and z1, dark themes use Z0, w1 and y1. The tint lists come from
        // AppCompatResources so their state colors apply to selected and enabled views.
        int tintRgb;
        if (isLight) {
            tintRgb = R.color.a1;
        } else {
            tintRgb = R.color.Z0;
        }
        tintRgb = CommonUtility.getColorById(tintRgb);

        int tintRes = isLight ? R.color.x1 : R.color.w1;
        ColorStateList backgroundTintList = AppCompatResources.getColorStateList(host.context, tintRes);
        int textTintRes = isLight ? R.color.z1 : R.color.y1;
        ColorStateList tintList = AppCompatResources.getColorStateList(host.context, textTintRes);
        // 设置字号
        applyFontSizeColors(textColor, tintRgb);
        // 设置行距
        applyLineSpaceColors(textColor, backgroundTintList, tintList);
        // 设置动画模式
        applyAnimModeColors(textColor, backgroundTintList, tintList);
        // 设置自定义页面样式
        applyCustomStyleColors(textColor, backgroundTintList, tintList, !isLight);

        int dividerColor = ReaderThemeUtils.getDividerColor();

        // 分割线
        View aniModeDivier = rootView.findViewById(R.id.m6);
        View topDivider = rootView.findViewById(R.id.k6);
        View bottomDivider = rootView.findViewById(R.id.l6);
        TextView pageStyleTitle = rootView.findViewById(R.id.c9);
        pageStyleTitle.setTextColor(textColor);

        // headerView is assigned only in setupMenu.
        headerView.setBackgroundColor(dividerColor);
        aniModeDivier.setBackgroundColor(dividerColor);
        topDivider.setBackgroundColor(dividerColor);
        bottomDivider.setBackgroundColor(dividerColor);


        TextView mAutoPlay = rootView.findViewById(R.id.V8);
        mAutoPlay.setTextColor(textColor);

        // Relabels the auto read row and re-enables the mode views; this needs menuListener to be
        // set.
        toggleAutoRead(mAutoPlay);

        refreshFontSizeText();

        refreshFontNameText();
        // 更多设置
        TextView settingsModeRow = rootView.findViewById(R.id.X8);
        settingsModeRow.setTextColor(textColor);

    }

    /**
     * 刷新字号颜色及增减按钮状态
     */
    public final void refreshFontSizeButtons() {

        // Theme colors are refreshed before they are read, so this pass uses the current theme.
        ReaderThemeUtils.refreshColors();
        int fontSizeColor = ReaderThemeUtils.getFontSizeTextColor();
        int textSizeIndex = (int) CommonConfig.getTextSize();
        TextView fontSize = rootView.findViewById(R.id.ad);
        ImageView decreaseIcon = rootView.findViewById(R.id.c5);
        ImageView increaseIcon = rootView.findViewById(R.id.d5);
        View decreaseButton = rootView.findViewById(R.id.cd);
        View increaseButton = rootView.findViewById(R.id.dd);

        int colorSettings = ReaderThemeUtils.getDisabledIconColor();
        ColorStateList colorEnable = ColorStateList.valueOf(ReaderThemeUtils.getEnabledIconColor());
        fontSize.setTextColor(fontSizeColor);

        // Compares the truncated size with the float bounds. With a minimum of 12, a size of 12.8
        // truncates to 12 and disables decrease; with a maximum of 30, a size of 29 keeps increase
        // enabled.
        float curSize = textSizeIndex;

        float m = minTextSize;
        float m2 = maxTextSize;

        if (curSize <= m) {
            // At a limit the icon gets the disabled color and its button is disabled; otherwise
            // the enabled color and state are restored. The buttons are null-checked but the icons
            // and the size text must exist.
            ColorStateList colorDisEnable = ColorStateList.valueOf(colorSettings);
            ImageViewCompat.setImageTintList(decreaseIcon, colorDisEnable);
            if (decreaseButton != null) {
                decreaseButton.setEnabled(false);
            }
        } else {
            ImageViewCompat.setImageTintList(decreaseIcon, colorEnable);
            if (decreaseButton != null) {
                decreaseButton.setEnabled(true);
            }
        }
        if (curSize >= m2) {
            ColorStateList colorDisEnable = ColorStateList.valueOf(colorSettings);
            ImageViewCompat.setImageTintList(increaseIcon, colorDisEnable);
            if (increaseButton != null) {
                increaseButton.setEnabled(false);
            }
        } else {
            ImageViewCompat.setImageTintList(increaseIcon, colorEnable);
            if (increaseButton != null) {
                increaseButton.setEnabled(true);

            }
        }
    }

    /**
     * 刷新字体名称，名称较长时缩小字号
     */
    public void refreshFontNameText() {
        // The text is set even when the name is empty, but then the method returns before
        // resizing, so the previous text size stays.
        String mFontName = CommonConfig.getFontUsedStr();
        fontNameText.setText(mFontName);
        if (TextUtils.isEmpty(mFontName)) {
            return;
        }
        // Names longer than 4 characters use 10 and shorter ones use 14, in sp units of
        // TextView.setTextSize(float); for example a six-character name gets 10 and a
        // three-character name gets 14.
        int baseLength = 4;
        float baseSize = 14;
        float lengthSize = 10;
        float mSize;
        int mLength = mFontName.length();
        if (mLength > baseLength) {
            mSize = lengthSize;
        } else {
            mSize = baseSize;
        }
        fontNameText.setTextSize(mSize);
    }


    /**
     * 根据配置开关和是否已点击，更新上下翻页引导的可见性
     */
    public final void updateGuideVisibility(View rootView) {
        if (rootView == null)  return;
        View guide = rootView.findViewById(R.id.e8);
        if (guide == null) {
            return; // 控件不存在，不处理
        }
        // The guide shows only when the config object exists with isOpen true and up/down has not
        // been clicked yet. A missing object leaves isOpen at 0, and a missing or non-boolean key
        // throws JSONException, which is printed and also leaves it at 0.
        int isOpen = 0;
        JSONObject setting = ConfigManager.getInstance().getJSONObject("updownGuideSwitch", null);
        if (setting != null) {
            try {
                if (setting.getBoolean("isOpen")) {
                    isOpen = 1;
                } else {
                    isOpen = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ReaderConfig.isUpDownUseClicked() || isOpen == 0) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reports the current font name together with the book id.
     */
    public void reportFontNameClick() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bid", String.valueOf(host.bookId));
        map.put("fontName", CommonConfig.getFontUsedStr());
        RdmServiceHelper.stat("event_XB028",map);
    }

    /**
     * The size arrives already truncated by the caller's int cast.
     */
    public void reportFontSizeEvent(int fontSize) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bid", String.valueOf(host.bookId));
        map.put("fontSize", String.valueOf(fontSize));
        RdmServiceHelper.stat("event_XB029",map);
    }

    /**
     * readBg carries the page style index that setPageStyle is about to apply.
     */
    public void reportPageStyleEvent(int readBg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bid", String.valueOf(host.bookId));
        map.put("readBg", String.valueOf(readBg));
        RdmServiceHelper.stat("event_XB030",map);
    }

    /**
     * Writes the new size to CommonConfig before returning. With fontStep 2 and a minimum of 12:
     * from 16 it stores 14 and returns 0; from 14 it stores 12 and returns 1; from 13 it stores
     * the clamped 12 and returns 2. On result 2 the caller reports the clamped value to the
     * listener and shows a toast.
     */
    public int tryDecreaseFontSize(float curFontSize) {
        if ( subtractFontStep(curFontSize)  > minTextSize) {
            CommonConfig.setTextSize(subtractFontStep(curFontSize));
            return 0;
        } else if ( subtractFontStep(curFontSize) == minTextSize) {
            CommonConfig.setTextSize(subtractFontStep(curFontSize));
            return 1;
        } else {
            CommonConfig.setTextSize(minTextSize);
        }
        return 2;
    }

    /**
     * Same contract as tryDecreaseFontSize, bounded by maxTextSize: it writes the new or clamped
     * size to CommonConfig and returns 0 below the bound, 1 exactly at it and 2 when clamped.
     */
    public int tryIncreaseFontSize(float curFontSize) {
        if (addFontStep(curFontSize) < maxTextSize) {
            CommonConfig.setTextSize(addFontStep(curFontSize));
            return 0;
        } else if (addFontStep(curFontSize) == maxTextSize) {
            CommonConfig.setTextSize(addFontStep(curFontSize));
            return 1;
        } else {
            CommonConfig.setTextSize(maxTextSize);
        }
        return 2;
    }

    /**
     * Clears the view for the old styleIndex, selects the view for the new style, then stores it.
     * Values outside 0 to 9 touch no view but are still stored in styleIndex.
     */
    public final void setPageStyleSelected(int style) {

        // 清除之前的选中状态
        switch (styleIndex) {
            case 0:
                bgStyleView0.setSelected(false);
                break;
            case 1:
                bgStyleView1.setSelected(false);
                break;
            case 2:
                bgStyleView2.setSelected(false);
                break;
            case 3:
                bgStyleView3.setSelected(false);
                break;
            case 4:
                bgStyleView4.setSelected(false);
                break;
            case 5:
                bgStyleView5.setSelected(false);
                break;
            case 6:
                bgStyleView6.setSelected(false);
                break;
            case 7:
                customStyleIcon.setSelected(false);
                break;
            case 8:
               bgStyleView8.setSelected(false);
                break;
             case 9:
                bgStyleView8.setSelected(false);
                break;
        }

        switch (style) {
            case 0:
                bgStyleView0.setSelected(true);
                break;
            case 1:
                bgStyleView1.setSelected(true);
                break;
            case 2:
                bgStyleView2.setSelected(true);
                break;
            case 3:
                bgStyleView3.setSelected(true);
                break;
            case 4:
                bgStyleView4.setSelected(true);
                break;
            case 5:
                bgStyleView5.setSelected(true);
                break;
            case 6:
                bgStyleView6.setSelected(true);
                break;
            case 7:
                customStyleIcon.setSelected(true);
                break;
            case 8:
              bgStyleView8.setSelected(true);
                break;
            case 9:
                bgStyleView8.setSelected(true);
                break;
        }
        this.styleIndex = style;
    }

    /**
     * Each setter replaces the previous listener; a null textSizeListener makes both size buttons
     * do nothing.
     */
    public void setTextSizeListener(ReaderMenuCallbacks.TextSizeListener listener) {
        this.textSizeListener = listener;
    }

    public void setPageStyleListener(ReaderMenuCallbacks.PageStyleListener listener) {
        this.pageStyleListener = listener;
    }

    public void setMenuListener(ReaderMenuCallbacks.MenuActionListener listener) {
        this.menuListener = listener;
    }

    public void setAnimModeListener(ReaderMenuCallbacks.AnimModeListener listener) {
        this.animModeListener = listener;
    }

    /**
     * No clamping happens here; the try methods check the result against the bounds.
     */
    public float subtractFontStep(float size) {
        return size - fontStep;
    }

    public float addFontStep(float size) {
        return size + fontStep;
    }

    /**
     * The cast requires the host's activity to be a ReaderPageActivity; callers null-check the
     * result.
     */
    public final ReaderPageActivity getReaderPageActivity() {
        return (ReaderPageActivity) host.getActivity();
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * 横屏：字号行布局
     * 减小按钮 -- 字号数字 -- 增大按钮 -- 字体按钮
     */
    public final void layoutFontControls(View rootView) {
        // 1. 获取控件
        View changeFont = rootView.findViewById(R.id.cd);                 // 减小按钮
        View change = rootView.findViewById(R.id.ad);                // 字号数字
        View fontSize = rootView.findViewById(R.id.dd);               // 增大按钮
        View phoneChangeFont = rootView.findViewById(R.id.w3);
        View titleRoot = rootView.findViewById(R.id.G3);

        // In landscape the G3 title is hidden so the row holds only the size and font controls.
        if (titleRoot != null) {
            titleRoot.setVisibility(View.GONE);
        }
        // 2. 减小按钮：弹性宽度，右侧连接字号数字
        ConstraintLayout.LayoutParams decreaseParams = (ConstraintLayout.LayoutParams) changeFont.getLayoutParams();
        // Width 0 in ConstraintLayout means match constraints, so the button stretches between its
        // start constraint from the layout and the ad number.
        decreaseParams.width = 0;
        decreaseParams.endToStart = R.id.ad;
        changeFont.setLayoutParams(decreaseParams);


        // 3. 数字：左侧连接减小按钮，右侧连接增大按钮
        ConstraintLayout.LayoutParams numberParams = (ConstraintLayout.LayoutParams) change.getLayoutParams();
        // The number sits between the cd and dd buttons, which keeps it centered between them.
        numberParams.startToEnd = R.id.cd;
        numberParams.endToStart = R.id.dd;
        change.setLayoutParams(numberParams);

        // 4. 增大按钮：弹性宽度，左侧连接数字，右侧连接字体按钮
        ConstraintLayout.LayoutParams plusParams = (ConstraintLayout.LayoutParams) fontSize.getLayoutParams();
        // The increase button stretches from the number to w3, with 8dp kept on its start side.
        plusParams.width = 0;  // 弹性宽度
        plusParams.startToEnd = R.id.ad;
        plusParams.setMarginStart(CommonUtility.dip2px(8));  // 左侧间距
        plusParams.endToStart = R.id.w3;
        fontSize.setLayoutParams(plusParams);

        // 5. 字体按钮：弹性宽度，左侧连接增大按钮，右侧和父控件右侧连接
        ConstraintLayout.LayoutParams settingsParams = (ConstraintLayout.LayoutParams) phoneChangeFont.getLayoutParams();
        settingsParams.width = 0;  // 弹性宽度
        settingsParams.startToEnd = R.id.dd;  // 左侧连接增大按钮
        settingsParams.setMarginStart(CommonUtility.dip2px(8));
        // The font button closes the chain cd, ad, dd, w3 against the parent's end, with 8dp at
        // its start and 16dp at its end.
        settingsParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;  // 右侧和父控件右侧连接
        settingsParams.setMarginEnd(CommonUtility.dip2px(16));
        phoneChangeFont.setLayoutParams(settingsParams);
    }

    /**
     * 横屏：行距布局
     * 三个按钮弹性宽度依次排列
     */
    public final void layoutLineSpaceControls(View aniModeRow, View modSlide, View modeScroll) {
        // 左侧按钮：弹性宽度，右侧连接中间按钮
        ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) aniModeRow.getLayoutParams();
        // The ids are fixed, so callers must pass the m9, n9 and l9 views in that order; each
        // button stretches and links to the next, and the last one links to the parent's end with
        // a 16dp margin.
        leftParams.width = 0;
        leftParams.endToStart = R.id.n9;
        aniModeRow.setLayoutParams(leftParams);

        // 中间按钮：弹性宽度，右侧连接右侧按钮
        ConstraintLayout.LayoutParams middleParams = (ConstraintLayout.LayoutParams) modSlide.getLayoutParams();
        middleParams.width = 0;
        middleParams.endToStart  = R.id.l9;
        modSlide.setLayoutParams(middleParams);
        // 右侧按钮：弹性宽度，右连父布局
        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) modeScroll.getLayoutParams();
        rightParams.width = 0;
        rightParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;  // 右侧和父控件右侧连接
        rightParams.setMarginEnd(CommonUtility.dip2px(16));
        modeScroll.setLayoutParams(rightParams);
    }

    /**
     * 构建埋点属性
     */
    public Map<String, String> buildEventParams(int clickType) {
        // Every stat built here carries the host's book id as bid and the click type as a decimal
        // string in ext1.
        Map<String, String> statParams = new HashMap<>();
        statParams.put("bid", String.valueOf(host.bookId));
        statParams.put("ext1", clickType + "");
        return statParams;
    }

}
