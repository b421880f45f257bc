/*
 * Declares a Binder interface with one call, setChooseApp, which sends a string and receives a
 * string. Stub is the service side: it registers itself under DESCRIPTOR and unpacks incoming
 * transactions into setChooseApp. asInterface gives callers either the local Stub directly or a
 * Proxy that packs the argument into a Parcel and transacts it over the IBinder.
 */
package com.valrevia.sim.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NationCard extends IInterface{

	public String setChooseApp(String param) throws RemoteException;

	
	public static abstract class Stub extends Binder implements NationCard{
		private static final String DESCRIPTOR = "com.valrevia.sim.aidl.NationCard";
		
		/**
		 * Proxy sends this code and onTransact dispatches on it, so both sides must use the same
		 * value.
		 */
		static final int TRANSACTION_setChooseApp = IBinder.FIRST_CALL_TRANSACTION ;
		
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static NationCard asInterface(IBinder obj){
			if(null == obj){
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			// In the same process the local object is returned, so calls skip parceling entirely.
			if((iin != null) && (iin instanceof NationCard)){
				return (NationCard)iin;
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
				
			case TRANSACTION_setChooseApp:
				// This checks the token that Proxy wrote with writeInterfaceToken. Reads must
				// follow the write order: token first, then the string.
				data.enforceInterface(DESCRIPTOR);
				String param = data.readString();
				String result = this.setChooseApp(param);
				reply.writeNoException();
				reply.writeString(result);
				return true;
		
			default:
				break;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements NationCard{
			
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
			public String setChooseApp(String data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(data);
					mRemote.transact(Stub.TRANSACTION_setChooseApp, _data, _reply, 0);
					// Rethrows any exception the remote side reported before the result is read.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		
		}

	}

}
