package util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import app.support.AppSession
import com.vajro.model.AppConstants
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Request signing and the small encodings around it: the Authorization value of a request,
 * the device hash, and the plain ids behind the Base64 global ids that AppUtils.encode* make.
 */
object RequestSigner {

    /** Trims the URL and escapes its spaces. */
    @JvmStatic
    fun prepareUrl(url: String): String = url.trim().replace(" ", "%20")

    /** HMAC-SHA256 of "METHOD url", keyed by the digest of the app id, hex encoded. */
    @JvmStatic
    fun sign(url: String, method: String): String {
        // A new Mac is made on each call because a Mac instance keeps state between init and
        // doFinal.
        val mac = Mac.getInstance("HmacSHA256")
        // The key is the 32-byte SHA-256 digest of APP_ID, so every signature changes when APP_ID
        // changes.
        mac.init(SecretKeySpec(digest(AppConstants.APP_ID), "HmacSHA256"))
        return hexEncode(mac.doFinal("$method $url".toByteArray(StandardCharsets.UTF_8)))
    }

    fun digest(value: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(StandardCharsets.UTF_8))

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte digest gives 64 characters.
     */
    fun hexEncode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** The id at the end of a Base64 global id ("gid://shopify/Customer/42" gives "42"); other values as given. */
    fun decode(value: String): String {
        // A value that is not valid Base64 throws here and comes back unchanged.
        val text = try {
            String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return value
        }
        // Decoded text that is not a global id gives back the original value, not the decoded
        // text. A query after the id is dropped: ".../Customer/42?x=1" gives "42".
        return if (text.startsWith("gid://")) text.substringAfterLast("/").substringBefore("?") else value
    }

    /**
     * This never returns null, although the type allows it.
     */
    fun formatUserId(userId: String): String? = decode(userId)

    /**
     * Null stays null; any other value goes through decode.
     */
    fun formatOptionString(optionString: String?): String? = optionString?.let { decode(it) }

    /** The toolbar colours apply when both are set. */
    fun useToolbarColors(): Boolean =
        AppConstants.TOOLBAR_COLOR.isNotBlank() && AppConstants.TOOLBAR_CONTENT_COLOR.isNotBlank()

    /** The token of the current multipass sign-in, if any. */
    fun getMultiPassAccessToken(): String? = AppSession.authToken

    /** A light grey box while an image loads, or nothing to see when the colour is hidden. */
    fun placeholder(context: Context?, hidePlaceholderColor: Boolean): Drawable =
        ColorDrawable(if (hidePlaceholderColor) Color.TRANSPARENT else Color.LTGRAY)
}
