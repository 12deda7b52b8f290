/*
 * Stand-in for the open SDK's authorization response, which is outside code not served here; the
 * auth callback only names it.
 */
package com.meta.sdk.open.model;

public class AuthResp {

}
