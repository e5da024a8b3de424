/*
 * Sends tile-handle requests across a binder in the same way as the overlay proxy. Both methods
 * write the stub binder, name, flags and a config binder in that order, pass them with a
 * transaction code to A, and wrap the returned strong binder with RemoteObjectStub.asInterface
 * before recycling the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.x_2;

import parcel.ParcelableWriter;
import remote.RemoteObjectHandle;
import remote.RemoteObjectStub;

public final class RemoteTileProxy extends x_2 {
	public RemoteTileProxy(IBinder binder, String descriptor, int code) {
		super(binder, descriptor, code);
	}

	public final RemoteObjectHandle newTileHandle(RemoteObjectStub stub, String name, int flags, RemoteObjectStub config) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		p.writeInt(flags);
		ParcelableWriter.writeBinder(p, config);
		Parcel reply = A(p, 2);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteObjectHandle newTileHandleAlt(RemoteObjectStub stub, String name, int flags, RemoteObjectStub config) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		p.writeInt(flags);
		ParcelableWriter.writeBinder(p, config);
		// The payload is identical to newTileHandle; only the transaction code, 3 rather than 2,
		// tells the remote side which operation to perform.
		Parcel reply = A(p, 3);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}
}
