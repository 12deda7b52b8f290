/*
 * What a verify code is sent for.
 */
package com.meta.android.mpg.account.internal.data.model;

public enum VerifyCodeType {
    LOGIN, REGISTER, BIND_PHONE
}
