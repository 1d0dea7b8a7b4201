// Stand-in for PayPal MEP's PayPalInvoiceData (com.paypal.android.MEP.PayPalInvoiceData): the invoice's lines.
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalInvoiceData {

    private final ArrayList<PayPalInvoiceItem> invoiceItems = new ArrayList<PayPalInvoiceItem>();

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }
}
