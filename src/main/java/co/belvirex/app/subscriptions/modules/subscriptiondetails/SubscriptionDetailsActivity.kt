/*
 * Shows one subscription's details in a modal screen. onCreate inflates the layout, sets up the
 * toolbar, registers observers on the view model's LiveData and then passes the "subscription_id"
 * extra to viewModel.setup(). Each observer updates its own part of the screen: the loading
 * spinner, the product fields, active or paused styling, and the shipping address. Every view
 * property calls findViewById each time it is read, so none of them may be used before
 * setContentView runs.
 */
package co.belvirex.app.subscriptions.modules.subscriptiondetails

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.modules.base.BaseModalActivity
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.rechargeToUserFriendlyDateFormat
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setAspectRatio
import co.belvirex.app.utils.extensions.setTextResourceColor
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.helpers.safeLet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

class SubscriptionDetailsActivity : BaseModalActivity() {
    /**
     * Created on first access, which happens in setupObservers; ViewModelProvider ties it to this
     * activity so it outlives configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SubscriptionDetailsViewModel::class.java) }
    private val toolbar: Toolbar get() = findViewById(co.belvirex.app.subscriptions.R.id.toolbar)
    private val progressIndicator: View get() = findViewById(co.belvirex.app.subscriptions.R.id.progressIndicator)
    private val nextBilling: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.nextBilling)
    private val name: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.name)
    private val price: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.price)
    private val image: ImageView get() = findViewById(co.belvirex.app.subscriptions.R.id.image)
    private val frequency: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.frequency)
    private val nextBillingLayout: View get() = findViewById(co.belvirex.app.subscriptions.R.id.nextBillingLayout)
    private val subscriptionPausedLayout: View get() = findViewById(co.belvirex.app.subscriptions.R.id.subscriptionPausedLayout)
    private val shippingLabel: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.shippingLabel)
    private val shippingAddress: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.shippingAddress)
    private val frequencyLabel: TextView get() = findViewById(co.belvirex.app.subscriptions.R.id.frequencyLabel)
    private val shippingAddressLayout: View get() = findViewById(co.belvirex.app.subscriptions.R.id.shippingAddressLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(co.belvirex.app.subscriptions.R.layout.activity_subscription_details)

        setupToolbar(toolbar, R.string.subscription_details)

        // Observers are registered before setup is called, so whatever setup publishes reaches the
        // screen.
        setupObservers()

        // The extra is read as Serializable and safe-cast, so a missing or non-Int value reaches
        // setup as null.
        viewModel.setup(intent.getSerializableExtra("subscription_id") as? Int)
    }

    private fun setupObservers() = with(viewModel) {
        setupObserver(loadingLiveData to ::loadingObserver)
        setupObserver(subscriptionLiveData to ::subscriptionObserver)
        setupObserver(isSubscriptionActiveLiveData to ::isSubscriptionActiveObserver)
        setupObserver(addressLiveData to ::addressObserver)
    }

    private fun loadingObserver(isLoading: Boolean) {
        progressIndicator.setVisible(isLoading)
    }

    private fun subscriptionObserver(subscription: Subscription) {
        nextBilling.text =
                getString(R.string.next_billing_date, subscription.nextChargeScheduledAt?.rechargeToUserFriendlyDateFormat())
        name.text = subscription.productTitle
        price.text = subscription.price?.getAsCurrency()
        image.setImageScale()
        image.setUrlWithOwner(image.context, subscription.imageUrl)
        image.setAspectRatio()
        // The frequency text is built only when both the unit's plural resource and the count are
        // present. Example: with a count of 2, getQuantityString picks the plural form for 2 and
        // passes 2 again as its format argument.
        frequency.text = getString(
                R.string.delivered_every,
                safeLet(subscription.orderIntervalUnit?.quantityStringRes, subscription.orderIntervalFrequency) { quantityRes, quantity ->
                    resources.getQuantityString(quantityRes, quantity, quantity)
                }
        )
    }

    private fun isSubscriptionActiveObserver(isActive: Boolean) {
        nextBillingLayout.setVisible(isActive)
        subscriptionPausedLayout.setVisible(!isActive)
        // Active subscriptions show the next-billing row and greyish_brown text, and paused ones
        // show the paused notice and dark_gray text; the two layouts are never visible together.
        val textColor = if (isActive) R.color.greyish_brown else R.color.dark_gray
        listOf(name, price, shippingLabel, shippingAddress, frequencyLabel, frequency)
                .forEach {
                    it.setTextResourceColor(textColor)
                }
    }

    private fun addressObserver(address: String) {
        // A blank address hides the whole shipping section, but the text is still assigned.
        shippingAddressLayout.setVisible(!address.isBlank())
        shippingAddress.text = address
    }
}
