package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.listener.CountProvider;
import app.welfare.WelfareDialogManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.utils.DarkModeUtils;
import com.qq.reader.module.bookstore.qnative.fragment.BookDetailFragment;
import com.qq.reader.module.bookstore.qnative.item.IntroInfoParser;
import com.qq.reader.module.bookstore.qnative.page.impl.BookDetailPage;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

@Route(path = "/bookStoreV2/BookStoreService")
public class BookStoreServiceImpl implements BookStoreService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showCopyRightDialog(Activity activity,Object dataProvider) {
        // Only a BookDetailPage supplies the book info; any other object, including null, returns
        // without a dialog.
        JSONObject bookInfo = null;
        if (dataProvider instanceof BookDetailPage) {
            bookInfo = ((BookDetailPage)dataProvider).getBookInfoWithExtras();
        } else if (dataProvider instanceof BookDetailPage) {
            bookInfo = ((BookDetailPage)dataProvider).getBookInfoWithExtras();
        } else {
            return;
        }

        IntroInfoParser parser = new IntroInfoParser();
        parser.parseData(bookInfo);

        ReaderBottomSheetDialog dialog = new ReaderBottomSheetDialog(activity, com.qq.reader.bookstore.R.style.BottomSheetDialogStyle);
        View containerView = LayoutInflater.from(activity)
                .inflate(com.qq.reader.bookstore.R.layout.copyright_dialog_layout, null);
        TextView mainTitle = containerView.findViewById(com.qq.reader.bookstore.R.id.main_title);
        mainTitle.setText("版权信息");

        TextView copyRightText = containerView.findViewById(com.qq.reader.bookstore.R.id.copyright_text);
        copyRightText.setText(parser.getCopyrightText());

        TextView secondTitle2 = containerView.findViewById(com.qq.reader.bookstore.R.id.second_title2);
        secondTitle2.setText(parser.getSubTitle());

        TextView secondTitle1 = containerView.findViewById(com.qq.reader.bookstore.R.id.second_title1);
        // Combines the declaration string, formatted with the app name, and the statement string
        // on two lines.
        secondTitle1.setText(activity.getString(com.qq.reader.bookstore.R.string.copyright_declaration, activity.getString(com.qq.reader.bookstore.R.string.app_name)) + "\n" + activity.getString(com.qq.reader.bookstore.R.string.copyright_statement));

        LinearLayout licensedInfoContainer =  containerView.findViewById(com.qq.reader.bookstore.R.id.licensed_info_container);

        AppCompatImageView mLeftIcon =  containerView.findViewById(com.qq.reader.bookstore.R.id.left_icon);
        View mDivider = containerView.findViewById(com.qq.reader.bookstore.R.id.divider);
        AppCompatImageView mRightIcon =  containerView.findViewById(com.qq.reader.bookstore.R.id.right_icon);
        ReaderTextView mAboutCopyRight =  containerView.findViewById(com.qq.reader.bookstore.R.id.about_copyright);

        // Night mode picks the night icon and divider colour; the same check is repeated for each
        // view.
        mLeftIcon.setBackgroundResource(DarkModeUtils.isNightMode(activity) ? com.qq.reader.bookstore.R.drawable.copyright_left_icon_night : com.qq.reader.bookstore.R.drawable.copyright_left_icon);
        mDivider.setBackgroundColor(activity.getResources().getColor(DarkModeUtils.isNightMode(activity) ? com.qq.reader.bookstore.R.color.divider_color_night : com.qq.reader.bookstore.R.color.divider_color));
        if (isLicensedType(parser.getLicenseType())) {
            copyRightText.setVisibility(View.GONE);
            licensedInfoContainer.setVisibility(View.VISIBLE);

            if (parser.getLicenseType() == 1) {
                mLeftIcon.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mLeftIcon.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }

        } else {
            // In this branch the icons and divider keep the visibility set in the layout.
            copyRightText.setVisibility(View.VISIBLE);
            mAboutCopyRight.setVisibility(View.VISIBLE);
            licensedInfoContainer.setVisibility(View.GONE);
        }

        // The close button is looked up by an id from the bookshelf export resources, and if it
        // isn't found the dialog simply has no close button.
        View mCloseBtn = containerView.findViewById(com.qq.reader.bookshelf.export.R.id.close_btn);
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mCloseBtn.setOnClickListener(v -> dismissDialog(dialog, v));
        }
        dialog.setContentView(containerView);
        // An exception from show is logged and swallowed, so callers never see it.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.printErrStackTrace("BookStoreServiceImpl", e, null, null);
        }
    }

    private static void dismissDialog(ReaderBottomSheetDialog dialog , View v) {
        dialog.dismiss();
    }

    /**
     * True only for license types 1 and 2.
     */
    public boolean isLicensedType(int type) {
        return type == 1 || type == 2;
    }

    @Override
    public void showUserRewardReceiveDialog(ReaderBaseActivity activity, String type,String content,String url,CountProvider countProvider) {
        // All popup work is done by WelfareDialogManager.
        WelfareDialogManager.getInstance().fetchWelfarePopup(activity,type,content,url,countProvider);
    }

    @Override
    public void destroyRewardReceiveDialog() {
        WelfareDialogManager.getInstance().release();
    }

    @Override
    public void onBookDetailPreRemove(Fragment fragment) {
        // Any other fragment, including null, is ignored.
        if(fragment instanceof BookDetailFragment){
                ((BookDetailFragment) fragment).onPreRemove();
        }
    }

    @Override
    public void notifyDownloadable(Fragment fragment, boolean isEnabled) {
        // Only a BookDetailFragment receives the flag; other fragments are ignored.
        if(fragment instanceof BookDetailFragment){
            ((BookDetailFragment) fragment).setDownloadable(isEnabled);
        }
    }
}
