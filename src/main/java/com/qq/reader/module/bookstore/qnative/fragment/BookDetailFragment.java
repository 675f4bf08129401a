package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.module.bookstore.qnative.page.impl.BookDetailPage;
import com.qq.reader.pay.PayService;

import org.json.JSONObject;

import app.bookdetail.BookDetailHandler;

/**
 * The book detail: the detail page of the book the screen was opened for ("DetailPage" and
 * URL_BUILD_PERE_BOOK_ID in its arguments) as a list of cards, and the actions its cards ask for,
 * carried out by the detail handler of the book the page loaded: the contents, reading, the
 * monthly VIP (after a login).
 */
public class BookDetailFragment extends NativePageFragmentforOther {
    public BookDetailHandler detailHandler;
    /** Whether the book may be downloaded from this page, as the bookstore service last said. */
    public boolean downloadable = true;
    /** The rent offer of a rent book, as the rent query answered: its price and days. */
    public int rentPrice;
    public int rentDays;

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // The detail screen hands its arguments over as the fragment's own.
        if (pageArgs == null) {
            pageArgs = getArguments();
        }
    }

    @Override
    public void onPageDataLoaded() {
        if (holdPage instanceof BookDetailPage) {
            JSONObject book = ((BookDetailPage) holdPage).getBookInfoWithExtras();
            if (book != null) {
                detailHandler = new BookDetailHandler(book);
            }
        }
    }

    /** The book's handler: the one of the loaded page, else one that looks the book up by its id. */
    public BookDetailHandler getDetailBookHandler() {
        if (detailHandler == null) {
            long bookId = pageArgs == null ? 0 : pageArgs.getLong("URL_BUILD_PERE_BOOK_ID");
            detailHandler = new BookDetailHandler(String.valueOf(bookId));
        }
        return detailHandler;
    }

    /** The page builds no dialog by id; its dialogs show themselves. */
    public Dialog createDialog(int id, Bundle args) {
        return null;
    }

    @Override
    public void doFunction(Bundle bundle) {
        if (bundle != null && bundle.getString("KEY_ACTION") != null) {
            handleAction(bundle);
        } else {
            super.doFunction(bundle);
        }
    }

    /** A card's action on the book ("KEY_ACTION"); any other bundle opens the page it names. */
    public void handleAction(Bundle bundle) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String action = bundle.getString("KEY_ACTION");
        if ("detail_2_chapter".equals(action)) {
            getDetailBookHandler().openChapter(activity);
        } else if ("detail_2_readerpage".equals(action)) {
            getDetailBookHandler().openBook(activity);
        } else if ("detail_2_openvip".equals(action)) {
            final String bookId = String.valueOf(pageArgs == null ? 0 : pageArgs.getLong("URL_BUILD_PERE_BOOK_ID"));
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                ServiceLocator.getService(PayService.class).openVip(activity, "1", bookId);
            } else if (activity instanceof ReaderBaseActivity) {
                ((ReaderBaseActivity) activity).setLoginNextTask(result -> {
                    if (result == 1) {
                        ServiceLocator.getService(PayService.class).openVip(activity, "1", bookId);
                    }
                });
                ((ReaderBaseActivity) activity).startLogin();
            }
        } else {
            handleArguments(bundle);
        }
    }

    /** Before the screen removes the page: its cards stop and the book's answers go nowhere. */
    public void onPreRemove() {
        onPageHide();
        if (detailHandler != null) {
            detailHandler.setListener(null);
        }
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public static void setRentPrice(BookDetailFragment fragment, int price) {
        fragment.rentPrice = price;
    }

    public static void setRentDays(BookDetailFragment fragment, int days) {
        fragment.rentDays = days;
    }

    public static android.os.Handler getUiHandler(BookDetailFragment fragment) {
        return fragment.uiHandler;
    }
}
