/*
 * Triple DES in CBC mode with PKCS5 padding: encrypt returns raw cipher bytes, and responseDecrypt
 * Base64-decodes a response and decrypts it with the built-in key. Both directions derive the key
 * and the IV from the same password, so both sides must use the same one.
 */
package com.tornevia.android.emoticon.network

import android.util.Base64
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

object ThreeDESUtil {
    /**
     * 加解密统一使用的编码方式
     */
    private const val DES_FLAG = "DESede"
    private const val DESEDE_TRANSFORMATION = "DESede/CBC/PKCS5Padding"

    private const val key = "REPLACE_WITH_24_CHAR_KEY"

    @Throws(Exception::class)
    fun encrypt(input: String, password: String): ByteArray {
        val cipher = Cipher.getInstance(DESEDE_TRANSFORMATION)
        val secretKeyFactory = SecretKeyFactory.getInstance(DES_FLAG)
        // DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException if fewer are
        // given.
        val deSedeKeySpec = DESedeKeySpec(password.toByteArray())
        val secretKey: Key = secretKeyFactory.generateSecret(deSedeKeySpec)
        val iv = ByteArray(8)

        val passwordChars = password.toCharArray()

        // Each char is cut to its low byte, e.g. 'A' (65) becomes 65; passwords under 8 chars
        // throw ArrayIndexOutOfBoundsException.
        for (i in 0..7) {
            iv[i] = passwordChars[i].code.toByte()
        }

        val ivParams = IvParameterSpec(iv, 0, 8)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams)
        return cipher.doFinal(input.toByteArray())
    }

    @Throws(Exception::class)
    private fun decrypt(input: ByteArray, password: String): ByteArray {
        val cipher = Cipher.getInstance(DESEDE_TRANSFORMATION)
        val secretKeyFactory = SecretKeyFactory.getInstance(DES_FLAG)
        val deSedeKeySpec = DESedeKeySpec(password.toByteArray())
        val secretKey: Key = secretKeyFactory.generateSecret(deSedeKeySpec)
        val iv = ByteArray(16)

        val passwordChars = password.toCharArray()

        // Copies 16 chars, so shorter passwords throw, but only the first 8 bytes feed the IV
        // below, matching encrypt.
        for (i in 0..15) {
            iv[i] = passwordChars[i].code.toByte()
        }

        val ivParams = IvParameterSpec(iv, 0, 8)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams)

        return cipher.doFinal(input)
    }

    /**
     * 响应解密方法
     *
     * @param message 待解密的
     * @return 解密后String
     */
    @Throws(Exception::class)
    fun responseDecrypt(message: String): String {
        val src = Base64.decode(message, Base64.DEFAULT)
        val des = decrypt(src, key)
        // Decodes the bytes as UTF-8, the same charset toByteArray uses in encrypt.
        return String(des)
    }
}
