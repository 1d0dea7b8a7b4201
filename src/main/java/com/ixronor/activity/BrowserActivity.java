package com.ixronor.activity;

/**
 * The mall's browser: shows the page of the "url" extra under the "title" extra (BrowserActivity218).
 */
public class BrowserActivity extends BrowserActivity218 {}
