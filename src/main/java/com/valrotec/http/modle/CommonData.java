package com.valrotec.http.modle;

/** Stands in for the missing com.valrotec.http.modle.CommonData: the portal's answer {"code","msg","data"} with a text data. */
public class CommonData {

	public String code;
	public String msg;
	public String data;
}
