/*
 * Draws a progress bar whose label and tint follow an integer state, and gives it a press
 * animation. In states 1 to 3, onDraw masks the label so the part over the filled width turns
 * white. The other states fill the bar to 100 and draw one centered label, with a tint chosen for
 * each state. Touch down and up run a ValueAnimator that scales the view between 0.92 and 1, and
 * its listener works through the companion helpers and the keepAnimating flag.
 */
package com.ixlefen.cooperate.adsdk.view

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.widget.ProgressBar
import androidx.core.view.animation.PathInterpolatorCompat
import ads.AdStrategyHolder
import ads.AdTask
import ads.OpenAppClickListener
import com.qq.reader.common.utils.CommonConfig
import com.tencent.mars.xlog.Log
import com.ixlefen.cooperate.adsdk.R
import com.ixlefen.cooperate.adsdk.manager.AdManager
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean
import com.ixlefen.cooperate.adsdk.model.StrategyProperties

open class AppInstallProgressBar : ProgressBar {
    /**
     * States 1 to 10 have their own branches in onDraw; any other value, including the initial 0,
     * takes the default label. The setter locks the same monitor as setProgress and redraws the
     * view.
     */
    open var stateType: Int = 0
        @Synchronized set(state) {
            field = state
            invalidate()
        }
    /**
     * Holds the float given to setProgress, so progressWidth keeps the fraction that ProgressBar's
     * int progress drops.
     */
    private var currentProgress: Float = 0.toFloat()
    private var progressText: String = "0.0%"

    open var defaultText: String = resources.getString(R.string.r)
    private var installText: String = resources.getString(R.string.p)
    private var resumeText: String = resources.getString(R.string.h)
    private var pauseText: String = resources.getString(R.string.q)
    open var openText: String = resources.getString(R.string.i)
        set(openText) {
            field = openText
            invalidate()
        }
    open var openFinishText: String = resources.getString(R.string.j)
        set(openFinishText) {
            field = openFinishText
            invalidate()
        }
    private var installedText: String = resources.getString(R.string.k)
    open var loginText: String = getContext().getString(R.string.s)
        set(loginText) {
            field = loginText
            invalidate()
        }
    private var cancelText = getContext().getString(R.string.v)
    private var downloadFinishText = getContext().getString(R.string.w)

    /**
     * Filled width in pixels. onDraw recomputes it on every draw, and drawMaskedText uses it to
     * size the mask.
     */
    var progressWidth: Float = 0.toFloat()

    var bounds: Rect? = null
    var scratchRect: Rect? = null

    lateinit var paint: Paint
    var textColor: Int = 0
    lateinit var xfermode: PorterDuffXfermode

    private val textSize: Int = resources.getDimension(R.dimen.a).toInt()

    private var adBean: AppDownloadAdBean? = null

    private var defaultBgEmpty: Boolean = false
    private var openBgEmpty: Boolean = false
    private lateinit var context: Context

    private var textBounds = Rect()
    private var touchEnabled = true
    private var brightness: Float = 0F
    private var brightnessDown: Float = 0F
    /**
     * Holds the animated scale before it is clamped and applied. The release animation starts from
     * this value.
     */
    private var scale: Float = 0F
    private var interpolator: Interpolator = PathInterpolatorCompat.create(0.4F, 0.0F, 0.2F, 1.0F)
    private var animator: ValueAnimator? = null
    /**
     * True when a release arrived in the first 40% of the press animation. The press animation
     * then keeps running, and its listener starts the release later.
     */
    var keepAnimating: Boolean = false
        private set

    open val appPkg: String?
        get() {
            // Copied to a local because a mutable property cannot be smart-cast after a null
            // check.
            val bean = adBean
            return if (bean != null) bean.ywAppPkg else ""
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr, R.style.a) {
        this.context = context
        initPaint()
    }

    private fun setScale(scale: Float) {
        // Clamps to the press range: 0.85 becomes 0.92 and 1.1 becomes 1.0.
        val scaleInner = Math.max(0.92F, Math.min(1.0F, scale))
        this.setScaleX(scaleInner)
        this.setScaleY(scaleInner)
        invalidate()
    }

    open fun reset() {
    }

    /**
     * A release (show false) within the first 40% of a running animation's time sets keepAnimating
     * and leaves that animation running; any other call cancels it. With the 200 ms press
     * animation, a release at 50 ms keeps it running and a release at 120 ms cancels it.
     */
    fun cancelAnimationIfNeeded(show: Boolean) {
        if (animator != null && animator!!.isRunning()) {
            this.keepAnimating = !show && (animator!!.currentPlayTime < (animator!!.duration.toFloat() * 0.4F))
            if (!keepAnimating) {
                animator!!.cancel()
            }
        }
    }

    /**
     * Draws the label in textColor on the canvas and again into the blank bitmap. Then a white
     * SRC_IN rectangle from 0 to progressWidth recolors only the bitmap pixels that already hold
     * text, and the bitmap is drawn over the canvas. At width 300 and 40%, text left of x 120
     * turns white.
     */
    fun drawMaskedText(canvas: Canvas, text: String, bitmap: Bitmap, bitmapCanvas: Canvas) {
        var textX: Int = getCenteredTextX(text)
        var textY: Int = getCenteredTextY(text)
        paint.setColor(textColor)
        canvas.drawText(text, textX.toFloat(), textY.toFloat(), paint)
        bitmapCanvas.drawText(text, textX.toFloat(), textY.toFloat(), paint)

        paint.setXfermode(xfermode)
        paint.setColor(-1)
        bitmapCanvas.drawRect(RectF(0f, 0f, progressWidth, height.toFloat()), paint)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // Reset, so later draws with the shared paint do not composite with SRC_IN.
        paint.setXfermode(null)
        paint.setColor(textColor)
    }

    fun drawCompletedText(canvas: Canvas, text: String) {
        setProgress(100f)
        paint.color = -1
        applyThemeTint()
        canvas.drawText(text, getCenteredTextX(text).toFloat(), getCenteredTextY(text).toFloat(), paint)
    }

    open fun resetState() {
        updateState(false)
    }

    open fun updateState(showCheckDialog: Boolean) {
    }

    /**
     * keepAnimating is cleared first so that only cancelAnimationIfNeeded decides. If it keeps the
     * press running, no animator is built here.
     */
    fun animateState(show: Boolean) {
        keepAnimating = false
        cancelAnimationIfNeeded(show)
        if (!keepAnimating) {
            // A press takes brightness and scale from 1 to brightnessDown and 0.92 in 200 ms. A
            // release goes from the current values back to 1 in 340 ms, so an interrupted press
            // eases back from where it stopped.
            animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("brightnessHolder", if (show) 1.0F else brightness, if (show) brightnessDown else 1.0F), PropertyValuesHolder.ofFloat("scaleHolder", if (show) 1.0F else scale, if (show) 0.92F else 1.0F))
            if (animator != null) {
                animator!!.interpolator = interpolator
            }
            if (animator != null) {
                animator!!.duration = (if (show) 200 else 340).toLong()
            }
            if (animator != null) {
                animator!!.addUpdateListener { animation: ValueAnimator? ->
                    var scaleInner = animation!!.getAnimatedValue("scaleHolder") as Float
                    setScaleOf(this, scaleInner)
                    // This frame's scale is already stored, so the release started here continues
                    // from it.
                    if (isKeepAnimating(this) && show && (animation.currentPlayTime > (animation.duration.toFloat() * 0.4F))) {
                        animation.cancel()
                        runStateAnimation(this, false)
                        return@addUpdateListener
                    }
                    scaleInner = animation.getAnimatedValue("brightnessHolder") as Float
                    setBrightnessOf(this, scaleInner)
                    applyScale(this, getScaleOf(this))
                }
            }
            if (animator != null) {
                animator!!.start()
            }
        }
    }

    open fun setShowCheckNetDialogListener(listener: CheckNetDialogListener?) {
    }

    /**
     * With left alignment the bounds are relative to the drawing origin. Width 300 with bounds
     * 1..81 gives centerX 41 and x 109.
     */
    fun getCenteredTextX(text: String): Int {
        textBounds.setEmpty()
        paint.getTextBounds(text, 0, text.length, textBounds)
        return this.width / 2 - textBounds.centerX()
    }

    /**
     * Returns a baseline that centers the glyph box: bounds top -30 and bottom 0 give centerY -15,
     * so a 100 px view draws at y 65.
     */
    fun getCenteredTextY(text: String): Int {
        textBounds.setEmpty()
        paint.getTextBounds(text, 0, text.length, textBounds)
        return this.height / 2 - textBounds.centerY()
    }

    /**
     * Runs from the constructor, so an override runs before the subclass's own property
     * initializers. onDraw needs the paint and xfermode that this sets.
     */
    open fun initPaint() {
        bounds = Rect()
        scratchRect = Rect()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val colorId = R.color.l
        // applyActiveTint gives the filled track this same color, so masked text over the fill is
        // drawn white.
        textColor = this.resources.getColor(colorId)
        paint.color = textColor
        paint.textSize = textSize.toFloat()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.xfermode = null
        paint.textAlign = Paint.Align.LEFT
        paint.typeface = Typeface.DEFAULT_BOLD
    }

    open fun registerDataBinder(data: AppDownloadAdBean?, labels: List<View>?, bannerReportListener: StrategyProperties?, downloadApp: AdTask?, listener: AdStrategyHolder.Marker?) {
        // data!! throws NullPointerException when data is null.
        Log.d("AppInstallProgressBar", this.hashCode().toString() + " register DataBinder " + null + ",pkg" + data!!.ywAppPkg)
        // A platform of 0 or less takes jsDownloadApp's platform when one is present; for example,
        // 0 with a jsDownloadApp platform of 3 gives 3.
        val platform = if (data.platform <= 0 && data.jsDownloadApp != null) {
            data.jsDownloadApp!!.platform

        } else {
            data.platform
        }
        AdManager.getInstance().getAdManager(platform)
        Log.d("AppInstallProgressBar", this.hashCode().toString() + " register new binder  " + null + ",pkg" + data.ywAppPkg)
    }

    open fun registerBinder(data: AppDownloadAdBean?, labels: List<View>?, downloadApp: AdTask?, listener: AdStrategyHolder.Marker?) {
        registerDataBinder(data, labels, null, downloadApp, listener)
    }

    open fun setStatExtraMap(map: Map<String, String>?) {}

    open fun setReportShowFromOut(reportShowFromOut: Boolean) {

    }

    open fun setDownloadListener(listener: AdStrategyHolder.Marker?) {

    }

    open fun setAdStatusListener(listener: AdStrategyHolder.Marker?) {
    }

    open fun setDisableReportOppoShow(disableReportOppoShow: Boolean) {
    }

    open fun setOpenAppClickListener(openAppClickListener: OpenAppClickListener?) {

    }

    open fun setDisableReportEvent(disableReportEvent: Boolean) {
    }

    open fun setDefaultBgEmpty(defaultBgEmpty: Boolean) {
        this.defaultBgEmpty = defaultBgEmpty
    }

    open fun setOpenBgEmpty(openBgEmpty: Boolean) {
        this.openBgEmpty = openBgEmpty
    }

    open fun pause() {

    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("AppInstallProgressBar", "onAttachedToWindow " + this.hashCode() + ", mDataBinder =" + null)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("AppInstallProgressBar", "onDetachedFromWindow " + this.hashCode() + ", mDataBinder =" + null)
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // createBitmap throws for a zero size, so an unmeasured view only logs.
        if (getWidth() > 0 && getHeight() > 0) {
            applyActiveTint()
            // Width 300 at progress 40.0 gives 120 px.
            progressWidth = width.toFloat() * this.currentProgress / 100.0f
            var bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            var bitmapCanvas = Canvas(bitmap)
            // Text and tint depend on the state set through setStateType
            when (this.stateType) {
                1 ->

                    drawMaskedText(canvas, pauseText, bitmap, bitmapCanvas)
                2 ->

                    drawMaskedText(canvas, installText, bitmap, bitmapCanvas)
                3 ->

                    drawMaskedText(canvas, progressText, bitmap, bitmapCanvas)
                // States 4, 8 and 9 fill the bar and draw a white label on the active tint set
                // above.
                4 -> {
                    setProgress(100f)
                    paint.color = -1
                    canvas.drawText(resumeText, getCenteredTextX(resumeText).toFloat(), getCenteredTextY(resumeText).toFloat(), paint)
                }
                // With openBgEmpty, both tracks share one color and the label stays in textColor.
                // The default branch makes the same choice using defaultBgEmpty.
                5 -> {
                    setProgress(100F)
                    if (openBgEmpty) {
                        paint.color = textColor
                        applyPausedTint()
                    } else {
                        paint.color = -1
                        applyActiveTint()
                    }
                    canvas.drawText(openText, getCenteredTextX(openText).toFloat(), getCenteredTextY(openText).toFloat(), paint)
                }
                6 ->

                    drawCompletedText(canvas, openFinishText)
                7 ->

                    drawCompletedText(canvas, installedText)
                8 -> {
                    setProgress(100f)
                    paint.color = -1
                    canvas.drawText(loginText, getCenteredTextX(loginText).toFloat(), getCenteredTextY(loginText).toFloat(), paint)
                }
                9 -> {
                    setProgress(100f)
                    paint.color = -1
                    canvas.drawText(cancelText, getCenteredTextX(cancelText).toFloat(), getCenteredTextY(cancelText).toFloat(), paint)
                }
                10 ->

                    drawCompletedText(canvas, downloadFinishText)
                else -> {
                    setProgress(100F)
                    if (defaultBgEmpty) {
                        paint.color = textColor
                        applyPausedTint()
                    } else {
                        paint.color = -1
                        applyActiveTint()
                    }
                    canvas.drawText(defaultText, getCenteredTextX(defaultText).toFloat(), getCenteredTextY(defaultText).toFloat(), paint)
                }
            }

        } else {
            Log.e("AppInstallProgressBar", "width <= 0 || height <= 0")
        }
    }

    /**
     * An input of 42.7 stores 42.7, shows "42.7%" and passes 42 to ProgressBar. String.format uses
     * the default locale, so the separator can be a comma.
     */
    @Synchronized
    open fun setProgress(progress: Float) {
        this.currentProgress = progress
        this.progressText = String.format("%.1f%%", progress)
        super.setProgress(progress.toInt())
    }

    /**
     * Both tracks get the same color, so the bar looks empty at any progress.
     */
    fun applyPausedTint() {
        this.progressTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.s))
        this.progressBackgroundTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.s))
    }

    /**
     * The fill color follows CommonConfig.isNightMode; the background track matches the one from
     * applyPausedTint.
     */
    fun applyThemeTint() {
        if (CommonConfig.isNightMode) {
            this.progressTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.q))
        } else {
            this.progressTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.p))
        }
        this.progressBackgroundTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.s))
    }

    fun applyActiveTint() {
        this.progressTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.l))
        this.progressBackgroundTintList = ColorStateList.valueOf(this.getResources().getColor(R.color.n))
    }

    /**
     * Animates only when the view is enabled, clickable and touchEnabled. CANCEL is treated like
     * UP so the view returns to full size, and the event always goes on to ProgressBar.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled && touchEnabled && isClickable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> animateState(true)

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> animateState(false)
            }

        }
        return super.onTouchEvent(event)
    }

    open fun canShowCheckNetDialog(): Boolean {
        return false
    }

    /**
     * The states onDraw shows while the app's download runs: 1 (the pause text) and 3 (the
     * progress text).
     */
    open fun isDownloading(): Boolean {
        return stateType == 1 || stateType == 3
    }

    interface CheckNetDialogListener {
        fun onShow()
        fun onDismiss()
    }

    /**
     * The animator's update listener reads and writes scale, brightness and keepAnimating only
     * through these helpers.
     */
    companion object {
        private fun getScaleOf(dragView: AppInstallProgressBar): Float {
            return dragView.scale
        }

        /**
         * Only stores the value; applyScale clamps and applies it.
         */
        private fun setScaleOf(dragView: AppInstallProgressBar, scale: Float): Float {
            dragView.scale = scale
            return scale
        }

        private fun isKeepAnimating(dragView: AppInstallProgressBar): Boolean {
            return dragView.keepAnimating
        }

        private fun runStateAnimation(dragView: AppInstallProgressBar, show: Boolean) {
            dragView.animateState(show)
        }

        private fun setBrightnessOf(dragView: AppInstallProgressBar, brightness: Float): Float {
            dragView.brightness = brightness
            return brightness
        }

        private fun applyScale(dragView: AppInstallProgressBar, scale: Float) {
            dragView.setScale(scale)
        }
    }
}
