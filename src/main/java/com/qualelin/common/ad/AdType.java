/*
 * Names the three ad networks as enum constants: Facebook, Admob, Amazon.
 */
package com.qualelin.common.ad;

public enum AdType
{
    FACEBOOK,
    ADMOB,
    AMAZON
}
