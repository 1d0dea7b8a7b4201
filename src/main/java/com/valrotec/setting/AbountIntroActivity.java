package com.valrotec.setting;

import com.valrotec.AboutActivity;

/** Stands in for the missing com.valrotec.setting.AbountIntroActivity: the "about" screen, AboutActivity. */
public class AbountIntroActivity extends AboutActivity {
}
