/*
 * The value is resolved once, when the class loads. Because it is a plain static field, it can be
 * reassigned, and getClient reads the current value on every call.
 */
package com.talsavan.funnyvideos.network;

/**
 * The app server's base url. The system property "funnyvideos.api.baseUrl" sets it; without it,
 * this machine's port 8080 is used.
 */
public class ApiConfig {
    public static String BASE_URL = System.getProperty("funnyvideos.api.baseUrl", "http://127.0.0.1:8080/");
}
