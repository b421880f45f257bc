// Compile-time stand-in for Android's hidden com.android.internal.telephony.ITelephony, with
// only endCall(), which SimCardManaDialog.endPhone calls. SDK 35's interface no longer has
// endCall(); at run time android-all's ITelephony is loaded instead of this one, so the call
// throws NoSuchMethodError after the dialog's reconnect message has been sent.
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    boolean endCall() throws RemoteException;
}
