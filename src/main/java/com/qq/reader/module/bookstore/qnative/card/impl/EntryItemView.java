/*
 * Builds one icon-and-title entry view. The constructor inflates its layout into itself and caches
 * the child views, setEntryInfo binds an IconLinkItem's title and icon, and setOnClickListener
 * stores a card listener and installs a handler that logs a stat for some item ids before routing
 * to the item's URL. setEntryInfo must run before any click, since the handler reads entryItem.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.IconLinkItem;

import card.CardEventListener;
import app.ad.route.UrlRouter;

public class EntryItemView extends RelativeLayout {

    public ImageView icon;
    public TextView title;
    public View container;
    public CardEventListener eventListener;
    public IconLinkItem entryItem;

    public EntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true the inflated views become children of this view, so initViews can
        // find them right after.
        LayoutInflater.from(context).inflate(R.layout.J2, this, true);
        initViews();
    }

    public final void initViews() {
        icon = findViewById(R.id.O6);
        title = findViewById(R.id.P6);
        container = findViewById(R.id.N6);
    }

    /**
     * Keeps the item for the click handler; a null itemInfo throws at the first getter call.
     */
    public void setEntryInfo(IconLinkItem itemInfo) {
        entryItem = itemInfo;
        entryItem.getId();
        if (!AdUtil.isNullString("")) {
            RdmServiceHelper.stat("", null);
        }
        title.setText(entryItem.getTitle());
        ImageLoader2.loadImage(getContext(), entryItem.getIcon(),
            icon, ImageLoader2.getDefaultOptions());
    }

    /**
     * This overload takes a CardEventListener, so it does not replace View.setOnClickListener; the
     * handler goes on the child found by R.id.E3, not on this view.
     */
    public void setOnClickListener(CardEventListener viewListener) {
        eventListener = viewListener;
        ((RelativeLayout) findViewById(R.id.E3)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 2 logs an event stat and id 4 reports through the located service; every
                // other id adds no stat, and all ids then navigate.
                switch (entryItem.getId()) {
                    case 2:
                        RdmServiceHelper.stat("event_XC008", null);
                        break;
                    case 4:
                        ServiceLocator.getService(
                            TalmeRoService.class)
                            .staticsOrigin();
                        break;
                    default:
                        break;
                }
                if (!AdUtil.isNullString("")) {
                    RdmServiceHelper.stat("", null);
                }
                // eventListener is read at click time, so it must be non-null then; its activity
                // is the context used to open the item's URL.
                UrlRouter.jump(eventListener.getFromActivity(),
                    entryItem.getUrl());
            }
        });
    }

}
