/*
 * Menu for a single book, with a header above the rows that shows the cover, title, author,
 * progress, last-read time, file format, source and a read button, each filled by the setters
 * here. Construction adds the header before initListView sets the adapter, looks up the header
 * views, and on large screens swaps the tinted panel for a drawable over a transparent list.
 * setBookType sets bookType, which picks the labels in setProgress and setLastRead, so it has to
 * be called before them. When the layout provides a close control in the header, it dismisses the
 * dialog.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;

public class LinearMenuOfOneBook extends LinearBaseMenu {
    public View headerView;
    public View readButton;
    public ImageView coverImage;
    public TextView titleView;
    public TextView subtitleView;
    public TextView authorView;
    public TextView progressView;
    public TextView lastReadView;
    public TextView formatView;
    public TextView sourceView;
    public int bookType;
    public View typeLayout;
    public TextView extraView;

    public LinearMenuOfOneBook(Activity context) {
        super(context);

        // getLayoutResId runs here, inside the superclass-side constructor chain, so an override
        // must return its value without using its own fields, as LinearMenuOfOneBookV2 does.
        headerView = LayoutInflater.from(this.context).inflate(getLayoutResId(), null);
        readButton = headerView.findViewById(R.id.d);
        listView.addHeaderView(headerView);
        initListView();


        coverImage = headerView.findViewById(R.id.b);
        titleView = headerView.findViewById(R.id.j);
        subtitleView = headerView.findViewById(R.id.x);
        authorView = headerView.findViewById(R.id.a);
        progressView = headerView.findViewById(R.id.l);
        lastReadView = headerView.findViewById(R.id.h);
        formatView = headerView.findViewById(R.id.n);
        sourceView = headerView.findViewById(R.id.c);
        typeLayout = headerView.findViewById(R.id.G);
        extraView = headerView.findViewById(R.id.i);
        setContentView(listView);


        int backColor = context.getResources().getColor(R.color.d);
        setPanelBackgroundTintColor(backColor);
        if (ScreenModeUtils.isLargeScreen(context)) {
            setPanelBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.a, context.getTheme()));
            listView.setBackgroundColor(0);
        }
        // Optional in the layout: when present, it is made visible and closes the menu.
        View checkBox = headerView.findViewById(R.id.D);
        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(view -> dismiss());
        }
    }

    public void loadCover(Mark mark) {
        String uri = mark.getImageURI();
        final String bookName = mark.getBookName();
        ImageView coverImage = this.coverImage;
        String coverUrl;
        // Type 4 marks with book ids above 100000000 load a cover URL built from the book id, and
        // others load their image URI.
        if (mark.getType() == 4 && mark.getBookId() > 100000000L) {
            coverUrl = CommonUtility.getCoverUrl(mark.getBookId(), 7);
        } else {
            coverUrl = uri;
        }
        ImageLoader2.loadImage(context, coverUrl, coverImage, ImageLoader2.getDefaultOptions(), new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // On a failed load the format label is filled from the book name, so "novel.txt"
                // shows "TXT"; returning false leaves the rest of the failure handling to Glide's
                // default.
                setFormat(bookName);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    public void setAuthor(String author) {
        // An empty author is replaced by a default string before the prefix is added.
        if (author.length() == 0) {
            author = CommonUtility.getStringById(R.string.b);
        }
        authorView.setText(CommonUtility.getStringById(R.string.x) + author);
    }

    public void setSubtitle(boolean isSubTitleShow, String subtitle) {
        if (isSubTitleShow) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the text after the last dot, upper-cased, so "a.b.epub" gives "EPUB"; a name with no
     * dot or a trailing dot, or a null path, shows the app name instead, and the label is visible
     * in every case that reaches past the null-view check.
     */
    public void setFormat(String filePath) {
        if (formatView == null) {
            return;
        }
        String ext = null;
        if (filePath != null) {
            int p = filePath.lastIndexOf(".");
            if (p != -1) {
                ext = filePath.substring(p + 1, filePath.length());
            }
        }
        if (ext != null && ext.length() > 0) {
            formatView.setText(ext.toUpperCase());
            formatView.setVisibility(View.VISIBLE);
        } else {
            formatView.setVisibility(View.VISIBLE);
            formatView.setText(BaseApplication.getInstance().getString(R.string.app_name));
        }
    }

    public void setReadButtonVisible(boolean show) {
        // On the alternate channel the button is hidden whatever show is.
        if (ChannelChecker.isAlternateChannel()) {
            readButton.setVisibility(View.GONE);
        } else if (!show) {
            readButton.setVisibility(View.GONE);
        } else {
            readButton.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(String progress) {
        String progressLabel;
        // bookType 4 selects a different label, and every other type uses the default one.
        if (bookType == 4) {
            progressLabel = CommonUtility.getStringById(R.string.z);
        } else {
            progressLabel = CommonUtility.getStringById(R.string.B);
        }
        // An empty or null progress is replaced by a fixed unread label.
        if (TextUtils.isEmpty(progress)) {
            progress = "未读";
        }
        progressView.setText(progressLabel + progress);
    }

    public void setSource(String source) {
        // With no source, the app name is shown as the source, and the view is made visible in
        // both cases.
        if (source == null || source.length() == 0) {
            sourceView.setText(CommonUtility.getStringById(R.string.g) + BaseApplication.getInstance().getString(R.string.app_name));
        } else {
            sourceView.setText(CommonUtility.getStringById(R.string.g) + source);
        }
        sourceView.setVisibility(View.VISIBLE);
    }

    public void setLastRead(String formattedDate) {
        // An empty date leaves whatever text the view already had.
        if (TextUtils.isEmpty(formattedDate)) {
            return;
        }
        String lastReadPrompt;
        if (bookType == 4) {
            lastReadPrompt = context.getResources().getString(R.string.D);
        } else {
            lastReadPrompt = context.getResources().getString(R.string.d);
        }
        lastReadView.setText(lastReadPrompt + formattedDate);
    }

    public void setBookType(int type) {
        this.bookType = type;
        // Only type 4 shows the type layout.
        if (type == 4) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
    }


    public void setOnMenuClickListener(View.OnClickListener listener) {
        // A single listener serves both the header and the read button, so it has to tell them
        // apart by the view it receives.
        headerView.setOnClickListener(listener);
        readButton.setOnClickListener(listener);
    }

    public int getLayoutResId() {
        return R.layout.r;
    }

    /**
     * Returning false leaves only the first row with a divider in getView.
     */
    @Override
    public boolean shouldDismissOnClick() {
        return false;
    }

    public void setBookTitle(String title) {
        titleView.setText(title);
    }


}
