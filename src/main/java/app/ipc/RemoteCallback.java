/*
 * Declares a Binder callback type whose nested Proxy wraps a remote IBinder and hands it back from
 * asBinder, while Stub fixes a transaction code of 0.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteCallback extends IInterface {
    public static abstract class Stub extends Binder implements RemoteCallback {

        public static final int TRANSACTION_CODE = 0;

        public static class Proxy implements RemoteCallback {

            /**
             * The binder given to the constructor, returned unchanged by asBinder.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
