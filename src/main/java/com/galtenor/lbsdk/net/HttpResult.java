/*
 * Holds an HTTP response's status code and body text as public fields.
 */
package com.galtenor.lbsdk.net;

public class HttpResult {

    public int statusCode;
    public String body;

}
