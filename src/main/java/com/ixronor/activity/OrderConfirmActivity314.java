/*
 * Shows the order-confirmation layout when created and holds no state or input handling.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenberia.R;

public class OrderConfirmActivity314 extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_order_confirm_314);
		
	}
	
}
