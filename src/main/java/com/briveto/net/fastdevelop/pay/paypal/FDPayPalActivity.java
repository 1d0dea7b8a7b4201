/*
 * Wraps the PayPal MEP library in an activity so a host can take one payment for a list of goods.
 * initPayPal stores the order details and reports the start to the listener. It then initializes
 * the library on a background thread and returns a layout. That thread posts the outcome to
 * handler, which on success calls setupButtons to place a checkout button in the layout. A click
 * builds a PayPalPayment from goodsList and launches checkout for a result, and onActivityResult
 * turns the result code into a listener call.
 */
package com.briveto.net.fastdevelop.pay.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <ul>
 * <strong>类名:</strong>paypal接口
 * </ul>
 * <ul>
 * <string>功能:</strong>paypal购买功能
 * </ul>
 * <ul>
 * <string>包名：</strong>com.briveto.net.fastdevelop.pay.paypal
 * </ul>
 */
public class FDPayPalActivity extends Activity {

	/**
	 * Static, so appID and server are shared by every instance; initPayPal overwrites them, but
	 * initLibrary only reads them while no PayPal instance exists yet.
	 */
	private static int server;
	private static final int request = 1;
	private static String appID;
	private String recipientEmail;
	private String dealName;
	private String currencyType;
	private String orderNumber;
	private String language;
	private FDPaypalListener fdPaypalListener;
	/**
	 * Each map holds one line item under the TITLE, QUANTITY and PRICE keys, with quantity and
	 * price as strings that are parsed when the payment is built.
	 */
	private ArrayList<HashMap<String, String>> goodsList;
	protected static final int INITIALIZE_SUCCESS = 200;
	protected static final int INITIALIZE_FAILURE = 300;
	public static final String TITLE = "title";// 项目title
	public static final String QUANTITY = "quantity";// 数量
	public static final String PRICE = "price";// 单价

	/**
	 * Built when the activity object is constructed, so it delivers on that thread's Looper; the
	 * init thread posts its result here so that setupButtons and the listener calls run on that
	 * thread rather than the background one.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INITIALIZE_SUCCESS:
				setupButtons();
				fdPaypalListener.paypalInitSuccess();
				break;
			case INITIALIZE_FAILURE:
				fdPaypalListener.paypalInitFailure();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});

	/**
	 * <ul>
	 * <strong>类名:</strong>paypal返回结果接口
	 * </ul>
	 * <ul>
	 * <string>功能:</strong>paypal返回结果接口
	 * </ul>
	 * <ul>
	 * <string>包名：</strong>com.briveto.net.fastdevelop.pay.paypal
	 * </ul>
	 */
	public interface FDPaypalListener {

		/** paypal初始化开始 */
		public void paypalInitStart();

		/** paypal初始化成功 */
		public void paypalInitSuccess();

		/** paypal初始化失败 */
		public void paypalInitFailure();

		public void paypayClick();

		/** 支付成功 */
		public void paypaySucess();

		/** 取消支付 */
		public void paypayCanceled();

		/** 支付失败 */
		public void paypayFailure();

	}

	/**
	 * <ul>
	 * <strong>1.初始化paypal</strong>
	 * </ul>
	 * 
	 * @param fdListener
	 *            - 状态回调
	 * @param appId
	 *            - paypal app ID
	 * @param server
	 *            - paypal server 环境
	 * @param recipientEmail
	 *            - 邮箱地址
	 * @param currencyType
	 *            - 支付币种
	 * @param orderNumber
	 *            - 订单号
	 * @param goodsList
	 *            - 购买物品列表
	 */
	public LinearLayout initPayPal(FDPaypalListener fdListener, String appId,
			int server, String language, String recipientEmail,
			String dealName, String currencyType, String orderNumber,
			ArrayList<HashMap<String, String>> goodsList) {
		fdPaypalListener = fdListener;
		FDPayPalActivity.appID = appId;
		FDPayPalActivity.server = server;
		this.recipientEmail = recipientEmail;
		this.dealName = dealName;
		this.currencyType = currencyType;
		this.goodsList = goodsList;
		this.language = language;
		this.orderNumber = orderNumber;
		// 初始化支付sdk
		fdListener.paypalInitStart();
		// Library initialization runs off the calling thread, and its outcome comes back only
		// through handler.
		new Thread() {
			public void run() {
				initLibrary();
				// Checked after initLibrary instead of assuming it worked, so an instance created
				// by an earlier call also counts as success.
				if (PayPal.getInstance().isLibraryInitialized()) {
					handler.sendEmptyMessage(INITIALIZE_SUCCESS);
				} else {
					handler.sendEmptyMessage(INITIALIZE_FAILURE);
				}
			}
		}.start();
		// 表头
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setPadding(4, 4, 4, 4);

		// Layout for the Simple Payment Button
		layoutSimplePayment = new LinearLayout(this);
		// This inner layout stays empty until setupButtons adds the checkout button to it after a
		// successful init.
		layoutSimplePayment.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layoutSimplePayment.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutSimplePayment.setOrientation(LinearLayout.VERTICAL);
		layoutSimplePayment.setPadding(0, 5, 0, 5);
		ll.addView(layoutSimplePayment);
		return ll;
	}

	LinearLayout layoutSimplePayment;
	CheckoutButton launchSimplePayment;

	/**
	 * <ul>
	 * <strong>2.初始化支付按钮</strong>
	 * </ul>
	 */
	public void setupButtons() {
		launchSimplePayment = PayPal.getInstance().getCheckoutButton(this,
				1, 0);
		// Each click notifies the listener, builds a fresh payment from the current goodsList and
		// starts checkout with request code request, whose outcome arrives in onActivityResult.
		launchSimplePayment
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						fdPaypalListener.paypayClick();
						PayPalPayment payment = exampleSimplePayment();

						Intent checkoutIntent = PayPal.getInstance()
								.checkout(payment, FDPayPalActivity.this,
										new ResultDelegate());
						startActivityForResult(checkoutIntent, request);
					}
				});

		// A new button is added on every call, so calling setupButtons twice leaves two buttons in
		// the layout.
		layoutSimplePayment.addView(launchSimplePayment);
	}

	/**
	 * <ul>
	 * <strong>初始化支付</strong>
	 * </ul>
	 */
	private void initLibrary() {
		// Initializes only once per process: if an instance already exists, the appID, server and
		// language given to this call are not applied.
		if (PayPal.getInstance() == null) {
			PayPal pp = PayPal.initWithAppID(this, appID, server);
			// Set the language for the library
			pp.setLanguage(this.language);
			// Sets who pays any transaction fees.
			pp.setFeesPayer(0);
			// true = transaction requires shipping
			pp.setShippingEnabled(true);
			// true = dynamic amount calculation
			pp.setDynamicAmountCalculationEnabled(false);
		}
	}

	/**
	 * The subtotal is the sum of price times quantity over goodsList, and each entry also becomes
	 * an invoice item; an empty list is only logged and gives a zero subtotal with no items.
	 */
	private PayPalPayment exampleSimplePayment() {
		// 判断list
		PayPalPayment payment;
		int size = goodsList.size();
		if (size == 0) {
			Log.e("FastDevelop", "size of goodsList is 0!");
		}
		payment = new PayPalPayment();
		payment.setCurrencyType(currencyType);
		payment.setRecipient(recipientEmail);
		float total = 0;
		for (int i = 0; i < size; i++) {
			String price = goodsList.get(i).get(PRICE);
			// Entries with a null or empty price add nothing to the subtotal.
			if (price == null || "".equals(price)) {
				continue;
			}
			// Float arithmetic: price "2.50" with quantity "3" adds 7.5; a quantity that is not an
			// integer string throws NumberFormatException.
			total += Float.parseFloat(price)
					* Integer.parseInt(goodsList.get(i).get(QUANTITY)
							.toString());
		}
		// new BigDecimal of a float keeps the float's binary value, so a total such as 0.1 is not
		// held as the exact decimal.
		payment.setSubtotal(new BigDecimal(total));
		payment.setPaymentType(0);
		// PayPalInvoiceItem
		PayPalInvoiceData invoice = new PayPalInvoiceData();
		for (int i = 0; i < size; i++) {
			PayPalInvoiceItem item = new PayPalInvoiceItem();
			item.setName(goodsList.get(i).get(TITLE));
			// String concatenation, not addition: order number "A100" with index 0 gives the ID
			// "A1000".
			item.setID(orderNumber + i);
			item.setTotalPrice(new BigDecimal(Integer.parseInt(goodsList.get(i)
					.get(QUANTITY))
					* Float.parseFloat(goodsList.get(i).get(PRICE).toString())));
			// The unit price is parsed straight from the string, while the line total above goes
			// through float.
			item.setUnitPrice(new BigDecimal(goodsList.get(i).get(PRICE)
					.toString()));
			item.setQuantity(Integer.parseInt(goodsList.get(i).get(QUANTITY)));
			invoice.getInvoiceItems().add(item);
		}
		payment.setInvoiceData(invoice);
		payment.setMerchantName(dealName);
		payment.setCustomID(orderNumber);
		// 设置IPN返回地址
		payment.setIpnUrl("http://www.exampleapp.com/ipn");
		return payment;
	}

	/**
	 * Only request codes equal to request are handled; within them RESULT_OK, RESULT_CANCELED and
	 * 2 map to success, cancel and failure, and any other result code calls no listener method.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This method is called when Checkout finished.
		switch (requestCode) {
		case request:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// take any desired action upon success
				fdPaypalListener.paypaySucess();
				break;
			case Activity.RESULT_CANCELED:
				fdPaypalListener.paypayCanceled();
				break;
			case 2:
				// the payment attempted failed; you might want to notify your
				// user
				fdPaypalListener.paypayFailure();

			}
			break;
		}
	}
}
