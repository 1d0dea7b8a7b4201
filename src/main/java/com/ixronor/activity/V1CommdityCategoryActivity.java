package com.ixronor.activity;

/**
 * The V1 home's category screen: goods of the "url"/"method" extras by category, ordered by the
 * "type" extra (V3SpecialCommdityCategoryActivity reads the same extras).
 */
public class V1CommdityCategoryActivity extends V3SpecialCommdityCategoryActivity {}
