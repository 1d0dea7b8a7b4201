package com.valreno.activity;

/**
 * The video browser: the page of the "url" extra under "title"; with "video_id" and "regex" it
 * offers VIP play on matching pages (ShipinBrowserActivity).
 */
public class BrowserActivity extends ShipinBrowserActivity {}
