// Compile-time declaration of the phone's hidden telephony interface, with the one member the app
// calls; at run time the phone's own class is used.
package com.android.internal.telephony;

/**
 * Unlike the platform's interface, it does not extend android.os.IInterface.
 */
public interface ITelephony {
    boolean endCall();
}
