/*
 * Builds a reusable empty-state panel: the constructor inflates a fixed layout into this
 * LinearLayout, caches its child views in public fields, then reads XML attributes to set texts,
 * colors, an image or animation, margins and which children show. Chainable setters that return
 * this let callers change the same children later, and setDisplayMode applies preset visibility
 * combinations. When fitToListHeight is on, the first layout pass while shown climbs to an
 * enclosing ListView and stretches the panel over the height left below its top. onLayout,
 * adjustHeightToList and onDraw share the needsHeightAdjust and heightAdjusted flags so that
 * stretch runs once and is followed by a fresh layout.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;
import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.SettingsUtils;

import com.qq.reader.common.utils.EmuiUtils;

public class EmptyView extends LinearLayout {
    public Context context;
    public View inflatedRoot;
    public View contentContainer;
    public TextView titleText;
    public TextView subtitleText;
    public TextView actionButton;
    public EffectiveAnimationView animationView;
    public boolean fitToListHeight = false;
    /**
     * Cleared on the first layout pass made while shown, so the stretch to list height is tried at
     * most once, even when that try changes nothing.
     */
    public boolean needsHeightAdjust = true;
    /**
     * Captured from getMinimumHeight at the end of applyAttributes; acts as a floor for the
     * stretched height.
     */
    public int minHeight = 0;
    /**
     * How many ancestors adjustHeightToList may still climb past; it is decremented per step and
     * nothing in this class restores it.
     */
    public int remainingParentDepth = 4;
    /**
     * Set after a stretch; onLayout then skips laying out children and onDraw consumes it to
     * request a new layout.
     */
    public boolean heightAdjusted = false;
    public int reserved = 0;
    public TextView settingButton;
    public View gradientBackground;
    /**
     * Last type stored by setAnimationByType or setAnimationByType4Hx, reported by
     * getEmptyJsonType.
     */
    public int animationType = 0;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; it must run here because the relayout after a height
        // stretch is triggered from onDraw.
        setWillNotDraw(false);
        this.context = context;
        // Must come before applyAttributes, which writes into the child fields this fills.
        initViews();
        applyAttributes(attrs);
        setGravity(Gravity.CENTER);
        // Passing a null listener still makes the view clickable, so taps on the empty area are
        // consumed here rather than reaching views behind it.
        setOnClickListener(null);
    }

    public final void initViews() {
        inflatedRoot = inflate(context, R.layout.m, this);
        contentContainer = findViewById(R.id.t);
        titleText = findViewById(R.id.v);
        subtitleText = findViewById(R.id.w);
        actionButton = findViewById(R.id.u);
        animationView = findViewById(R.id.x);
        settingButton = findViewById(R.id.y);
        gradientBackground = findViewById(R.id.h);
    }

    public final void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.a3, 0, 0);
        try {
            int displayMode = typedArray.getInt(R.styleable.n3, -1);
            String titleStr = typedArray.getString(R.styleable.d3);
            int backgroundColor = typedArray.getColor(R.styleable.j3, 0xFAFAFA);
            // Uses the attribute color, or the 0xFAFAFA default when it is absent.
            inflatedRoot.findViewById(R.id.z).setBackgroundColor(backgroundColor);
            // -1 means the attribute is absent; then child visibilities stay as the inflated
            // layout set them.
            if (displayMode != -1) {
                setDisplayMode(displayMode);
            }
            int subtitleColor = typedArray.getColor(R.styleable.g3, getResources().getColor(R.color.a));
            setTitle(titleStr);
            setSubtitleColor(subtitleColor);
            // A default of -1 is opaque white as an ARGB int.
            setTitleColor(typedArray.getColor(R.styleable.e3, -1));
            String subtitleStr = typedArray.getString(R.styleable.f3);
            String actionText = typedArray.getString(R.styleable.m3);
            String settingText = typedArray.getString(R.styleable.c3);
            setSubtitle(subtitleStr);
            setSettingButtonText(settingText);
            setActionText(actionText);
            if (typedArray.hasValue(R.styleable.l3)) {
                // Applied before the i3 and h3 attributes, so an animation set by those afterwards
                // replaces this image.
                setImageDrawable(typedArray.getDrawable(R.styleable.l3));
            }
            if (typedArray.hasValue(R.styleable.i3)) {
                animationView.setAnimation(typedArray.getResourceId(R.styleable.i3, 0));
            }
            if (typedArray.hasValue(R.styleable.h3)) {
                animationType = typedArray.getInt(R.styleable.h3, 0);
                setAnimationByType(animationType);
            }
            setFitToListHeight(typedArray.getBoolean(R.styleable.b3, false));
            Drawable bgDrawable = typedArray.getDrawable(R.styleable.o3);
            if(bgDrawable != null){
                // A supplied drawable moves the visible background onto the content container;
                // this view and the container first get the S color, then the container's
                // background is replaced by the drawable.
                setBackgroundResource(R.color.S);
                contentContainer.setBackgroundColor(getResources().getColor(R.color.S));
                contentContainer.setBackground(bgDrawable);
            }
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
            int marginLeft = typedArray.getDimensionPixelOffset(R.styleable.p3, 0);
            int marginRight = typedArray.getDimensionPixelOffset(R.styleable.q3, 0);
            // Only side margins come from attributes; top and bottom margins are forced to 0.
            contentLp.setMargins(marginLeft, 0, marginRight, 0);
            setDividerVisible(typedArray.getBoolean(R.styleable.k3, false));
            minHeight = this.getMinimumHeight();
        } finally {
            // Recycling in finally returns the TypedArray even if a setter above throws.
            typedArray.recycle();
        }
    }

    public EmptyView setActionClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        return this;
    }

    public EmptyView setActionText(CharSequence text) {
        actionButton.setText(text);
        return this;
    }

    public EmptyView setTitle(CharSequence text) {
        titleText.setText(text);
        return this;
    }

    public EmptyView setTitleColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    public EmptyView setSubtitle(CharSequence text) {
        subtitleText.setText(text);
        return this;
    }

    public EmptyView setSubtitleColor(int color) {
        subtitleText.setTextColor(color);
        return this;
    }

    public EmptyView setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
        return this;
    }

    public EmptyView setImageResource(int resId) {
        animationView.setImageResource(resId);
        return this;
    }

    public EmptyView setImageDrawable(Drawable drawable) {
        animationView.setImageDrawable(drawable);
        return this;
    }

    public EmptyView setDividerVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.s).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.s).setVisibility(View.GONE);
        }
        return this;
    }

    public EmptyView setFitToListHeight(boolean fit) {
        this.fitToListHeight = fit;
        return this;
    }

    /**
     * Each mode changes only the children it names; others keep their current visibility, e.g.
     * mode 0 hides action, subtitle and setting button but leaves the title as it was.
     */
    public EmptyView setDisplayMode(int mode) {
        switch (mode) {
            case 0:
                actionButton.setVisibility(View.GONE);
                subtitleText.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                break;
            case 1:
                subtitleText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                break;
            case 2:
                // Shows the setting button and subtitle, hides the action button, and installs a
                // listener that opens system settings.
                showSettingButton();
                break;
            case 3:
                actionButton.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                break;
            case 4:
                actionButton.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.GONE);
                break;
            case 5:
                actionButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                // Title gets 24dp side padding; its top padding is copied from the container's top
                // padding, bottom padding is kept.
                titleText.setPadding(CommonUtility.dp2px(24.0F), contentContainer.getPaddingTop(),
                        CommonUtility.dp2px(24.0F), titleText.getPaddingBottom());
                subtitleText.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                break;
            case 6:
                subtitleText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                break;
            case 7:
                actionButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.GONE);
                break;

            default:
                // Any other mode only forces title and animation visible and hides the setting
                // button.
                titleText.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.GONE);
                break;
        }
        return this;
    }

    public TextView getSettingBtn() {
        return settingButton;
    }

    public void setGradientBgVisibility(int visibility){
        gradientBackground.setVisibility(visibility);
    }

    public final void showSettingButton() {
        settingButton.setVisibility(View.VISIBLE);
        // Replaces any listener set earlier; call setSettingButtonClickListener after this to use
        // a different action.
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.openSystemSettings(context);
            }
        });
        subtitleText.setVisibility(VISIBLE);
        actionButton.setVisibility(GONE);
    }

    public EmptyView setSettingButtonClickListener(OnClickListener listener) {
        settingButton.setOnClickListener(listener);
        return this;
    }

    public EmptyView setSettingButtonText(CharSequence text) {
        settingButton.setText(text);
        return this;
    }

    public EmptyView setSettingButtonVisibility(int visibility) {
        settingButton.setVisibility(visibility);
        return this;
    }

    // Stretches this view to fill the remaining height of an enclosing ListView.
    public final void adjustHeightToList() {
        // Views not shown keep needsHeightAdjust true, so the stretch is retried on a later layout
        // once visible.
        if (!isShown()) {
            return;
        }
        needsHeightAdjust = false;
        // Sums the tops of this view and each ancestor below the ListView to get this view's
        // offset inside the list.
        int scrollOffset = getTop();
        View parentView = (View) getParent();
        // Stops at a ListView, at a parent that is not a View (such as the view root), or when the
        // climb budget runs out.
        while (!(parentView instanceof ListView) &&
                parentView instanceof View && remainingParentDepth > 0) {
            scrollOffset += parentView.getTop();
            parentView = (View) parentView.getParent();
            --remainingParentDepth;
        }
        if (parentView instanceof ListView) {
            // Example: list measured at 1000px, this view at top 100 inside a header at top 50, so
            // offset 150 and 850px remain; if this view measures 400px, the target is max(850,
            // minHeight).
            int availableHeight = parentView.getMeasuredHeight() - scrollOffset;
            if (availableHeight < getMeasuredHeight()) {
                // If less room remains than the current measured height, nothing is stretched;
                // needsHeightAdjust is already false, so no retry follows.
                return;
            }
            int targetHeight = Math.max(availableHeight, minHeight);
            getLayoutParams().height = targetHeight;
            // Both this view and the content container get the same fixed height so the content
            // fills the stretched area.
            contentContainer.getLayoutParams().height = targetHeight;
            setMinimumHeight(targetHeight);
            heightAdjusted = true;
        }
    }

    @Override public void onDraw(Canvas canvas) {
        if (heightAdjusted) {
            // Skips drawing this frame and asks for a layout so the new heights set by
            // adjustHeightToList are measured and applied.
            heightAdjusted = false;
            requestLayout();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (fitToListHeight && needsHeightAdjust) {
            adjustHeightToList();
            if (heightAdjusted) {
                // Returns without laying out children; the layout requested from onDraw lays them
                // out at the new height, and needsHeightAdjust stops a second stretch.
                return;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isShown()) {
            // While not shown, the view is measured at exactly 0 height so it takes no vertical
            // space; width is unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getEmptyJsonType(){
        return animationType;
    }

    public void setAnimationByType(int animationType){
        // Zero or negative types are ignored and leave animationType unchanged.
        if(animationType <= 0){
            return;
        }
        if(ChannelChecker.isHongxiu()){
            //红袖皮肤专用图片
            setAnimationByType4Hx(animationType);
            // That channel uses a static image per type instead of a raw animation.
            return;
        }
        // Types above 8 are stored but match no case, so res_default stays -1 and the current
        // animation is kept.
        this.animationType = animationType;
        int res_default = -1;
        switch (animationType){
            case 1:
                // Each type picks one raw resource for day and another for night mode; types 1 and
                // 4 to 8 share the same pair.
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
            case 2:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.c;
                } else {
                    res_default = R.raw.d;
                }
                break;
            case 3:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.e;
                } else {
                    res_default = R.raw.f;
                }
                break;
            case 4:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
            case 5:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
            case 6:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
            case 7:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
            case 8:
                if (!EmuiUtils.isNightMode(getContext())){
                    res_default = R.raw.a;
                } else {
                    res_default = R.raw.b;
                }
                break;
        }
        // Resource ids are positive, so this only skips the unmatched -1 case.
        if(res_default > 0){
            animationView.setAnimation(res_default);
        }
    }

    public void setAnimationByType4Hx(int animationType){
        this.animationType = animationType;
        int res_default = -1;
        switch (animationType){
            case 1:
                res_default = R.drawable.t;
                break;
            case 2:
                res_default = R.drawable.u;
                break;
            case 3:
                res_default = R.drawable.t;
                break;
            case 4:
                res_default = R.drawable.t;
                break;
            case 5:
                res_default = R.drawable.t;
                break;
            case 6:
                res_default = R.drawable.t;
                break;
            case 7:
                res_default = R.drawable.t;
                break;
            case 8:
                res_default = R.drawable.t;
                break;
        }
        if(res_default > 0){
            // 24 is used as raw pixels, not converted from dp.
            int bottomMargin = 24;
            animationView.setImageResource(res_default);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)animationView.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            animationView.setLayoutParams(lp);
        }
    }
}
