/*
 * A fragment base that answers every CardEventListener callback with an empty body and reports its
 * hosting activity as the source activity. AudioReaderBaseListProviderFragment extends it.
 */
package com.qq.reader.audiobook.home.provider.base;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.fragment.BaseFragment;

import card.CardEventListener;

public class AudioReaderBaseProviderFragment extends BaseFragment implements CardEventListener {


    public void onCardsCleared() {

    }

    @Override
    public void doFunction(Bundle bundle) {

    }

    public void onCardsHidden() {

    }

    public void onCardsShown() {

    }

    @Override
    public Activity getFromActivity() {
        return getActivity();
    }
}
