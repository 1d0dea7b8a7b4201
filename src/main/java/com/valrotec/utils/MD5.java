package com.valrotec.utils;

/** The dialer's name for com.ixronor.utils.MD5. */
public class MD5 extends com.ixronor.utils.MD5 {}
