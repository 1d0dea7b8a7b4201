/*
 * Receives the PayPal library's payment callbacks during checkout. Only a failure does anything,
 * printing its status, correlation ID, pay key, error ID and message to standard output. Success
 * and cancel are ignored here, and they reach the listener through onActivityResult instead.
 */
package com.briveto.net.fastdevelop.pay.paypal;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class ResultDelegate implements PayPalResultDelegate, Serializable {

	private static final long serialVersionUID = 10001L;

	public void onPaymentFailed(String paymentStatus, String correlationID,
			String payKey, String errorID, String errorMessage) {
		// Payment failed; print the details
		System.out.println("paymentStatus:::" + paymentStatus);
		System.out.println("correlationID:::" + correlationID);
		System.out.println("payKey:::" + payKey);
		System.out.println("errorID:::" + errorID);
		System.out.println("errorMessage:::" + errorMessage);
	}

	public void onPaymentSucceeded(String payKey, String paymentStatus) {
	}

	public void onPaymentCanceled(String paymentStatus) {
	}
}
