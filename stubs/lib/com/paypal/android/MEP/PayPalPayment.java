// Stand-in for PayPal MEP's PayPalPayment (com.paypal.android.MEP.PayPalPayment): what a checkout would charge.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {

    private String currencyType;
    private String recipient;
    private BigDecimal subtotal;
    private int paymentType;
    private PayPalInvoiceData invoiceData;
    private String merchantName;
    private String customID;
    private String ipnUrl;

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setIpnUrl(String ipnUrl) {
        this.ipnUrl = ipnUrl;
    }
}
