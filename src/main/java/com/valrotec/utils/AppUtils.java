package com.valrotec.utils;

/** The dialer's name for com.ixronor.utils.AppUtils. */
public class AppUtils extends com.ixronor.utils.AppUtils {}
