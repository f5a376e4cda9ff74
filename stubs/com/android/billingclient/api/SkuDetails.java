/*
 * Stand-in for the Play billing library, which no registry here serves: the details of
 * one product (the stand-in returns none).
 */
package com.android.billingclient.api;

/**
 * Has no fields or methods, unlike the library's SkuDetails, which exposes the product id, price
 * and title.
 */
public class SkuDetails {
}
