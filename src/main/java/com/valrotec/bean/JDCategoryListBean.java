package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.JDCategoryListBean, under the name the com.valrotec pages use.
 */
public class JDCategoryListBean extends com.ixronor.bean.JDCategoryListBean {
}
