/*
 * Binder interface with one synchronous call, setResult(String). asInterface returns the Stub
 * object itself for an in-process binder and otherwise wraps the IBinder in a Proxy. Proxy writes
 * DESCRIPTOR and the string into a Parcel; Stub.onTransact checks that token, reads the string and
 * calls the implementer's setResult.
 */
package com.valrevia.sim.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NationResult extends IInterface{

	public void setResult(String result) throws RemoteException;

	
	public static abstract class Stub extends Binder implements NationResult{
		private static final String DESCRIPTOR = "com.valrevia.sim.aidl.NationResult";
		
		/**
		 * Proxy.setResult and onTransact must use this same code.
		 */
		static final int TRANSACTION_setResult = IBinder.FIRST_CALL_TRANSACTION ;
		
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static NationResult asInterface(IBinder obj){
			// A null binder yields null, not a Proxy.
			if(null == obj){
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			if((iin != null) && (iin instanceof NationResult)){
				return (NationResult)iin;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
				
			case TRANSACTION_setResult:
				// Throws SecurityException when the token written by the caller differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String result = data.readString();
				this.setResult(result);
				reply.writeNoException();
				return true;
		
			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements NationResult{
			
			private IBinder mRemote;
			
			Proxy(IBinder remote){
				mRemote = remote;
			}
			

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public void setResult(String result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(result);
					mRemote.transact(Stub.TRANSACTION_setResult, _data, _reply, 0);
					// Rethrows an exception the remote side wrote; writeNoException in onTransact
					// marks a successful call.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		
		}

	}

}
