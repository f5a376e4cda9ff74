/*
 * Declares no endpoints; ApiClient passes it to Retrofit to build the service.
 */
package com.evnetia.groupsmssender.api;

public interface Api {
}
