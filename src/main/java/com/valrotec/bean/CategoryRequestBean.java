package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.CategoryRequestBean, under the name the com.valrotec pages use.
 */
public class CategoryRequestBean extends com.ixronor.bean.CategoryRequestBean {
}
