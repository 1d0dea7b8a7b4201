package com.valrotec;

/** Stands in for the missing com.valrotec.BrowserActivity: the same browser as com.ixronor.activity.BrowserActivity ("url" and "title" extras). */
public class BrowserActivity extends com.ixronor.activity.BrowserActivity {
}
