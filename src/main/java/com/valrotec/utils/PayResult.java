package com.valrotec.utils;

import java.util.Map;

/** The dialer's name for com.ixronor.utils.PayResult. */
public class PayResult extends com.ixronor.utils.PayResult {

    public PayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
