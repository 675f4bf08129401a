/*
 * Builds the callback objects the reader engine relies on and installs them into the ReaderManager
 * and ReaderContext singletons. These cover font selection, opening book files as plain or
 * encrypted streams, bitmap decoding with sample sizing and Glide pool reuse, logging, saving and
 * downloading image files, and page layout. Nothing is installed until registerCallbacks runs, and
 * every callback captures this instance's context and page size. The two static stream readers
 * pull a whole InputStream into memory and serve the decoder and the file store.
 */
package app.reader.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.readpage.PageMarginCalculator;
import com.qq.reader.pluginmodule.ui.fonts.FontHelper;
import com.qq.reader.talmero.fileparse.TeaHeaderInputStream;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import app.constants2.AppPaths;
import app.playback.BookFileUtils;
import app.reader.PageLayoutProvider;
import app.reader.ReaderContext;
import app.reader.StreamFileStore;
import app.config7.ReaderConfig;
import app.engine.ReaderManager;
import app.callback.BitmapLoader;
import app.callback.FontProvider;
import app.callback.Logger;
import app.callback.StreamProvider;
import app.layout.PageRange;
import app.storage.BookPathUtil;

/**
 * 阅读器全局配置，注册 ReaderManager 与 ReaderContext 的各项回调。
 */
public class ReaderSetup {

    public final Context context;
    /**
     * Page width and height, returned as a pair by getPageOffsets after registration.
     */
    public final int pageWidth;
    public final int pageHeight;

    public ReaderSetup(Context context, int width, int height) {
        this.context = context;
        this.pageWidth = width;
        this.pageHeight = height;
    }

    /**
     * Copies the stream in 100-byte chunks and stops when read returns 0 or -1, unlike
     * readStreamBuffered, which stops only at -1; the input is left open for the caller.
     */
    public static byte[] readStreamSlow(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int read;
        while ((read = input.read(buf, 0, 100)) > 0) {
            output.write(buf, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * Copies the stream in 4096-byte chunks until end of stream; the input is left open for the
     * caller.
     */
    public static byte[] readStreamBuffered(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int read;
        while (-1 != (read = input.read(buf))) {
            output.write(buf, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * Converts dp to pixels using the display density and truncates; at density 2.0, 16 dp becomes
     * 32 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Installs every callback in sequence; the app context is set on ReaderContext before its file
     * store and page layout.
     */
    public void registerCallbacks() {
        ReaderManager.getInstance().setFontProvider(new FontProvider() {
            @Override
            public File getFontFile() {
                File font = AdSizeUtils.getCurrentFontFile();
                // If a non-system font is selected but its file is null or gone, the settings fall
                // back to the system font and the font helper is reinitialised; the file looked up
                // before the reset is still returned.
                if (!CommonConfig.SystemFont.equals(CommonConfig.getFontUsedId())) {
                    if (font == null || !font.exists()) {
                        CommonConfig.setFontUsedId(CommonConfig.SystemFont);
                        CommonConfig.setFontUsedStr(CommonConfig.SystemFontStr);
                        FontHelper.initUsedFont();
                    }
                }
                return font;
            }

            @Override
            public float getTextSize() {
                return CommonConfig.getTextSize();
            }

            @Override
            public boolean isPortrait() {
                // Orientation value 0 is treated as portrait.
                return ReaderScreenUtil.getOrientation() == 0;
            }

            @Override
            public String getSystemFontName() {
                return CommonConfig.SystemFont;
            }

            @Override
            public String getFontDir() {
                return AppPaths.txtStyleDir;
            }

            @Override
            public String getUsedFontId() {
                return CommonConfig.getFontUsedId();
            }

            @Override
            public String getFontFilePath(String fontId) {
                return FontUtils.getFontFilePath(fontId);
            }
        });

        ReaderManager.getInstance().setStreamProvider(new StreamProvider() {
            @Override
            public java.io.InputStream openStream(File file) throws IOException {
                // Unencrypted paths get a plain FileInputStream and all others a
                // TeaHeaderInputStream; the caller owns and must close the stream.
                if (!BookFileUtils.isEncrypted(file.getAbsolutePath())) {
                    return new FileInputStream(file);
                }
                return new TeaHeaderInputStream(file);
            }

            @Override
            public String getBookDir() {
                return BookPathUtil.getBookDir();
            }

            @Override
            public boolean isEncrypted(String fileName) {
                return BookFileUtils.isEncryptedName(fileName);
            }
        });

        ReaderManager.getInstance().setMarginCalculator(new PageMarginCalculator(context));

        ReaderManager.getInstance().setBitmapLoader(new BitmapLoader() {
            @Override
            public Bitmap decodeStream(java.io.InputStream stream, BitmapFactory.Options options) {
                // The whole stream is buffered first so the same bytes can be decoded twice, once
                // for bounds and once for pixels.
                byte[] data = null;
                try {
                    data = readStreamBuffered(stream);
                    // When the caller gave no target size, the bytes are decoded directly with the
                    // caller's options.
                    if (options.outHeight == 0 || options.outWidth == 0) {
                        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }
                    // A bounds-only decode gives the source size without allocating pixels.
                    BitmapFactory.Options tmp = new BitmapFactory.Options();
                    tmp.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, tmp);

                    int w = options.outWidth;
                    int h = options.outHeight;
                    // The sample size is the larger of the rounded width and height ratios; a
                    // 2000x1000 source with a 500x400 target gives sx = (int)(4.0+0.5) = 4 and sy
                    // = (int)(2.5+0.5) = 3, so inSampleSize is 4.
                    if (tmp.outHeight > options.outHeight || tmp.outWidth > options.outWidth) {
                        int sx = (int) (1.0f * tmp.outWidth / w + 0.5f);
                        int sy = (int) (1.0f * tmp.outHeight / h + 0.5f);
                        options.inSampleSize = Math.max(sx, sy);
                    } else {
                        options.inSampleSize = 1;
                    }
                    options.inScaled = true;
                    // A pooled ARGB_8888 bitmap of the target size is offered for reuse to avoid a
                    // fresh allocation.
                    options.inBitmap = Glide.get(context).getBitmapPool()
                            .get(w, h, Bitmap.Config.ARGB_8888);
                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    options.inBitmap = null;
                    if (data != null) {
                        try {
                            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        } catch (OutOfMemoryError | Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            public void clearCache() {
                // Clears Glide's in-memory cache.
                Glide.get(context).clearMemory();
            }
        });

        // Each log call swallows its own exceptions, so logging cannot throw back into the reader.
        ReaderManager.getInstance().setLogger(new Logger() {
            @Override
            public void info(String tag, String msg, boolean show) {
                try { Log.i(tag, msg, show); } catch (Exception e) { e.printStackTrace(); }
            }
            @Override
            public void debug(String tag, String msg, boolean show) {
                try { Log.d(tag, msg, show); } catch (Exception e) { e.printStackTrace(); }
            }
            @Override
            public void error(String tag, String msg, boolean show) {
                try { Log.e(tag, msg, show); } catch (Exception e) { e.printStackTrace(); }
            }
        });

        ReaderContext.getInstance().setAppContext(context);
        ReaderContext.getInstance().setFileStore(new StreamFileStore() {
            @Override
            public void save(String path, java.io.InputStream input) {
                try {
                    // Writes the whole input to path, replacing any existing file, before the
                    // image is loaded from that path.
                    try (FileOutputStream output = new FileOutputStream(new File(path))) {
                        output.write(readStreamSlow(input));
                        output.flush();
                    }
                    // Both listener methods return false, so Glide carries on with its normal
                    // failure and success handling.
                    ImageLoader2.load(context, path, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                } catch (Exception e) {
                    // Any write or load exception is printed and dropped, and the caller is not
                    // told.
                    e.printStackTrace();
                }
            }

            @Override
            public File fileFor(String posterPath) {
                try {
                    // Blocks until Glide has downloaded or found posterPath in its cache and
                    // returns the cached file, or null on execution failure or interruption; Glide
                    // rejects this blocking get on the main thread.
                    return Glide.with(context).downloadOnly().load(posterPath).submit().get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        ReaderContext.getInstance().setPageLayout(new PageLayoutProvider() {
            @Override
            public PageRange getPageAt(int width, int height) {
                // Text is laid out at a fixed 14 dp, not the user text size; the text area removes
                // 16 dp per side horizontally and 12 dp top and bottom, so at density 2.0 a
                // 1080x1920 page gives 1016x1872.
                android.text.TextPaint textPaint = new android.text.TextPaint();
                textPaint.setTextSize(dpToPx(14.0f));
                int leftRightPading = dpToPx(16.0f);
                int topBottomPading = dpToPx(12.0f);
                PageRange pageRange = new PageRange(textPaint, width - leftRightPading * 2, height - topBottomPading * 2);
                // Top and bottom margins of 24 dp and 27 dp and paragraph spacing of 34 dp are set
                // on top of the reduced area.
                pageRange.setTopMargin(dpToPx(24.0f));
                pageRange.setBottomMargin(dpToPx(27.0f));
                pageRange.setParagraphSpacing(dpToPx(34.0f));
                return pageRange;
            }

            @Override
            public int[] getPageOffsets() {
                // Width comes first, then height, both taken unchanged from the constructor.
                return new int[]{pageWidth, pageHeight};
            }

            @Override
            public float getTextSize() {
                return CommonConfig.getTextSize();
            }

            @Override
            public int getPageCount() {
                return CommonConfig.getAnimMode();
            }

            @Override
            public float getLineSpacing() {
                return ReaderConfig.getScaledTextSize(context);
            }
        });
    }
}
