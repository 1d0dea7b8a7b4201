package com.valrotec.utils;

/** The dialer's name for com.ixronor.utils.HistorySaveUtil. */
public class HistorySaveUtil extends com.ixronor.utils.HistorySaveUtil {}
