/*
 * Stand-in for the open SDK's authorization response, which is outside code not served here; the
 * AuthCallback only names it.
 */
package com.meta.sdk.open.model;

public class AuthResp {

}
