/*
 * Shared key strings, request codes and a page size used across the app. Several key strings end
 * with a trailing space that is part of the value, so code reading a stored entry must use the
 * same constant rather than retyping the text.
 */
package com.cyrorel.news.util;

public class Constants {
    public static final String CUR_ERROR_DATA = "CUR_ERROR_DATA";
    public static final String CUR_RESULT_RECORD = "CUR_RESULT_RECORD";
    public static final int PAGE_SIZE = 10;
    public static final String REGISTER_ID = "REGISTER_ID";
    public static final String REGISTER_REC_ACTION = "REGISTER_REC_ACTION";
    public static final String REGISTER_REC_ID = "REGISTER_REC_ID";
    /**
     * The only non-final field, so its value can be reassigned at run time.
     */
    public static String CATEGORY_NAME = "CATRGORY_NAME";
    public static final String LOGIN_USER_ID = "LOGIN_USER_ID";
    public static final String LOGIN_USER_PASSWORD = "LOGIN_USER_PASSWORD ";
    public static final String LOGIN_DEFAULT_ID = "LOGIN_DEFAULT_ID ";
    public static final String LOGIN_USER_INFO = "LOGIN_USER_INFO ";
    public static final String UPLOAD_REC_ACTION = "UPLOAD_REC_ACTION";
    public static final String GET_COIN_ACTION = "GET_COIN_ACTION";
    public static final String LOGIN_REC_ID = "LOGIN_REC_ID";
    public static final String UPLOAD_REC_ID = "UPLOAD_REC_ID";
    public static final String COIN_REC_ID = "COIN_REC_ID";
    public static final String EMPTY_STRING = "";
    public static final String BLANK_STRING = "";
    /**
     * Matches the literal 70 that DeviceUtil passes to startActivityForResult when requesting the
     * battery optimisation exemption.
     */
    public static final int REQUEST_CODE_70 = 70;
    public static final int REQUEST_CODE_71 = 71;
    public static final int REQUEST_CODE_72 = 72;
    public static final int REQUEST_CODE_73 = 73;
    public static final int REQUEST_CODE_74 = 74;
}
