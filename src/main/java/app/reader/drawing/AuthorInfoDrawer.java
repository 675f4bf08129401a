/*
 * Draws the author block for a chapter resource: a background band, an avatar with a narrow accent
 * bar on its left, the author's name beside it, and a right-aligned label with a small icon. The
 * constructor loads default drawables, a color and a size. applyStyle recolors the private paint,
 * the band and both icons from the style's text color. draw then lays everything out relative to
 * the resource's top, using the caller's paint only for the band (its color is restored
 * afterwards) and its own authorPaint for text. When the book has an author id, the avatar square
 * is also registered as a hit area.
 */
package app.reader.drawing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.R;

import com.qq.reader.talmero.fileparse.BookFileSource;
import format.epub.view.ZLTextElementAreaArrayList;
import page.BookResource;
import paging.ChapterContent;
import reader.layer.ReaderLayerManager;
import hittest.HitTestArea;
import hittest.HitTestRegistry;
import appearance.ReaderTheme;
import graphics.ColorUtils;

/**
 * 小说中作家头像及作家的话的区域绘制工具类
 */

public class AuthorInfoDrawer extends BaseElementDrawer {
  /**
   * Fallback avatar, drawn whenever the book is null or has no author icon drawable.
   */
  public Drawable defaultAvatar;
  /**
   * This icon and accentBar are replaced by their tinted results on each applyStyle call.
   */
  public Drawable talkIcon;
  public Drawable accentBar;
  
  /**
   * Private paint for the name and label, so the caller's paint only ever carries the band color.
   */
  public Paint authorPaint = new TextPaint();
  /**
   * Reused rectangle holding the avatar bounds handed to the hit area.
   */
  public Rect textBounds = new Rect();

  /**
   * Band color: a resource color at first, then derived from the style's text color in applyStyle.
   */
  public int backgroundColor;
  /**
   * Pixel size from the r0 dimension, used for both the author name and the label.
   */
  public int textSize;

  public AuthorInfoDrawer(Context context, ReaderTheme theme) {
    super(context, theme);
    defaultAvatar = context.getResources().getDrawable(R.drawable.i);
    talkIcon = context.getResources().getDrawable(R.drawable.K);
    accentBar = context.getResources().getDrawable(R.drawable.J);

    authorPaint.setAntiAlias(true);
    authorPaint.setDither(false);

    backgroundColor = context.getResources().getColor(R.color.s);
    textSize = context.getResources().getDimensionPixelSize(R.dimen.r0);
  }

  @Override
  public void applyStyle(Context context, TextPaint paint, TextStyle style) {
    authorPaint.setColor(style.textColor);
    backgroundColor = ColorUtils.mixColor(style.textColor, 0.04f);
    accentBar = tint(accentBar, style.textColor);
    talkIcon = tint(talkIcon, style.textColor);
    super.applyStyle(context, paint, style);
  }

  @Override
  public void draw(QRBook qrBook, ChapterContent content, ReaderLayerManager layerManager,
      TextPaint paint, float left, float top, float bottom, int width, int height,
      ZLTextElementAreaArrayList areas, HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    // 绘制背景
    BookResource iterator = content.getResource();
    // The resource top is relative; adding it gives the absolute y that every later element is
    // placed from.
    top += iterator.getTop();

    // The caller's color is saved so the band leaves the paint unchanged; the same saved value
    // later seeds the label color.
    int color = paint.getColor();
    paint.setColor(backgroundColor);
    // The band covers the full given width and the resource's height, starting at its absolute
    // top.
    RectF rect = new RectF(left, top, left + width, top + iterator.getHeight());
    canvas.drawRect(rect, paint);
    paint.setColor(color);

    //绘制作者信息
    authorPaint.setStyle(Paint.Style.FILL);

    //头像与信息距离顶部的距离
    float deltaY = CommonUtility.dpToPx(12f);
    // 头像与信息距离边框的距离
    float deltaX = CommonUtility.dpToPx(16f);

    authorPaint.setTextSize(CommonUtility.dpToPx(14f));
    String authorId = null;
    float authorTextTop = top + deltaY;
    float authorTextLeft = left + deltaX;
    int authorIconWidth = CommonUtility.dpToPx(28f);
    int authorIconHeight = CommonUtility.dpToPx(28f);

    // Prefer the book's own author icon; a null book or a null icon falls back to defaultAvatar.
    Drawable avatar = defaultAvatar;
    if (qrBook != null && qrBook.getAuthorIconDrawable() != null) {
      avatar = qrBook.getAuthorIconDrawable();
    }

    if (qrBook != null && !TextUtils.isEmpty(qrBook.getAuthorId())) {
      authorId = qrBook.getAuthorId();
    }

    // 画圆形头像图标
    int l = (int) authorTextLeft;
    int t = (int) authorTextTop;
    // The avatar is a 28dp square whose top-left corner sits 16dp right of left and 12dp below the
    // resource top.
    avatar.setBounds(
        l,
        t,
        l + CommonUtility.dpToPx(28f),
        t + CommonUtility.dpToPx(28f));
    avatar.draw(canvas);

    // 画左侧的颜色线
    accentBar.setBounds(
        (int) (left),
        (int) (authorTextTop),
        (int) (left) + CommonUtility.dpToPx(6f),
        (int) (authorTextTop) + CommonUtility.dpToPx(28f));

    // The bar spans the avatar's vertical extent, is 6dp wide and sits flush with the block's left
    // edge.
    accentBar.draw(canvas);

    // In night mode a translucent dark circle inscribed in the avatar square dims it, with a
    // radius of half the 28dp width.
    if (CommonConfig.isNightMode) {
      Paint circlePaint = new Paint();
      circlePaint.setAntiAlias(true);
      circlePaint.setColor(Color.parseColor("#77000000"));

      canvas.drawCircle(authorTextLeft + (authorIconWidth / 2),
          authorTextTop + (authorIconHeight / 2), (authorIconWidth / 2), circlePaint);
    }

    // 头像区域记录到hitRegion中
    if (!TextUtils.isEmpty(authorId)) {
      // A hit area is added only for a non-empty author id and a non-null registry, and it covers
      // exactly the avatar square.
      textBounds.set((int) (authorTextLeft), (int) (authorTextTop),
          (int) (authorTextLeft) + authorIconWidth,
          (int) (authorTextTop) + authorIconHeight);
      if (hitRegion != null) {
        HitTestArea area = new HitTestArea(textBounds) {
          @Override
          public boolean onTouchEvent(int event, ZLTextElementAreaArrayList areas, BookFileSource book,
              float rate) {
            return false;
          }

          @Override
          public void drawHotspot(Canvas canvas) {
          }
        };
        hitRegion.addArea(area);
      }
    }

    authorPaint.setStyle(Paint.Style.FILL);
    authorPaint.setTextSize(textSize);
    // This centres the name box on the avatar vertically: with an 84px avatar, ascent -38 and
    // descent 10, the box is 48 tall, authorTextY is 18px below the avatar top, and the baseline
    // (authorTextY - ascent) lands 56px below it.
    float authorNameHeight = authorPaint.descent() - authorPaint.ascent();
    // The name starts 12dp past the avatar's right edge.
    float authorTextX = authorTextLeft + authorIconWidth + CommonUtility.dpToPx(12f);
    float authorTextY = authorTextTop + (authorIconHeight - authorNameHeight) / 2;

    // 绘制作者姓名
    canvas.drawText(
        qrBook != null ? qrBook.getAuthor() : "匿名",
        authorTextX,
        authorTextY - authorPaint.ascent(),
        authorPaint);

    // 绘制“作家的话”
    String text = "作家的话";
    float textWidth = authorPaint.measureText(text);
    // Right-aligns the label against the screen width minus left and a 16dp margin; e.g. width
    // 1080, left 0, margin 48 and text 160 give x 872.
    float textX = AppConstant.screenWidth - left - CommonUtility.dpToPx(16f) - textWidth;

    // The label color is derived from the color the caller's paint had on entry, not from the
    // style.
    authorPaint.setColor(ColorUtils.mixColor(color, 0.2f));
    // The label baseline sits 4dp above the name's baseline.
    canvas.drawText(text, textX,
        authorTextY - authorPaint.ascent() - CommonUtility.dpToPx(4f),
        authorPaint);
    authorPaint.setTypeface(null);

    // 绘制“作家的话”的图标
    int iconWidth = CommonUtility.dpToPx(12f);
    int iconHeight = CommonUtility.dpToPx(12f);

    // The icon is a 12dp square ending 6dp left of the label, with its top aligned to the name
    // box; e.g. label x 872, icon 36 and gap 18 give 818.
    float iconX = textX - iconWidth - CommonUtility.dpToPx(6f);

    talkIcon.setBounds(
        (int) (iconX),
        (int) (authorTextY),
        (int) (iconX) + iconWidth,
        (int) (authorTextY) + iconHeight);

    talkIcon.draw(canvas);
  }

  /**
   * Returns the tinted drawable, or the input unchanged when color is 0 or tinting throws; callers
   * assign the result back.
   */
  public final Drawable tint(Drawable drawable, int color) {
    if (color != 0) {
      try {
        drawable = ColorUtils.tintDrawable(drawable, ColorStateList.valueOf(color));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return drawable;
  }
}
