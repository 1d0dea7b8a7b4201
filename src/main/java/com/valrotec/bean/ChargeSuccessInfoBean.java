package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.ChargeSuccessInfoBean, under the name the com.valrotec pages use.
 */
public class ChargeSuccessInfoBean extends com.ixronor.bean.ChargeSuccessInfoBean {
}
