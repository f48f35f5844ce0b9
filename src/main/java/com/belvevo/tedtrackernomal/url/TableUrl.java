/*
 * Holds public, reassignable static base URLs for the token, card and billing-group endpoints,
 * plus host roots for recording files and geocoding.
 */
package com.belvevo.tedtrackernomal.url;

public class TableUrl {
    public static String GET_TOKEN="http://203.0.113.10/api/access_token/";
    public static String GET_CARD="http://203.0.113.10/api/card/";
    public static String GET_GROUP="http://203.0.113.10/api/billing_group/";
    public static String RECORD_HOST="http://203.0.113.10";//录音文件服务器
    public static String GEOCODE_HOST="http://maps.google.com";//地理编码服务器
}
