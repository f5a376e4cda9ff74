/*
 * Stand-in for Play services' Preconditions (its checkNotNull), under the obfuscated name
 * com.google.firebase.components.o calls it by; no registry here serves it under this name.
 */
package com.google.android.gms.common.internal;

public final class o {
    private o() {
    }

    // Returns the reference, or throws NullPointerException when it is null
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
