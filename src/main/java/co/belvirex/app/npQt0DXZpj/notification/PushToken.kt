/*
 * Holds a token that is set later; callers check whether it is set before reading it.
 */
package co.belvirex.app.npQt0DXZpj.notification

class PushToken {
    lateinit var token: String

    fun isPushTokenInitialized(): Boolean = ::token.isInitialized
}
