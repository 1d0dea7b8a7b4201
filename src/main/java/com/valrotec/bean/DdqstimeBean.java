package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.DdqstimeBean, under the name the com.valrotec pages use.
 */
public class DdqstimeBean extends com.ixronor.bean.DdqstimeBean {
}
