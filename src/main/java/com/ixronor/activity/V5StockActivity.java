package com.ixronor.activity;

/**
 * The mall home pages' favourites list (收藏): the collected goods, as SelfStockActivity shows them.
 */
public class V5StockActivity extends SelfStockActivity {}
