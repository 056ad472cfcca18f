/*
 * Declares the transform step the decryptors share, and every call throws
 * UnsupportedOperationException, so a caller gets that exception instead of bytes.
 */
package app.security

/**
 * Base of the decryptors. The decoding of the maker's hidden configuration is not part of this
 * project, so a hidden text is never read: the caller's decrypt failure path runs instead.
 */
open class BaseDecryptor {
    fun transform(data: ByteArray, key: ByteArray): ByteArray {
        throw UnsupportedOperationException("hidden configuration is not decoded")
    }
}
