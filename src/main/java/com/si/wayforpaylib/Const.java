/*
 * Holds the request endpoint and connect and read timeouts of 30000.
 */
package com.si.wayforpaylib;

public class Const {
    public static final String URL = "https://api.wayforpay.com/api";
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
}
