/*
 * Binder interface through which a process is told that the named database tables were
 * invalidated. Stub is the receiving side: it registers itself under DESCRIPTOR and passes the
 * table names from transaction code 1 to onInvalidated. asInterface returns the local object when
 * the binder belongs to this process and otherwise wraps it in a Proxy. Proxy writes the token and
 * the names into a parcel and sends transaction 1 one-way.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    public static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";
    void onInvalidated(String[] tables) throws RemoteException;

    public static abstract class Stub extends Binder implements MultiInstanceInvalidationCallback {

        public Stub() {
            attachInterface(this, MultiInstanceInvalidationCallback.DESCRIPTOR);
        }

        public static MultiInstanceInvalidationCallback asInterface(IBinder obj) {
            final String descriptor = MultiInstanceInvalidationCallback.DESCRIPTOR;
            if (obj == null) {
                return null;
            }
            Object queryLocalInterface = obj.queryLocalInterface(descriptor);
            // A binder from another process has no local interface, so calls to it must be
            // marshalled through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof MultiInstanceInvalidationCallback)) {
                return new Proxy(obj);
            }
            return (MultiInstanceInvalidationCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = MultiInstanceInvalidationCallback.DESCRIPTOR;
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before the
                    // table names are read.
                    data.enforceInterface(descriptor);
                    onInvalidated(data.createStringArray());
                    return true;
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements MultiInstanceInvalidationCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(MultiInstanceInvalidationCallback.DESCRIPTOR);
                    data.writeStringArray(tables);
                    // With flag 1, the one-way flag, no reply parcel is used, and transact returns
                    // without waiting for the receiver to handle the call.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    // The parcel is returned to its pool even if transact throws.
                    data.recycle();
                }
            }
        }
    }
}
