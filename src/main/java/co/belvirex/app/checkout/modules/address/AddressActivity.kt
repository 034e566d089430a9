/*
 * Shows a modal form for entering a shipping or billing address and passes everything the user
 * does to AddressViewModel, then mirrors its LiveData back into the fields. onCreate reads the
 * address type, loads the bundled country list into the view model, picks a default country, then
 * attaches observers and click handlers. Typing in the street field requests place suggestions,
 * and picking one fills the other fields from the returned Address. Saving reads every field's
 * current text and hands it to the view model, which reports failures through error dialogs or
 * success by closing with RESULT_OK.
 */
package co.belvirex.app.checkout.modules.address

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import co.belvirex.app.checkout.R
import co.belvirex.app.checkout.models.Address
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.checkout.utils.adapters.GoogleAutoCompleteAdapter
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.CountryItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.modules.base.BaseModalActivity
import co.belvirex.app.utils.extensions.doIfNotNullOrBlank
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.joinIfNotNullOrBlank
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.showErrorDialog
import co.belvirex.app.utils.extensions.toJSONString
import com.google.gson.Gson
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.listeners.OnCountryPickerListener
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import co.belvirex.app.utils.customviews.InputFieldView
import java.util.Locale

class AddressActivity : BaseModalActivity() {

    /**
     * Created on first access, which is the init call in setupViewModel, so the view model exists
     * before any observer is attached.
     */
    private val viewModel by lazy { getViewModel<AddressViewModel>() }

    /**
     * Receives the suggestion list from autoCompleteStreetsObserver and backs the street field's
     * dropdown.
     */
    private val autoCompleteAdapter by lazy { GoogleAutoCompleteAdapter(this) }

    /**
     * Each view property looks its view up again on every access, so none may be read before
     * setContentView in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val countryShippingField: InputFieldView get() = findViewById(R.id.countryShippingField)
    private val emailShippingField: InputFieldView get() = findViewById(R.id.emailShippingField)
    private val phoneShippingField: InputFieldView get() = findViewById(R.id.phoneShippingField)
    private val fullNameShippingField: InputFieldView get() = findViewById(R.id.fullNameShippingField)
    private val streetShippingField: InputFieldView get() = findViewById(R.id.streetShippingField)
    private val unitShippingField: InputFieldView get() = findViewById(R.id.unitShippingField)
    private val cityShippingField: InputFieldView get() = findViewById(R.id.cityShippingField)
    private val zipCodeShippingField: InputFieldView get() = findViewById(R.id.zipCodeShippingField)
    private val stateShippingField: InputFieldView get() = findViewById(R.id.stateShippingField)
    private val saveAddressButton: Button get() = findViewById(R.id.saveAddressButton)
    private val billingCheckboxLayout: View get() = findViewById(R.id.billingCheckboxLayout)
    private val shippingCheckbox: CheckBox get() = findViewById(R.id.shippingCheckbox)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address)

        // A missing extra, or one that is not an AddressType, falls back to SHIPPING.
        val addressType = intent.getSerializableExtra("addressType") as? AddressType ?: AddressType.SHIPPING

        // The view model is initialised and given a country before the view, observers and clicks
        // are set up.
        setupViewModel(addressType)
        setupView(addressType)
        setupObservers()
        setupClicks()
    }

    private fun setupView(addressType: AddressType) {
        setupToolbar(addressType)
        setupAddressFields()
        // Tapping the country field opens the picker dialog instead of taking typed input.
        countryShippingField.setSafeOnClickListener { showCountryDialog() }
        saveAddressButton.setDefaultRippleTint()
    }

    private fun setupToolbar(addressType: AddressType) {
        val titleResource = if (addressType.isShipping) {
            co.belvirex.app.R.string.shipping
        } else {
            co.belvirex.app.R.string.billing
        }

        toolbar.title = getString(titleResource)
        super.setupModalToolbar(toolbar)
    }

    private fun setupAddressFields() {
        // The first three fields chain focus through nextFocusDownId, while the remaining ones
        // move focus from their editor action callbacks.
        emailShippingField.nextFocusDownId = phoneShippingField.id
        phoneShippingField.nextFocusDownId = fullNameShippingField.id
        fullNameShippingField.nextFocusDownId = streetShippingField.id

        streetShippingField.setOnEditorActionListener { unitShippingField.requestInputFocus() }
        unitShippingField.setOnEditorActionListener { cityShippingField.requestInputFocus() }
        cityShippingField.setOnEditorActionListener { zipCodeShippingField.requestInputFocus() }
        zipCodeShippingField.setOnEditorActionListener { stateShippingField.requestInputFocus() }
        // State is the last field, so its action closes the keyboard and drops focus instead of
        // moving on; the lambda yields true.
        stateShippingField.setOnEditorActionListener {
            hideKeyboard()
            stateShippingField.clearInputFocus()
            true
        }

        setupAutoComplete()
    }

    private fun setupAutoComplete() {
        // Every text change goes to the view model, which answers through
        // autoCompletePlacesLiveData with suggestions for the adapter.
        streetShippingField.afterTextChanged { text -> viewModel.onStreetAddressChanged(text) }
        // A picked suggestion goes to onGooglePlaceClicked, whose result arrives in
        // autoCompleteAddressObserver to fill the form.
        streetShippingField.setupAutoComplete(autoCompleteAdapter) { googlePlace -> viewModel.onGooglePlaceClicked(googlePlace) }
    }

    private fun setupViewModel(addressType: AddressType) {
        // Parses the raw countries resource as a JSON array of CountryItem so the view model can
        // look up per-country field settings.
        val countriesJsonInputStream = resources.openRawResource(R.raw.countries)
        val json = countriesJsonInputStream.toJSONString()
        val countries = Gson().fromJson(json, Array<CountryItem>::class.java).toList()
        viewModel.init(addressType, countries)
        // Uses "US" when the device reports no country; a network ISO of "gb" is selected as "GB".
        viewModel.countrySelected(getDefaultCountry() ?: "US")
    }

    // Prefers the network country, falls back to the SIM country
    private fun getDefaultCountry(): String? {
        // Without a telephony service, or with both ISO values null or blank, the result is null.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        return when {
            telephonyManager?.networkCountryIso.isNullOrBlank().not() -> telephonyManager?.networkCountryIso
            telephonyManager?.simCountryIso.isNullOrBlank().not() -> telephonyManager?.simCountryIso
            else -> null
        }?.uppercase(Locale.getDefault())
    }

    private fun showCountryDialog() {
        val picker = CountryPicker.Builder()
            .with(this)
            .theme(2)
            .listener(object : OnCountryPickerListener {
                override fun onSelectCountry(country: Country) {
                    // The picker's country code goes through the same countrySelected path as the
                    // default from setupViewModel.
                    viewModel.countrySelected(country.code)
                }
            })
            .sortBy(CountryPicker.SORT_BY_NAME).build()

        picker.showDialog(this)
    }

    private fun setupObservers() {
        with(viewModel) {
            // Errors come through three observers: message resources, literal user messages and
            // shipping-specific resources.
            setupObserver(errorLiveEvent to ::errorObserver)
            setupObserver(userErrorLiveEvent to ::userErrorObserver)
            setupObserver(loadingLiveData to ::loadingObserver)
            setupObserver(selectedCountryLiveData to ::selectedCountryObserver)
            setupObserver(showEmailFieldLiveData to ::updateEmailVisibility)
            setupObserver(addressLiveData to ::updateAddress)
            setupObserver(showPhoneFieldLiveData to ::updatePhoneVisibility)
            setupObserver(showBillingCheckboxLiveData to ::updateCheckboxVisibility)
            // Success uses the single-event observer, so the screen finishes once per save result.
            setupSingleEventObserver(successLiveEvent to ::successObserver)
            setupObserver(shippingErrorLiveEvent to ::shippingError)
            setupObserver(autoCompletePlacesLiveData to ::autoCompleteStreetsObserver)
            setupObserver(autoCompleteAddressLiveData to ::autoCompleteAddressObserver)
        }
    }

    private fun errorObserver(messageResource: Int) {
        showErrorDialog(messageResource)
    }

    private fun userErrorObserver(message: String) {
        showErrorDialog(message)
    }

    private fun shippingError(messageResource: Int) {
        showErrorDialog(messageResource)
    }

    private fun autoCompleteStreetsObserver(streets: List<GooglePlace>) {
        // The list is copied into a new ArrayList before it is handed to the adapter.
        autoCompleteAdapter.googlePlaces = ArrayList(streets)
    }

    private fun autoCompleteAddressObserver(autoCompleteAddress: Address) {
        with(autoCompleteAddress) {
            // Street number and street name are joined with a space; "12" and "Main St" give "12
            // Main St".
            streetShippingField.setText(String.joinIfNotNullOrBlank(arrayOf(streetNumber, streetName), " "))
            // City and state are overwritten with empty text when null, but zip and country are
            // only set when non-blank, so existing values stay otherwise.
            cityShippingField.setText(city ?: "")
            stateShippingField.setText(state ?: "")
            zipCode.doIfNotNullOrBlank { zipCodeShippingField.setText(zipCode.toString()) }
            country.doIfNotNullOrBlank { countryShippingField.setText(country.toString()) }
        }
    }

    private fun loadingObserver(isLoading: Boolean) {
        if (isLoading) {
            showLoadingDialog()
        } else {
            dismissLoadingDialog()
        }
    }

    private fun successObserver() {
        setResult(RESULT_OK)
        finish()
    }

    private fun selectedCountryObserver(country: CountryItem) {
        // The country's display name is shown, or "US" when the item has none.
        countryShippingField.setText(country.country ?: "US")

        val addressFields = country.fields
        // Each address field is reconfigured from the selected country's field settings, keyed by
        // its ShippingFieldType.
        streetShippingField.update(addressFields, ShippingFieldType.FIRST_ADDRESS)
        unitShippingField.update(addressFields, ShippingFieldType.SECOND_ADDRESS)
        cityShippingField.update(addressFields, ShippingFieldType.CITY)
        zipCodeShippingField.update(addressFields, ShippingFieldType.ZIP)
        stateShippingField.update(addressFields, ShippingFieldType.PROVINCE)
    }

    private fun updateAddress(address: CheckoutAddress) {
        // Email, phone, city, zip and state fall back to empty text, while full name, street and
        // unit are passed through as given.
        emailShippingField.setText(address.email ?: "")
        phoneShippingField.setText(address.phone ?: "")
        fullNameShippingField.setText(address.fullName)
        streetShippingField.setText(address.street)
        unitShippingField.setText(address.unit)
        cityShippingField.setText(address.city ?: "")
        zipCodeShippingField.setText(address.zipcode ?: "")
        stateShippingField.setText(address.state ?: "")
    }

    private fun updateEmailVisibility(isVisible: Boolean) {
        emailShippingField.setVisible(isVisible)
    }

    private fun updatePhoneVisibility(isVisible: Boolean) {
        phoneShippingField.setVisible(isVisible)
    }

    private fun updateCheckboxVisibility(isVisible: Boolean) {
        billingCheckboxLayout.setVisible(isVisible)
    }

    private fun setupClicks() {
        saveAddressButton.setSafeOnClickListener { saveAddress() }
        // Tapping the row always checks the box and never unchecks it, then asks the view model to
        // copy the shipping address into billing.
        billingCheckboxLayout.setSafeOnClickListener {
            shippingCheckbox.isChecked = true
            viewModel.makeBillingSameAsShipping()
        }
    }

    private fun saveAddress() {
        // All eight fields are read, including email and phone even when hidden by the visibility
        // observers; the view model does any checking and reports through the observers.
        val email = emailShippingField.text
        val phone = phoneShippingField.text
        val fullName = fullNameShippingField.text
        val street = streetShippingField.text
        val unit = unitShippingField.text
        val city = cityShippingField.text
        val zip = zipCodeShippingField.text
        val state = stateShippingField.text

        viewModel.saveAddress(email, phone, fullName, street, unit, city, zip, state)
    }
}
