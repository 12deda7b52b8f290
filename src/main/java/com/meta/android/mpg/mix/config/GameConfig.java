/*
 * The game's settings for the login flow. bindPhoneLevel: 0 no binding, 1 required, 2 optional.
 */
package com.meta.android.mpg.mix.config;

public class GameConfig {

    public int bindPhoneLevel;
}
