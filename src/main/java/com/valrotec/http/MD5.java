package com.valrotec.http;

// Stands in for the missing com.valrotec.http.MD5: the same helper as com.ixronor.utils.MD5, whose statics it inherits.
public class MD5 extends com.ixronor.utils.MD5 {
}
