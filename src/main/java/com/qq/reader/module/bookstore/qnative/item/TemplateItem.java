package com.qq.reader.module.bookstore.qnative.item;

import android.content.Context;
import android.view.View;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

/**
 * A row that brings its own view: an ad card placed among a list's rows, shown as the card draws
 * itself.
 */
public class TemplateItem extends AdapterItem {

    private BaseCard advCard;

    public void setAdvCard(BaseCard advCard) {
        this.advCard = advCard;
    }

    public View createView(Context context) {
        if (advCard == null) {
            return new View(context);
        }
        View view = advCard.inflateView(context);
        advCard.attachView(view);
        return view;
    }

    @Override
    public void parseData(JSONObject json) {
    }

    @Override
    public void bindView(View view, int position, String origin) {
    }
}
