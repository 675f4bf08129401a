/*
 * Defines a four-call Binder interface that lets a client drive the TTS player service: set the
 * play info, report a state change, dismiss the notification and exit. Stub runs on the receiving
 * side. Its onTransact checks the interface token, reads the arguments in the order Proxy wrote
 * them, and calls the matching abstract method. Proxy runs on the calling side. It writes the
 * token and arguments into a Parcel, makes a synchronous transact with the matching code, and
 * rethrows any exception found in the reply. asInterface returns the local object when the binder
 * lives in the same process, and otherwise wraps it in a Proxy.
 */
package com.qq.reader.audiobook.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qq.reader.entity.audio.player.core.PlayInfo;

public interface ITtsPlayerService extends android.os.IInterface
{
  /**
   * 设置当前的播放信息
   * @param playInfo
   * @throws RemoteException
   */
  public void setPlayingInfo(PlayInfo playInfo) throws RemoteException;

  /**
   * 播放状态改变
   * @param state
   * @throws RemoteException
   */
  public void onStateChanged(int state) throws RemoteException;

  /**
   * 取消通知栏内容
   * @throws RemoteException
   */
  public void dismissNotification() throws RemoteException;
  
  /**
   * 退出服务
   * @throws RemoteException
   */
  public void exit() throws RemoteException;

  public static abstract class Stub extends android.os.Binder implements ITtsPlayerService
  {
    /**
     * Both sides must use the same descriptor, because enforceInterface on the Stub checks the
     * token that Proxy writes with writeInterfaceToken.
     */
    private static final String DESCRIPTOR = "com.qq.reader.audiobook.tts.ITtsPlayerService";
    
    /** Construct the stub at attach it to the interface. */ public Stub()
    {
        // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
        // in-process callers get the Stub itself with no Parcel round trip.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.qq.reader.audiobook.tts.ITtsPlayerService
     * interface, generating a proxy if needed.
     */
    public static com.qq.reader.audiobook.tts.ITtsPlayerService asInterface(android.os.IBinder obj)
    {
      // A null binder gives null, so callers must check the result before using it.
      if ((obj == null))
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.qq.reader.audiobook.tts.ITtsPlayerService)))
      {
        return (com.qq.reader.audiobook.tts.ITtsPlayerService) iin;
      }
      // The binder belongs to another process (or to another interface), so calls are marshalled
      // through a Proxy.
      return new com.qq.reader.audiobook.tts.ITtsPlayerService.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the standard descriptor query with this interface's name.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_setPlayingInfo:
        {
          data.enforceInterface(DESCRIPTOR);
          PlayInfo _arg0;
          // Proxy writes 1 before a present PlayInfo and 0 for null, so the flag must be read
          // before the object; a 0 yields a null argument.
          if ((0 != data.readInt()))
          {
            _arg0 = PlayInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          this.setPlayingInfo(_arg0);
          // Writes the no-exception marker that Proxy's readException expects on success.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStateChanged:
        {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          this.onStateChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_dismissNotification:
        {
          data.enforceInterface(DESCRIPTOR);
          this.dismissNotification();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_exit:
        {
          data.enforceInterface(DESCRIPTOR);
          this.exit();
          reply.writeNoException();
          return true;
        }
        
      }
      // Codes not listed above fall through to the default Binder handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes are fixed offsets from FIRST_CALL_TRANSACTION, from +0 for setPlayingInfo to +3 for
     * exit. Stub and Proxy must agree on this order.
     */
    static final int TRANSACTION_setPlayingInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_dismissNotification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_exit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    
    /**
     * Can succeed only once. A second non-null set throws IllegalStateException, while null
     * returns false and leaves the fallback unset.
     */
    public static boolean setDefaultImpl(com.qq.reader.audiobook.tts.ITtsPlayerService impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.qq.reader.audiobook.tts.ITtsPlayerService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }

    public static class Proxy implements com.qq.reader.audiobook.tts.ITtsPlayerService
    {
      /**
       * The remote binder that receives every transact from this proxy.
       */
      private android.os.IBinder mRemote;

      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override
      public void setPlayingInfo(PlayInfo playInfo) throws RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if ((playInfo != null))
          {
            data.writeInt(1);
            playInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 0 makes this a blocking call that waits for the reply Parcel.
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlayingInfo, data, reply, 0);
          // When transact returns false and a default implementation exists, the call goes to it
          // directly and the reply is not read.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPlayingInfo(playInfo);
            return;
          }
          // Rethrows an exception that the receiving side wrote into the reply; on success the
          // reply holds only the no-exception marker.
          reply.readException();
        }
        finally
        {
          // Both Parcels are recycled in finally, so they are released on the fallback return and
          // when an exception is thrown.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onStateChanged(int state) throws RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(state);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStateChanged, data, reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStateChanged(state);
            return;
          }
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void dismissNotification() throws RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_dismissNotification, data, reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dismissNotification();
            return;
          }
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void exit() throws RemoteException
      {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_exit, data, reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().exit();
            return;
          }
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Shared fallback implementation for all four proxy methods, set through
       * Stub.setDefaultImpl.
       */
      public static com.qq.reader.audiobook.tts.ITtsPlayerService sDefaultImpl;
    }

  }

  /** Default implementation for ITtsPlayerService. */
  class Default implements ITtsPlayerService {
    @Override
    public void setPlayingInfo(PlayInfo playInfo) throws RemoteException {
    }
    @Override
    public void onStateChanged(int state) throws RemoteException {
    }
    @Override
    public void dismissNotification() throws RemoteException {
    }
    @Override
    public void exit() throws RemoteException {
    }
    @Override
    public android.os.IBinder asBinder() {
      // The no-op default has no binder behind it.
      return null;
    }
  }
}
