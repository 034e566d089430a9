/*
 * Robolectric tests of the address form. start builds AddressActivity with an optional addressType
 * extra. The helpers fill the InputFieldView fields by id and press save, and the assertions read
 * fields, labels, CheckoutRepository and the latest alert dialog. One test points Retrofit at a
 * local PlacesServer through a system property and polls with waitFor, because its replies arrive
 * off the main thread. After each test the property and the cached app configuration are cleared,
 * so no test inherits another's server or configuration.
 */
package co.belvirex.app.checkout

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.checkout.modules.address.AddressActivity
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.customviews.InputFieldView
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.PlacesServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * With no type, no extra is added and the tests expect the shipping form. The looper is
     * settled before returning, so the screen's first load has finished.
     */
    private fun start(type: AddressType? = null): AddressActivity {
        val intent = Intent(app, AddressActivity::class.java).apply { type?.let { putExtra("addressType", it) } }
        return Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun AddressActivity.field(id: Int) = findViewById<InputFieldView>(id)

    /**
     * The label is the hint of the TextInputLayout inside the field. It follows the country, for
     * example ZIP code for US and Postcode for GB.
     */
    private fun AddressActivity.label(id: Int) = field(id).findViewById<TextInputLayout>(R.id.inputLayout).hint.toString()

    private fun AddressActivity.fill(vararg values: Pair<Int, String>) = values.forEach { (id, value) -> field(id).setText(value) }

    /**
     * A complete US address. Tests that expect a refusal start from it and then break one field,
     * so only that check fails.
     */
    private fun AddressActivity.fillUsAddress() = fill(R.id.emailShippingField to "ana@example.com", R.id.fullNameShippingField to "Ana Lee",
        R.id.streetShippingField to "350 Fifth Avenue", R.id.cityShippingField to "New York", R.id.zipCodeShippingField to "10118",
        R.id.stateShippingField to "NY")

    /**
     * Clicks save and settles, so validation, the repository update and any dialog have all
     * happened before the assertions.
     */
    private fun AddressActivity.save() {
        findViewById<View>(R.id.saveAddressButton).performClick()
        settle()
    }

    /**
     * Reads the message of the most recently shown alert dialog. The !! fails the test if that
     * dialog has no message view.
     */
    private fun latestMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Before
    fun startUp() = settle()

    @After
    fun resetConfiguration() {
        // Removes the server property set in aPickedSuggestionFillsTheAddress, so later tests do
        // not keep that server.
        System.clearProperty(RetrofitHelper.SERVER_PROPERTY)
        BelvirexConfiguration.app = null
    }

    @Test
    fun theChosenCountrySetsUpTheAddressFields() {
        val activity = start()
        // The form opens on US, with a ZIP code label and a visible state field.
        assertEquals("US", activity.field(R.id.countryShippingField).text)
        assertEquals("ZIP code", activity.label(R.id.zipCodeShippingField))
        assertEquals(View.VISIBLE, activity.field(R.id.stateShippingField).visibility)

        activity.field(R.id.countryShippingField).performClick()
        settle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Collects the picker's row texts, so a country is chosen by its name rather than by a
        // fixed position.
        val names = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        picker.listView.performItemClick(null, names.indexOf("United Kingdom"), 0)
        settle()

        assertEquals("GB", activity.field(R.id.countryShippingField).text)
        assertEquals("Postcode", activity.label(R.id.zipCodeShippingField))
        // For GB the state field is hidden.
        assertEquals(View.GONE, activity.field(R.id.stateShippingField).visibility)
    }

    @Test
    fun theFieldsShownFollowTheAddressTypeAndTheTheme() {
        val shipping = start()
        assertEquals(View.VISIBLE, shipping.field(R.id.emailShippingField).visibility)
        assertEquals(View.GONE, shipping.field(R.id.phoneShippingField).visibility)
        assertEquals(View.GONE, shipping.findViewById<View>(R.id.billingCheckboxLayout).visibility)

        // isPhoneNumberRequired is set in the theme options before start(BILLING), so the billing
        // form is built with it.
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
            config.copy(settings = config.settings!!.copy(themeOptions = config.settings!!.themeOptions!!.copy(isPhoneNumberRequired = true)))
        }
        val billing = start(AddressType.BILLING)
        // Billing hides email and shows the checkbox layout that copies the shipping address, as
        // used in aValidShippingAddressIsSavedAndTheScreenCloses.
        assertEquals(View.GONE, billing.field(R.id.emailShippingField).visibility)
        assertEquals(View.VISIBLE, billing.field(R.id.phoneShippingField).visibility)
        assertEquals(View.VISIBLE, billing.findViewById<View>(R.id.billingCheckboxLayout).visibility)
    }

    @Test
    fun aPickedSuggestionFillsTheAddress() {
        // use closes the server when the block ends, even if an assertion fails.
        PlacesServer("places-key").use { server ->
            System.setProperty(RetrofitHelper.SERVER_PROPERTY, server.url)
            // Enables the google_places integration with the same key the server was started with.
            BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
                config.copy(settings = config.settings!!.copy(integrations = mapOf("google_places" to Integration(true, "places-key"))))
            }
            val activity = start()
            // The street field's inner AutoCompleteTextView holds the suggestion adapter and the
            // item listener used below.
            val street = activity.field(R.id.streetShippingField).findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)

            activity.field(R.id.streetShippingField).setText("fifth")
            // Waits for exactly one suggestion for the typed text before picking position 0.
            waitFor { street.adapter.count == 1 }
            // Calls the item listener directly with null views, so the listener must work from the
            // position alone.
            street.onItemClickListener.onItemClick(null, null, 0, 0)
            // The pick triggers a further reply before the fields fill. A non-empty city marks
            // that the address has been written into the form.
            waitFor { activity.field(R.id.cityShippingField).text.isNotEmpty() }

            assertEquals("350 Fifth Avenue", activity.field(R.id.streetShippingField).text)
            assertEquals("New York", activity.field(R.id.cityShippingField).text)
            assertEquals("NY", activity.field(R.id.stateShippingField).text)
            assertEquals("10118", activity.field(R.id.zipCodeShippingField).text)
            assertEquals("US", activity.field(R.id.countryShippingField).text)

            // A second search replaces the earlier suggestion. Waiting for a description
            // containing Madrid avoids clicking the stale first row.
            activity.field(R.id.streetShippingField).setText("madrid")
            waitFor { (street.adapter.getItem(0) as GooglePlace?)?.description?.contains("Madrid") == true }
            street.onItemClickListener.onItemClick(null, null, 0, 0)
            waitFor { activity.field(R.id.cityShippingField).text == "Madrid" }
            // The country follows the picked place, and the postcode label changes with it to
            // Postal code for ES.
            assertEquals("ES", activity.field(R.id.countryShippingField).text)
            assertEquals("Postal code", activity.label(R.id.zipCodeShippingField))
        }
    }

    /**
     * Polls the condition every 50 ms of real time, settling the looper after each sleep so
     * callbacks posted from network threads run. It fails with timed out after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            settle()
        }
    }

    @Test
    fun aValidShippingAddressIsSavedAndTheScreenCloses() {
        val activity = start()
        activity.fillUsAddress()
        activity.save()

        // A valid address is written to the shipping LiveData, and the screen finishes with
        // RESULT_OK.
        assertEquals("350 Fifth Avenue", CheckoutRepository.shippingAddressLiveData.value!!.street)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        val billing = start(AddressType.BILLING)
        // On a billing screen, clicking the checkbox layout copies the saved shipping address into
        // billing and finishes the screen without pressing save.
        billing.findViewById<View>(R.id.billingCheckboxLayout).performClick()
        settle()
        assertEquals("350 Fifth Avenue", CheckoutRepository.billingAddressLiveData.value!!.street)
        assertTrue(billing.isFinishing)
    }

    @Test
    fun theFirstFailingCheckIsShown() {
        val activity = start()
        activity.fillUsAddress()
        // Two fields are broken at once: the full name becomes a single word with a trailing
        // space, and the city is emptied. Only the name error shows, so the checks stop at the
        // first failure. Fixing the name then reveals the city error.
        activity.fill(R.id.fullNameShippingField to "Ana ", R.id.cityShippingField to "")
        activity.save()
        assertEquals(app.getString(R.string.full_name_error), latestMessage())

        activity.fill(R.id.fullNameShippingField to "Ana Lee")
        activity.save()
        assertEquals(app.getString(R.string.empty_city_error), latestMessage())
        // The screen stays open while any check fails.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theShopsRefusalsAreShown() {
        val activity = start()
        activity.fillUsAddress()
        // The postal code ABC is refused by the shop, and the shop's message, which names the
        // country, is shown.
        activity.fill(R.id.zipCodeShippingField to "ABC")
        activity.save()
        assertEquals("Enter a valid postal code for US", latestMessage())

        activity.findViewById<View>(R.id.countryShippingField).performClick()
        settle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val names = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        // Brazil is picked by name. Saving then shows the restricted_shipping_country_error text
        // instead of closing.
        picker.listView.performItemClick(null, names.indexOf("Brazil"), 0)
        settle()
        activity.save()
        assertEquals(app.getString(R.string.restricted_shipping_country_error), latestMessage())
        assertTrue(!activity.isFinishing)
    }
}
