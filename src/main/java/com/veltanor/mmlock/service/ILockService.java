/*
 * A Binder interface for the lock service, written in the AIDL pattern. Stub decodes incoming
 * transactions and calls the abstract methods, and Proxy encodes calls into Parcels for a binder
 * in another process. Both sides must agree on the descriptor string, the transaction codes and
 * the argument order: the interface token comes first, then at most one String or int. asInterface
 * returns the local Stub when the binder lives in the same process and a Proxy otherwise. All six
 * calls return nothing, block until done, and carry any service-side exception back in the reply
 * parcel.
 */
package com.veltanor.mmlock.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This interface is used to define the operations for remote access.
 */
public interface ILockService extends IInterface {

    /**
     * {@code Stub} class implements the interface {@code ILockService}.
     * It is associated with {@code Binder} which gets exposed to the client.
     */
    abstract class Stub extends Binder implements ILockService {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so a change on one side only makes every call be rejected.
         */
        private static final String DESCRIPTOR = "com.veltanor.mmlock.service.ILockService";

        /**
         * Attaches this binder to the interface descriptor.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert the binder object to an {@code ILockService}.
         */
        public static ILockService asInterface(IBinder obj) {//asInterface方法，用于将服务端的Biner对象转换为客户端所需的AIDL接口类型的对象
            if ((obj == null)) {
                return null;
            }
            //方法判断对象是否位于同一进程，在同一进程中则将其强制转化为Stub对象并返回。若位于不同进程，则使用内部类Proxy
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILockService))) {
                return ((ILockService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the binder, so it returns this, whereas Proxy returns the remote
            // binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads arguments in the order Proxy wrote them, and calls
            // the implementation. It then writes the no-exception header that Proxy's
            // readException consumes.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Descriptor queries from the framework are answered without checking a token,
                    // since none is sent with them.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    this.addEntry(packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    this.removeEntry(packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_markEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    this.markEntry(packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroyDelayAlarm: {
                    data.enforceInterface(DESCRIPTOR);
                    this.destroyDelayAlarm();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openDelayAlarm: {
                    data.enforceInterface(DESCRIPTOR);
                    int delay = data.readInt();
                    this.openDelayAlarm(delay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeDelayAlarm: {
                    data.enforceInterface(DESCRIPTOR);
                    int delay = data.readInt();
                    this.changeDelayAlarm(delay);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION; for example, openDelayAlarm
         * is FIRST_CALL_TRANSACTION + 4. Client and service need the same numbering, so inserting
         * a method in the middle would shift every later code.
         */
        static final int TRANSACTION_addEntry = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeEntry = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_markEntry = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_destroyDelayAlarm = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_openDelayAlarm = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_changeDelayAlarm = (FIRST_CALL_TRANSACTION + 5);

        /**
         * This {@code Proxy} class forwards {@code ILockService} calls to a remote binder.
         */
        private static class Proxy implements ILockService {
            /**
             * The binder of the service in the other process, through which every call is sent.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void addEntry(final String packageName) throws RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flag 0 makes this a blocking two-way call that returns only after the
                    // service's onTransact has run.
                    remote.transact(Stub.TRANSACTION_addEntry, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply; after
                    // writeNoException on the other side it only reads the success header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeEntry(final String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_removeEntry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void markEntry(final String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_markEntry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroyDelayAlarm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, which matches the Stub case that reads no argument.
                    remote.transact(Stub.TRANSACTION_destroyDelayAlarm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openDelayAlarm(final int delay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The delay travels as an int in the position where the Stub case calls
                    // readInt.
                    _data.writeInt(delay);
                    remote.transact(Stub.TRANSACTION_openDelayAlarm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeDelayAlarm(final int delay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with openDelayAlarm, the int follows the token so the Stub side reads it
                    // in the same position.
                    _data.writeInt(delay);
                    remote.transact(Stub.TRANSACTION_changeDelayAlarm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    // Public methods.
    void addEntry(final String packageName) throws RemoteException;

    /**
     * The service removes the first entry whose name matches; an unknown name changes nothing.
     */
    void removeEntry(final String packageName) throws RemoteException;

    /**
     * The service sets the matching entry to PENDING, which the polling thread treats as already
     * unlocked.
     */
    void markEntry(final String packageName) throws RemoteException;

    void destroyDelayAlarm() throws RemoteException;

    /**
     * delayMillis is in milliseconds; the service later adds it to elapsedRealtime when it
     * schedules the alarm.
     */
    void openDelayAlarm(final int delayMillis) throws RemoteException;

    void changeDelayAlarm(final int delayMillis) throws RemoteException;
}
