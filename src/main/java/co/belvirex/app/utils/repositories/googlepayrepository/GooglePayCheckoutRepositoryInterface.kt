package co.belvirex.app.utils.repositories.googlepayrepository

interface GooglePayCheckoutRepositoryInterface {
    fun isEnabled(): Boolean
}
