package co.ixleza.sdk

import java.security.MessageDigest
import java.util.Date

/**
 * Returns the lowercase hex digest via HexFormatter; null input yields an empty string rather than a
 * hash.
 */
internal fun sha256Hex(input: String?): String {
    return if (input != null) {
        val digest =
            MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        digest.joinToString("", transform = HexFormatter)
    } else {
        ""
    }
}

/**
 * True if the given time lies no more than one minute in the past.
 *
 * @return True if the difference to the current time is in range of 0 - 60000 millis, otherwise false
 */
internal fun Date.isRecent(): Boolean {
    // A time in the future gives a negative difference and is not recent; exactly 60000 ms ago is
    // also not recent.
    val difference = System.currentTimeMillis() - time
    return 0 <= difference && difference < 60000
}
