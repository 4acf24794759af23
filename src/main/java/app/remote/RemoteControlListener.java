/*
 * Declares a Binder-based listener interface and a stub whose asInterface turns an IBinder into a
 * RemoteControlListener. A binder from the same process that already implements the interface is
 * returned as is, and any other is wrapped in a proxy that exposes only the binder.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteControlListener extends IInterface {

	abstract class RemoteControlListenerStub extends Binder implements RemoteControlListener {

		private static final String DESCRIPTOR = "com.zennolor.asc.cse.lch.welleza.remotecontrol.IDppRemoteControlBtServiceListener";

		private static class RemoteControlListenerProxy implements RemoteControlListener {
			private IBinder binder;

			RemoteControlListenerProxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}
		}

		/**
		 * A null binder yields null rather than a proxy.
		 */
		public static RemoteControlListener asInterface(IBinder binder) {
			if(binder == null) {
				return null;
			}
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			return iface != null && iface instanceof RemoteControlListener
					? (RemoteControlListener) iface
					: new RemoteControlListenerProxy(binder);
		}

	}

}
