package com.valrotec.setting;

/** Stands in for the missing com.valrotec.setting.ChangePasswordActivity: the password is changed by SMS code as in FindPasswordActivity. */
public class ChangePasswordActivity extends FindPasswordActivity {
}
