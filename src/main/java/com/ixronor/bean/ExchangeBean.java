package com.ixronor.bean;

/**
 * Exchange answer. The pages read its code and msg from the JSON itself and only pass
 * the parsed bean on.
 */
public class ExchangeBean {
}
