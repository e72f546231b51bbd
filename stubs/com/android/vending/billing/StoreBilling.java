// Stand-in for the app store's in-app billing, a host service that is not rebuilt here: the full
// version is unpaid, and a purchase answers unpaid, unless a test's own call sets it owned.
package com.android.vending.billing;

public final class StoreBilling {
    private static boolean fullVersionOwned = false;

    public static boolean isFullVersionOwned() {
        return fullVersionOwned;
    }

    public static boolean purchaseFullVersion() {
        return fullVersionOwned;
    }

    public static void setFullVersionOwned(boolean owned) {
        fullVersionOwned = owned;
    }
}
