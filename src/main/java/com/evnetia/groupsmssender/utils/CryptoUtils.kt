/*
 * Hashes text for comparison. The 32 digest bytes become 64 lowercase hex characters, and each
 * byte is padded to two digits, negative bytes included.
 */
package com.evnetia.groupsmssender.utils

import java.security.MessageDigest

object CryptoUtils {

    /**
     * The SHA-256 digest of text as hex. The same text always gives the same value, so a typed
     * password is checked by comparing digests.
     */
    @JvmStatic
    fun encrypt(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
