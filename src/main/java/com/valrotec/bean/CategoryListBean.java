package com.valrotec.bean;

/**
 * The same bean as com.ixronor.bean.CategoryListBean, under the name the com.valrotec pages use.
 */
public class CategoryListBean extends com.ixronor.bean.CategoryListBean {
}
