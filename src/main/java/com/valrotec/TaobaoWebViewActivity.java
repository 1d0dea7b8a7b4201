package com.valrotec;

/** Stands in for the missing com.valrotec.TaobaoWebViewActivity: the same screen as com.ixronor.activity.TaobaoWebViewActivity ("url" extra). */
public class TaobaoWebViewActivity extends com.ixronor.activity.TaobaoWebViewActivity {
}
