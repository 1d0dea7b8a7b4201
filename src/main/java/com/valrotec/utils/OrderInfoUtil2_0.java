package com.valrotec.utils;

/** The dialer's name for com.ixronor.utils.OrderInfoUtil2_0. */
public class OrderInfoUtil2_0 extends com.ixronor.utils.OrderInfoUtil2_0 {}
