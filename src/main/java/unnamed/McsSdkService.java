/*
 * Binder IPC contract with a single call, dispatch(Bundle), in the standard AIDL layout. Stub is
 * the service side: onTransact unpacks transaction 1 and calls the subclass's dispatch. Proxy2 is
 * the client side: it writes the Bundle into a Parcel and sends it to the remote binder.
 * asInterface chooses between them, returning the local object when the binder lives in the same
 * process. A process-wide default implementation, which can be set only once, receives the call
 * when the remote transact returns false.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface
{
  public static abstract class Stub extends Binder implements McsSdkService
  {
    public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
    public static final int TRANSACTION_dispatch = 1;

    public Stub()
    {
      attachInterface(this, "com.mcs.aidl.IMcsSdkService");
    }

    public static McsSdkService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // A non-null local interface means the binder belongs to this process, so calls go straight
      // to it without marshalling.
      IInterface localInterface = binder.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
      if ((localInterface != null) && ((localInterface instanceof McsSdkService)))
        return (McsSdkService)localInterface;
      return new McsSdkService.Stub.Proxy2(binder);
    }

    public static McsSdkService getDefaultImpl()
    {
      return McsSdkService.Stub.Proxy2.sDefaultImpl;
    }

    public static boolean setDefaultImpl(McsSdkService impl)
    {
      // Only the first non-null implementation is kept; later calls return false and change
      // nothing.
      if ((McsSdkService.Stub.Proxy2.sDefaultImpl == null) && (impl != null))
      {
        McsSdkService.Stub.Proxy2.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answers the descriptor query with the interface name.
      case 1598968902:
        reply.writeString("com.mcs.aidl.IMcsSdkService");
        return true;
      case 1:
        data.enforceInterface("com.mcs.aidl.IMcsSdkService");
        // The leading int is the null flag written by Proxy2.dispatch: 0 means a null Bundle, and
        // anything else means a Bundle follows.
        Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        dispatch(bundle);
        reply.writeNoException();
        return true;
      }
    }

    public static class Proxy2
      implements McsSdkService
    {
      public IBinder mRemote;
      public static McsSdkService sDefaultImpl;

      public Proxy2(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void dispatch(Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // transact returns false when the remote onTransact did not handle the code; in that
          // case the default implementation, if any, receives the same Bundle instead.
          boolean transacted = this.mRemote.transact(1, data, reply, 0);
          if ((!transacted) && (McsSdkService.Stub.getDefaultImpl() != null))
          {
            McsSdkService.Stub.getDefaultImpl().dispatch(bundle);
            return;
          }
          // Rethrows, in this process, an exception that the remote side wrote into the reply.
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels come from Parcel.obtain's pool and are recycled on every path, including
          // the early return to the default implementation.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.mcs.aidl.IMcsSdkService";
      }
    }
  }

  /**
   * No-op implementation that has no binder behind it.
   */
  class DefaultImpl
    implements McsSdkService
  {
    public void dispatch(Bundle bundle)
    {
    }

    public IBinder asBinder()
    {
      return null;
    }
  }

  public abstract void dispatch(Bundle bundle)
    throws RemoteException;
}
