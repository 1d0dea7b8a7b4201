package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.CommdityDetailBean, under the name the com.valrotec pages use.
 */
public class CommdityDetailBean extends com.ixronor.bean.CommdityDetailBean {
}
