/*
 * Provides the base for ad list items that are bound to a recycler view holder. bindViewHolder
 * keeps the holder only through a soft reference, then runs the subclass's checkAdAvailable. If
 * the check fails, the whole item view is hidden. If it passes, the item is attached to the
 * AdConstraintLayout found in that holder. Later helpers such as findAdLayout and
 * addStyleChangeListener reach the layout again through that same reference, so they do nothing
 * once the holder has been collected. setClickListener adapts an AdInteractionListener into the
 * AdEventListener kept in adListener.
 */
package app.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;

import java.lang.ref.SoftReference;

import ads.AdEventListener;
import ads.AdInteractionListener;
import ads.StyleCallback;

public abstract class AdDataItem<T extends BaseGsonBean> {
    /**
     * Handler bound to the main thread's looper, so anything posted through it runs on the UI
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Soft reference so this item does not keep a recycled holder alive; every lookup must allow
     * for get() returning null.
     */
    public SoftReference<BaseViewHolder> holderRef;
    public Context context;
    public T data;

    public int styleType;
    public int styleVariant;

    public AdEventListener adListener;


    public AdDataItem(Context context, int styleType, int styleVariant) {
        this.context = context;
        this.styleType = styleType;
        this.styleVariant = styleVariant;
    }

    //绑定ViewHolder
    public void bindViewHolder(BaseViewHolder viewHolder) throws Exception {
        // Stored before the availability check, so checkAdAvailable and findAdLayout can already
        // reach the holder.
        holderRef = new SoftReference<>(viewHolder);
        boolean checkPass = checkAdAvailable();
        if (!checkPass) {
            // GONE rather than INVISIBLE, so an unusable ad takes no space in the list.
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            AdConstraintLayout cl = findAdLayout();
            if (cl != null) {
                // Style is pushed to the layout before the item is linked to it.
                cl.setStyleType(styleType, styleVariant);
                cl.setDataItemAdv(this);
            }
            Log.d("BaseDataItemAdv", " 当前样式展示 " + getLogTag());
        }
    }

    //校验广告的资源是否可用
    public abstract boolean checkAdAvailable() throws Exception;

    public abstract void onBindData();

    public abstract void onRecycle();

    /**
     * 是否可关闭，默认不可
     */
    public boolean isDismissable() {
        return false;
    }

    public String getLogTag() {
        return "";
    }

    public AdConstraintLayout findAdLayout() {
        // Both checks are needed: the reference may be unset before binding, or cleared by the
        // garbage collector afterwards.
        if (null != holderRef && null != holderRef.get()) {
            return (AdConstraintLayout) holderRef.get().itemView.findViewById(R.id.C);
        }
        return null;
    }


    /**
     * Yields 0 when there is no context or the lookup throws, for example on a missing resource
     * id; 0 is fully transparent in ARGB.
     */
    public int getColorSafe(int id) {
        try {
            if (context != null) {
                return context.getResources().getColor(id);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("BaseDataItemAdv", e, null, null);
        }
        return 0;
    }

    /**
     * 添加监听皮肤样式的监听/回调
     */
    public void addStyleChangeListener(StyleCallback styleCallback) {
        // The callback is dropped without notice when it is null or no ad layout is reachable, so
        // callers must bind the holder first.
        if (styleCallback != null && findAdLayout() != null) {
            findAdLayout().addStyleListener(styleCallback);
        }
    }

    /**
     * 广告的type
     */
    public abstract int getAdType();

    public SoftReference<BaseViewHolder> getHolderRef() {
        return holderRef;
    }

    public void setClickListener(AdInteractionListener listener) {
        // Each callback checks the captured listener, so passing null is allowed; onFail forwards
        // only the message, and close events are not forwarded.
        adListener = new AdEventListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onClick(int actionType) {

                if (listener != null) {
                    listener.onClick(actionType);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
    }


    public void setData(T data) {
        this.data = data;
    }
}
