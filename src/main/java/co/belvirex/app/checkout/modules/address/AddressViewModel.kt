/*
 * Collects a shipping or billing address form, validates it and saves it through the checkout
 * repository, reporting results as LiveData events. init must run first: setting addressType
 * chooses which repository LiveData backs addressLiveData, and only then does setting
 * countriesFields read that address's country to pick the selected country. saveAddress checks
 * fields in a fixed priority, builds a CheckoutAddress, and sends it down the store, shipping or
 * billing path. Shipping saves end in onSuccess, or in AddressSaveInnerErrorHandler calling
 * onError. Street autocomplete and place geocoding go through googlePlacesDataSource, and each new
 * request cancels the previous one.
 */
package co.belvirex.app.checkout.modules.address

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.checkout.models.Address
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.checkout.utils.datasources.GooglePlacesDataSource
import co.belvirex.app.checkout.utils.datasources.GooglePlacesDataSourceInterface
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.AddressField
import co.belvirex.app.checkout.utils.pokos.CountryItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface

class AddressViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
    private val googlePlacesDataSource: GooglePlacesDataSourceInterface = GooglePlacesDataSource,
) : ViewModel() {

    /**
     * Set only by updateSelectedCountry, so calling saveAddress before init throws
     * UninitializedPropertyAccessException at the selectedCountry read.
     */
    private lateinit var selectedCountry: CountryItem

    /**
     * Carries string resource IDs, while userErrorLiveEvent carries the server's own message text.
     */
    var errorLiveEvent = SingleLiveEvent<Int>()
    var userErrorLiveEvent = SingleLiveEvent<String>()
    var shippingErrorLiveEvent = SingleLiveEvent<Int>()
    var successLiveEvent = SingleLiveEvent<Unit>()
    var loadingLiveData = MutableLiveData<Boolean>()

    var selectedCountryLiveData = MutableLiveData<CountryItem>()
    var showEmailFieldLiveData = MutableLiveData<Boolean>()
    var showBillingCheckboxLiveData = MutableLiveData<Boolean>()
    var showPhoneFieldLiveData = MutableLiveData<Boolean>()
    /**
     * The addressType setter replaces this reference, so observers must attach after init or they
     * keep watching the old instance.
     */
    var addressLiveData: LiveData<CheckoutAddress> = MutableLiveData()

    var autoCompletePlacesLiveData = SingleLiveEvent<List<GooglePlace>>()
    var autoCompleteAddressLiveData = SingleLiveEvent<Address>()

    private var addressType: AddressType = AddressType.SHIPPING
        set(value) {
            field = value
            // When billing equals shipping, an empty LiveData is used so the billing form starts
            // blank and the country choice then falls back to US.
            addressLiveData = if (value.isShipping) {
                checkoutRepository.shippingAddressLiveData
            } else if (checkoutRepository.isBillingEqualsShipping) {
                MutableLiveData()
            } else {
                checkoutRepository.billingAddressLiveData
            }
            // Email is shown for shipping, or for billing when a store is selected; the checkbox
            // only for billing without a store. isEmailEmpty and isEmailValid read these values
            // back, so they see them only once the post has been delivered.
            showEmailFieldLiveData.postValue(value.isShipping || storeLocatorRepository.hasSelectedStore)
            showBillingCheckboxLiveData.postValue(value.isBilling && storeLocatorRepository.hasSelectedStore.not())
        }

    private var countriesFields: List<CountryItem> = listOf()
        set(value) {
            field = value

            // Reads addressLiveData, which is why init sets addressType before countriesFields.
            val currentCountry = addressLiveData.value?.country
            val newCountry =
                countriesFields.firstOrNull { it.country == currentCountry } ?: countriesFields.first { it.country == "US" }
            updateSelectedCountry(newCountry)
        }

    private var countryFields: List<AddressField> = listOf()
    private var autoCompleteRequest: CancellableRequest? = null

    fun init(
        newAddressType: AddressType,
        countriesFields: List<CountryItem>,
    ) {
        this.addressType = newAddressType
        this.countriesFields = countriesFields
        showPhoneFieldLiveData.postValue(BelvirexConfiguration.themeOptions?.isPhoneNumberRequired == true)
    }

    /**
     * An unknown code leaves the current selection unchanged and only posts an error.
     */
    fun countrySelected(code: String) {
        val country = countriesFields.firstOrNull { it.country == code }
        if (country != null) {
            updateSelectedCountry(country)
        } else {
            errorLiveEvent.postValue(R.string.unknown_country_error)
        }
    }

    fun saveAddress(
        email: String,
        phone: String,
        fullName: String,
        street: String,
        unit: String,
        city: String,
        zipCode: String,
        state: String,
    ) {
        // Only spaces are stripped, so "+1 555 0100" becomes "+15550100" while dashes stay.
        val cleanedPhone = phone.replace(" ", "")
        // Splits on spaces, skipping empty parts, so "Mary Ann Lee" gives firstName "Mary" and
        // lastName "Lee", and the middle part is not saved.
        val names = fullName.split(" ").map { it.trim() }.filter { it.isNotEmpty() }

        // Checks are lambdas and firstOrNull stops at the first true one, so list order sets
        // priority: with a blank email and a blank name, only empty_email_error is posted. The
        // blank-email check comes before the format check, which would also fail.
        val validations = listOf(
            R.string.empty_email_error to { isEmailEmpty(email) },
            R.string.invalid_email_error to { !isEmailValid(email) },
            R.string.phone_error to { isPhoneEmpty(cleanedPhone) },
            R.string.empty_full_name_error to { isFullNameEmpty(fullName) },
            R.string.full_name_error to { !hasLastName(names) },
            R.string.empty_address_error to { isFieldEmpty(ShippingFieldType.FIRST_ADDRESS, street) },
            R.string.empty_city_error to { isFieldEmpty(ShippingFieldType.CITY, city) },
            R.string.empty_zip_error to { isFieldEmpty(ShippingFieldType.ZIP, zipCode) },
            R.string.empty_state_error to { isFieldEmpty(ShippingFieldType.PROVINCE, state) },
        )

        val errorResId = validations.firstOrNull { it.second() }?.first
        if (errorResId != null) {
            errorLiveEvent.postValue(errorResId)
            return
        }

        val address = CheckoutAddress().apply {
            firstName = names.firstOrNull()
            lastName = names.lastOrNull()
            this.email = email
            this.street = street
            this.unit = unit
            this.city = city
            this.state = state
            // A null country code is saved as an empty string.
            country = selectedCountry.country.orEmpty()
            zipcode = zipCode
            this.phone = cleanedPhone
        }

        // Logged only after every validation has passed.
        if (email.isNotBlank()) {
            AnalyticsHelper.logUserEnteredEmailAddress(email)
        }

        when {
            // A selected store wins over addressType: the store's address becomes shipping and the
            // typed address becomes billing.
            storeLocatorRepository.hasSelectedStore -> saveStoreAddress(
                address = address,
                email = email,
                names = names,
            )
            addressType.isShipping -> saveAddresses(address)
            else -> {
                // The billing update takes no callbacks, so success is posted right away without a
                // loading state.
                checkoutRepository.updateBillingAddress(address)
                successLiveEvent.call()
            }
        }
    }

    /**
     * If no shipping address is loaded, nothing is copied but success is still posted.
     */
    fun makeBillingSameAsShipping() {
        checkoutRepository.shippingAddressLiveData.value?.let {
            checkoutRepository.updateBillingAddress(it)
        }
        successLiveEvent.call()
    }

    fun onStreetAddressChanged(streetAddress: String) {
        if (googlePlacesDataSource.isEnabled().not()) return

        // Cancelling first keeps a slower, older query from replacing newer suggestions; a failure
        // posts an empty list so old suggestions clear.
        autoCompleteRequest?.cancel()
        autoCompleteRequest = googlePlacesDataSource.searchPlaces(
            query = streetAddress,
            success = { autoCompletePlacesLiveData.postValue(it) },
            failure = { autoCompletePlacesLiveData.postValue(listOf()) }
        )
    }

    private var geocodeRequest: CancellableRequest? = null

    fun onGooglePlaceClicked(googlePlace: GooglePlace) {
        if (googlePlacesDataSource.isEnabled().not()) return

        geocodeRequest?.cancel()
        showLoading()
        // A null result hides the loader but posts no address, so the form stays unchanged.
        geocodeRequest = googlePlacesDataSource.geocode(
            address = googlePlace.description,
            success = { autoCompleteAddress ->
                hideLoading()

                if (autoCompleteAddress == null) return@geocode

                setAutoCompleteAddress(autoCompleteAddress)
            },
            failure = { hideLoading() },
        )
    }

    /**
     * A country missing from countriesFields leaves the selection unchanged and clears the
     * address's country to null.
     */
    private fun setAutoCompleteAddress(autoCompleteAddress: Address) {
        val country = countriesFields.firstOrNull { it.country == autoCompleteAddress.country }
        if (country != null) {
            updateSelectedCountry(country)
        }

        // Mutates the Address from the geocoder before handing it to observers.
        autoCompleteAddress.country = country?.country

        // Unlike the other events, this one is set through value instead of postValue.
        autoCompleteAddressLiveData.value = autoCompleteAddress
    }

    private fun updateSelectedCountry(newCountry: CountryItem) {
        selectedCountry = newCountry
        // countryFields decides which fields isFieldEmpty enforces for this country.
        countryFields = selectedCountry.fields
        selectedCountryLiveData.postValue(selectedCountry)
    }

    /**
     * Uses the store's address with the user's email and name, and saves the typed address as
     * billing; with no store address it posts update_address_error.
     */
    private fun saveStoreAddress(
        address: CheckoutAddress,
        email: String,
        names: List<String>,
    ) {
        storeLocatorRepository.selectedStore?.asCheckoutAddress?.let {
            it.email = email
            it.firstName = names.firstOrNull()
            it.lastName = names.lastOrNull()
            saveAddresses(it, address)
        } ?: errorLiveEvent.postValue(R.string.update_address_error)
    }

    /**
     * Billing is updated only inside the shipping success callback, so a failed shipping save
     * leaves billing untouched.
     */
    private fun saveAddresses(
        shippingAddress: CheckoutAddress,
        billingAddress: CheckoutAddress? = null,
    ) {
        showLoading()
        checkoutRepository.updateShippingAddress(
            address = shippingAddress,
            success = {
                billingAddress?.let { checkoutRepository.updateBillingAddress(it) }
                onSuccess()
            },
            error = AddressSaveInnerErrorHandler(
                model = this
            ),
        )
    }

    internal fun onSuccess() {
        hideLoading()
        successLiveEvent.call()
    }

    /**
     * UserException shows its own message, ShippingException the restricted-country text, and any
     * other error the generic update error.
     */
    internal fun onError(error: Exception) {
        hideLoading()
        when (error) {
            is UserException -> userErrorLiveEvent.postValue(error.message)
            is ShippingException -> shippingErrorLiveEvent.postValue(R.string.restricted_shipping_country_error)
            else -> errorLiveEvent.postValue(R.string.update_address_error)
        }
    }

    private fun showLoading() = loadingLiveData.postValue(true)

    private fun hideLoading() = loadingLiveData.postValue(false)

    private fun isEmailEmpty(email: String): Boolean {
        return showEmailFieldLiveData.value == true && email.isBlank()
    }

    private fun isEmailValid(email: String): Boolean {
        // When the email field is hidden, any string, even a blank one, counts as valid.
        return showEmailFieldLiveData.value != true || Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun isPhoneEmpty(phone: String): Boolean {
        return showPhoneFieldLiveData.value == true && phone.isBlank()
    }

    private fun isFullNameEmpty(fullName: String): Boolean = fullName.isBlank()

    /**
     * "Cher" gives one part, so this is false and full_name_error is posted.
     */
    private fun hasLastName(names: List<String>): Boolean = names.size > 1

    // A field only counts as empty when the selected country uses it
    private fun isFieldEmpty(type: ShippingFieldType, field: String): Boolean {
        // A country without a PROVINCE field accepts a blank state.
        val addressField = countryFields.firstOrNull { it.type == type }
        return addressField != null && field.isBlank()
    }
}
