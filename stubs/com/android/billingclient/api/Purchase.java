/*
 * Stand-in for the Play billing library, which no registry here serves: one purchase
 * (none is ever made).
 */
package com.android.billingclient.api;

/**
 * Has no fields or methods, unlike the library's Purchase, which exposes the order id, purchase
 * token and signature.
 */
public class Purchase {
}
