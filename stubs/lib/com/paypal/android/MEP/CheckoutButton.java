// Stand-in for PayPal MEP's CheckoutButton (com.paypal.android.MEP.CheckoutButton): the button that starts a checkout.
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

    public CheckoutButton(Context context) {
        super(context);
        setText("Pay with PayPal");
    }
}
