/*
 * Declares the calls a bound client makes on the audio player service: handing over and moving
 * through a chapter list, transport controls, progress and buffer queries, speed, mode and scene
 * settings, and listen-time reporting. Stub is the binder the service returns from onBind; its
 * constructor registers the object under DESCRIPTOR, and asInterface finds it again through
 * queryLocalInterface. No proxy class exists, so asInterface gives null for a null binder or for
 * one that holds no local IQQPlayerService.
 */
package com.qq.reader.audiobook.player.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.qq.reader.entity.audio.player.core.SongInfo;

/**
 * What QQPlayerService offers to its clients once bound. The service runs in the app's process, so
 * a client always gets the service's own binder back from Stub.asInterface.
 */
public interface IQQPlayerService extends IInterface {

    /**
     * Returns the list last set through setList; QQPlayerService gives null before any list is set
     * and after it exits.
     */
    SongInfo[] getList() throws RemoteException;

    /**
     * In QQPlayerService the start position comes from the extras key play_pos, and nothing starts
     * playing.
     */
    void setList(SongInfo[] list, Bundle extras) throws RemoteException;

    /** Moves to a zero-based position without playing it. */
    void setPlayPos(int pos) throws RemoteException;

    /** Moves to a zero-based position and plays it. */
    void playPos(int pos) throws RemoteException;

    int getCurPos() throws RemoteException;

    int size() throws RemoteException;

    SongInfo getCurrent() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    void seek(long time) throws RemoteException;

    int getPlayState() throws RemoteException;

    boolean isPlayingOnTheSurface() throws RemoteException;

    long getCurrTime() throws RemoteException;

    long getDuration() throws RemoteException;

    long getTotalLength() throws RemoteException;

    long getBufferLength() throws RemoteException;

    long getLastPlayTimeStamp() throws RemoteException;

    void becomingnoisy() throws RemoteException;

    void changePlayerSpeed(float speed) throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    void setPlayScene(int scene) throws RemoteException;

    void reportListenTime() throws RemoteException;

    abstract class Stub extends Binder implements IQQPlayerService {
        public static final String DESCRIPTOR = "com.qq.reader.audiobook.player.core.IQQPlayerService";

        public Stub() {
            // Registering here is what lets queryLocalInterface in asInterface hand back this same
            // object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQQPlayerService) {
                return (IQQPlayerService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
