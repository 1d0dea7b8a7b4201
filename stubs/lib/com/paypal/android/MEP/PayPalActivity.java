// Stand-in for PayPal MEP's checkout screen (com.paypal.android.MEP.PayPalActivity): it cannot take a payment, so it tells the delegate the payment failed and ends with result code 2 (failed).
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {

    static final String EXTRA_DELEGATE = "com.paypal.android.MEP.delegate";
    static final int RESULT_FAILURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalResultDelegate delegate = (PayPalResultDelegate) getIntent().getSerializableExtra(EXTRA_DELEGATE);
        if (delegate != null) {
            delegate.onPaymentFailed("FAILURE", null, null, "unavailable", "PayPal payments are not available in this build");
        }
        setResult(RESULT_FAILURE);
        finish();
    }
}
