package com.valrotec;

/** Stands in for the missing com.valrotec.DisActivity: the discovery tab of VIVOActivity, the finds page of FindsWebViewActivity. */
public class DisActivity extends FindsWebViewActivity {
}
