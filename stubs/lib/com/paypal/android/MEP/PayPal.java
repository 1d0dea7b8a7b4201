// Stand-in for PayPal MEP's PayPal (com.paypal.android.MEP.PayPal): billing stand-in. No payment can be made here, so every checkout ends failed (unpaid): PayPalActivity tells the delegate and returns result code 2.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

    private static PayPal instance;

    private String language;
    private int feesPayer;
    private boolean shippingEnabled;
    private boolean dynamicAmountCalculationEnabled;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appID, int server) {
        instance = new PayPal();
        return instance;
    }

    public boolean isLibraryInitialized() {
        return true;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFeesPayer(int feesPayer) {
        this.feesPayer = feesPayer;
    }

    public void setShippingEnabled(boolean shippingEnabled) {
        this.shippingEnabled = shippingEnabled;
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
        this.dynamicAmountCalculationEnabled = enabled;
    }

    public CheckoutButton getCheckoutButton(Context context, int type, int textType) {
        return new CheckoutButton(context);
    }

    /** The delegate must be Serializable: it travels to PayPalActivity in the intent. */
    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        Intent intent = new Intent(context, PayPalActivity.class);
        intent.putExtra(PayPalActivity.EXTRA_DELEGATE, (java.io.Serializable) delegate);
        return intent;
    }
}
