package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.ExchangeBean, under the name the com.valrotec pages use.
 */
public class ExchangeBean extends com.ixronor.bean.ExchangeBean {
}
