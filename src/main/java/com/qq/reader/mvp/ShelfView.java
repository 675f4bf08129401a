package com.qq.reader.mvp;

import com.qq.reader.core.utils.Releasable;
import com.qq.reader.model.ShelfMark;

/**
 * View contract for the shelf screen. As a Releasable, its owner can also release it.
 */
public interface ShelfView extends Releasable {
       void hideLoading() ;
       void showError() ;
       void addMark(ShelfMark shelfMark) ;
       void setRefreshing(boolean isRefresh) ;
       void dismissDialog();

       void refreshShelf() ;
       void exitEditMode() ;
       boolean isEditMode() ;

       void showEmptyView() ;

       void onDataChanged();
       boolean isBookshelfShowing();
       void onShelfEvent();
       void onProgress(int progress);
       /** False once the app's signature differs from the one it was first run with. */
       boolean isSignatureValid();


}
