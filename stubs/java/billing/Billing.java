/*
 * Stands in for the app-store billing service, which this build cannot reach: no payment is ever
 * made, so every purchase answers unpaid. Only test code may set paid (by reflection).
 */
package billing;

import android.util.Log;

public final class Billing {

    private static boolean paid;

    private Billing() {
    }

    /**
     * Asks the store to pay for the product; true when it was paid.
     */
    public static boolean pay(String productId) {
        Log.i("Billing", productId + (paid ? " paid" : " unpaid"));
        return paid;
    }
}
