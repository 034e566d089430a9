/*
 * Shows the user's subscriptions as a pull-to-refresh list and opens the details screen for a
 * tapped one. onCreate sets the layout and toolbar, then wires observers, adapter and swipe
 * listener. The view model's loading state drives the refresh spinner, and its item list is pushed
 * into the adapter. The activity is the adapter's listener, so clicks come back through
 * onSubscriptionClicked.
 */
package co.belvirex.app.subscriptions.modules.subscriptions

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.modules.base.BaseModalActivity
import co.belvirex.app.subscriptions.R
import co.belvirex.app.subscriptions.modules.subscriptiondetails.SubscriptionDetailsActivity
import co.belvirex.app.subscriptions.utils.Sealeds.SubscriptionItem
import co.belvirex.app.subscriptions.utils.adapters.SubscriptionsAdapter
import co.belvirex.app.subscriptions.utils.listeners.SubscriptionListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar

class SubscriptionsActivity : BaseModalActivity(),
    SubscriptionListener {

    /**
     * Lazy, so the provider is first used in setupObservers, after super.onCreate.
     * ViewModelProvider(this) keeps the same view model across configuration changes.
     */
    private val viewModel: SubscriptionsViewModel by lazy {
        ViewModelProvider(this).get(SubscriptionsViewModel::class.java)
    }

    /**
     * Built when the activity is constructed, with the activity as its click listener; it holds no
     * items until the first list arrives.
     */
    private val adapter = SubscriptionsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the setup calls, since each of them looks up views in this layout.
        setContentView(R.layout.activity_subscriptions)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar = toolbar, toolbarTitle = co.belvirex.app.R.string.my_subscriptions)
        setupObservers()
        setupAdapters()
        setupSwipeRefresh()
    }

    private fun setupObservers() {
        viewModel.apply {
            setupObserver(loadingLiveData to ::loadingObserver)
            setupObserver(subscriptionItemsLiveData to ::subscriptionItemsObserver)
        }
    }

    private fun setupAdapters() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@SubscriptionsActivity.adapter
        }
    }

    private fun setupSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.swipeRefreshTriggered()
        }
    }

    private fun loadingObserver(isLoading: Boolean) {
        // The same spinner shows both pull-to-refresh and the first load started by the view
        // model, so the first load also appears as refreshing.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = isLoading
    }

    private fun subscriptionItemsObserver(items: List<SubscriptionItem>) {
        adapter.setItems(items)
    }

    override fun onSubscriptionClicked(subscription: Subscription) {
        Intent(this, SubscriptionDetailsActivity::class.java).apply {
            // Only the id is passed; the details screen fetches the rest itself.
            putExtra("subscription_id", subscription.id)
        }.also { startActivity(it) }
    }
}
