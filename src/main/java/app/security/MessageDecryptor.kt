/*
 * Decrypts a Base64 text. The key is the 16-byte MD5 digest of a fixed string, the decoded bytes
 * and that key go to the inherited transform, and its output is read as UTF-8.
 */
package app.security

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class MessageDecryptor : BaseDecryptor() {

    @Throws(
        NoSuchPaddingException::class,
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        InvalidKeyException::class
    )
    /**
     * The digest is recomputed on every call. Malformed Base64 makes the decoder throw
     * IllegalArgumentException, which is not caught here.
     */
    fun decrypt(message: String): String {
        // 密钥字段
        val DEFAULT_KEY = "YOUR_DECRYPTION_KEY" // 默认加密 key

        val messageDigest: MessageDigest
        val keyBytes: ByteArray

        // 获取 MD5 摘要消息对象
        try {
            // The checked lookup failure is rethrown as an unchecked exception that keeps only its
            // message.
            messageDigest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }

        // 对密钥进行摘要处理
        try {
            // MD5 always yields 16 bytes, whatever the length of the key string.
            keyBytes = messageDigest.digest(DEFAULT_KEY.toByteArray(Charset.forName("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }

        // 对密文进行 base64 解码并解密
        return try {
            // 对密文进行 base64 解码
            val base64DecodeBytes = Base64.getDecoder().decode(message)
            // 对解码后的密文进行解密并转换为字符串
            String(transform(base64DecodeBytes, keyBytes), Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException(e.message + "UTF-8 code does not support")
        }
    }
}
