package com.valrotec.mode;

/** Stands in for the missing com.valrotec.mode.AdverModel: the same ad list answer as com.ixronor.bean.AdverModel, whose Data it inherits. */
public class AdverModel extends com.ixronor.bean.AdverModel {
}
