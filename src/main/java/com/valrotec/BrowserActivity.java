package com.valrotec;

/** The same browser as com.ixronor.activity.BrowserActivity ("url" and "title" extras). */
public class BrowserActivity extends com.ixronor.activity.BrowserActivity {
}
