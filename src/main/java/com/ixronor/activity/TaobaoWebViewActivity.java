package com.ixronor.activity;

/**
 * Shows the Taobao/JD/PDD goods or coupon page of the "url" extra in a web view (BrowserActivity218).
 */
public class TaobaoWebViewActivity extends BrowserActivity218 {}
