/*
 * Sends overlay-handle requests across a binder. Each method fills the Parcel returned by C() in a
 * fixed order: the stub's binder, a name, then either int flags or a boolean and a long, with one
 * variant adding a second binder. It passes that Parcel with a distinct transaction code (2, 4, 7
 * or 8) to A. It reads a strong binder from the returned reply, turns it into a RemoteObjectHandle
 * through RemoteObjectStub.asInterface, and recycles the reply. The write order and the codes have
 * to match what the receiving side reads.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.x_2;

import parcel.ParcelableWriter;
import remote.RemoteObjectHandle;
import remote.RemoteObjectStub;

public final class RemoteOverlayProxy extends x_2 {
	public RemoteOverlayProxy(IBinder binder, String descriptor, int code) {
		super(binder, descriptor, code);
	}

	public final RemoteObjectHandle newOverlayHandle(RemoteObjectStub stub, String name, int flags) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		p.writeInt(flags);
		Parcel reply = A(p, 2);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		// Recycling comes after the binder is read, because a recycled Parcel must not be read
		// again.
		reply.recycle();
		return result;
	}

	public final RemoteObjectHandle newOverlayHandleWithTarget(RemoteObjectStub stub, String name, int flags, RemoteObjectStub target) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		p.writeInt(flags);
		// The target binder is written last, after the flags, which keeps the first three fields
		// in the same layout as code 2.
		ParcelableWriter.writeBinder(p, target);
		Parcel reply = A(p, 8);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteObjectHandle newOverlayHandleAlt(RemoteObjectStub stub, String name, int flags) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		p.writeInt(flags);
		Parcel reply = A(p, 4);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteObjectHandle newOverlayHandleFlagged(RemoteObjectStub stub, String name, boolean enabled, long count) throws RemoteException {
		Parcel p = C();
		ParcelableWriter.writeBinder(p, stub);
		p.writeString(name);
		// The boolean goes over as an int, 1 for true and 0 for false, followed by the long, so
		// the receiver must read int then long.
		p.writeInt(enabled ? 1 : 0);
		p.writeLong(count);
		Parcel reply = A(p, 7);
		RemoteObjectHandle result = RemoteObjectStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}
}
