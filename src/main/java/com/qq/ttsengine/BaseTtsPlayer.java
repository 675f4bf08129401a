package com.qq.ttsengine;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import speech.TtsDataHolder;
import tts.facade.SpeakShowHandler;
import ttshost.TtsStateHost;
import ttsstate.EngineInitListener;
import ttsstate.InitialState;
import ttsstate.TtsState;
import voice.TtsVoice;

/**
 * A read-aloud engine of the plugin kind (the Baidu plugin, the AI engine): it reads the buffers
 * its sentence queue hands it and moves through the states of ttsstate (initial, engine init,
 * data request, playing, paused, resuming, stopped) on the events changeState gets.
 */
public abstract class BaseTtsPlayer implements TtsEngine, DataDest {

    protected Context mContext;
    protected TtsListener mListener;
    protected SpeakShowHandler mShowHandler;
    protected DataSource mSource;
    protected DataProducer mProducer;
    /** The buffer being read (type 2), or why there is none (1: no more, 3: being prepared). */
    protected TtsDataHolder mCurResult;
    protected TtsState mCurState = new InitialState();
    protected TtsVoice mCurSpeaker;
    protected boolean mEngineInited;
    protected boolean mDataSatisfied;
    protected String mBid;
    protected String mCid;

    private final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();

    public BaseTtsPlayer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBid() {
        return mBid;
    }

    public void setBid(String bid) {
        mBid = bid;
    }

    public void setDataSource(DataSource source) {
        mSource = source;
    }

    public void setDataProducer(DataProducer producer) {
        mProducer = producer;
        if (mSource != null) {
            mSource.setDataProducer(producer);
        }
        if (producer != null) {
            producer.setDataSource(mSource);
        }
    }

    public TtsState getCurState() {
        return mCurState;
    }

    public int getState() {
        return mCurState.getStateCode();
    }

    public LiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public void changeState(int event) {
        changeState(event, null);
    }

    /** Moves to the state the event leads to, entering it when it is a new one. */
    public void changeState(int event, TtsStateHost host) {
        TtsState next = mCurState.advance(this, event);
        next.setHost(host);
        boolean entered = next != mCurState;
        mCurState = next;
        stateLiveData.postValue(next.getStateCode());
        if (entered) {
            next.onEnter(this);
        }
    }

    /** Takes the next buffer; with none left the listener hears that the text has ended. */
    @Override
    public void play() {
        mCurResult = mSource == null ? new TtsDataHolder() : mSource.nextData();
        if (mSource == null) {
            mCurResult.setType(1);
        }
        if (mCurResult.getType() == 1 && mListener != null) {
            mListener.sourceEnd();
        }
    }

    @Override
    public DataSource getDataSource() {
        return mSource;
    }

    @Override
    public TtsListener getListener() {
        return mListener;
    }

    @Override
    public boolean isEngineInited() {
        return mEngineInited;
    }

    @Override
    public void installApk() {
        if (mListener != null) {
            mListener.installApk();
        }
    }

    @Override
    public boolean isDataSatisfied() {
        return mDataSatisfied;
    }

    /** Data arrived: a player waiting for it starts reading. */
    @Override
    public void prepared() {
        mDataSatisfied = true;
        if (mCurState.getStateCode() == 6) {
            changeState(2);
        }
    }

    public abstract void initEngine();

    @Override
    public abstract void initEngine(EngineInitListener callback);

    public abstract void destroy();

    public abstract void repeat();

    public abstract void speechNext();

    public abstract boolean setSpeed(int speed);

    public abstract boolean setVoice(TtsVoice voice);

    public abstract boolean setVoice(String voice);

    public abstract String getCurVoice();

    public abstract List<TtsVoice> getVoices();

    public abstract int getTTSType();

    public abstract String getEngineTag();

    public abstract int getEngineType();

    public abstract boolean needPreload();

    public abstract boolean isSupportVoice(TtsVoice voice);

    /** The reading mode changed (0 smart, else offline voices only). */
    public abstract boolean onSpeechMixModeChanged(int lineModel);
}
