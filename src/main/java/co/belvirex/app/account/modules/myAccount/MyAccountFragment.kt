/*
 * Shows the account screen: a greeting, a menu, favorite products and recently viewed products,
 * all fed by this fragment's own MyAccountViewModel. A second AccountViewModel belongs to the
 * hosting activity and only receives the "view all favorites" click. Once the view exists, the
 * observers are registered, user info is requested, and the adapters are built. After that, every
 * screen change comes from LiveData observers that update views or open other activities. Adapter
 * fields are nullable and their observers use safe calls, so an update that arrives while an
 * adapter is null does nothing.
 */
package co.belvirex.app.account.modules.myAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.account.modules.referfriend.ReferFriendActivity
import co.belvirex.app.account.utils.adapters.AccountFavoriteAdapter
import co.belvirex.app.account.utils.adapters.AccountMenuAdapter
import co.belvirex.app.account.utils.enums.AccountMenuOption
import co.belvirex.app.account.utils.listeners.AccountMenuListener
import co.belvirex.app.modules.base.BaseFragment
import co.belvirex.app.utils.adapters.ProductWithVariantAdapter
import co.belvirex.app.utils.customviews.EmptyStateView
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.startActivity
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

class MyAccountFragment : BaseFragment(), AccountMenuListener {

    /**
     * Scoped to this fragment, so it lives as long as the fragment rather than the activity.
     */
    private val viewModel: MyAccountViewModel by lazy {
        ViewModelProvider(this).get(MyAccountViewModel::class.java)
    }
    /**
     * Stays null when the host is not an AppCompatActivity, in which case the view-all click is
     * silently ignored.
     */
    private var accountViewModel: AccountViewModel? = null

    private var favoritesAdapter: AccountFavoriteAdapter? = null
    private var accountMenuAdapter: AccountMenuAdapter? = null
    private var recentlyViewedAdapter: ProductWithVariantAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no container the safe call yields null, so no view is created for the fragment.
        return container?.inflate(R.layout.fragment_my_account)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using the activity as the owner gives the same instance the activity and its other
        // fragments get.
        accountViewModel = (activity as? AppCompatActivity)?.let {
            ViewModelProvider(it).get(AccountViewModel::class.java)
        }
        // Observers are attached before getUserInfo so the screen is already listening when the
        // request is made.
        setupObservers()
        viewModel.getUserInfo()
        setupView()
        setupClicks()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume is left entirely to the view model.
        viewModel.onResume()
    }

    private fun setupView() {
        setupClicks()
        setupRecyclerViews()
    }

    private fun setupClicks() {
        // Forwarded to the activity-scoped view model, so navigating to all favorites is handled
        // outside this fragment.
        requireView().findViewById<TextView>(R.id.viewAll)
            .setSafeOnClickListener { accountViewModel?.viewAllFavoritesClicked() }
    }

    private fun setupRecyclerViews() {
        // Setup Menu
        accountMenuAdapter = AccountMenuAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.accountMenuRecyclerView).apply {
            adapter = accountMenuAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.accountMenuRecyclerView).apply {
            addItemDecoration(
                DividerItemDecoration(this@MyAccountFragment.context, DividerItemDecoration.VERTICAL)
            )
        }

        // Setup Favorites
        val productListener = object : ProductWithVariantIdListener {
            override fun onProductClicked(productWithVariantId: ProductWithVariantId) {
                showProductWithVariantId(productWithVariantId)
            }
        }
        // Receives the view model itself instead of productListener, so favorite item events go
        // straight to the view model.
        favoritesAdapter = AccountFavoriteAdapter(Glide.with(this), viewModel)
        requireView().findViewById<RecyclerView>(R.id.favoritesRecyclerView)
            .apply {
                adapter = favoritesAdapter
            }

        // Setup Recently Viewed
        recentlyViewedAdapter = ProductWithVariantAdapter(Glide.with(this), productListener)
        requireView().findViewById<RecyclerView>(R.id.recentlyViewedRecyclerView)
            .apply {
                adapter = recentlyViewedAdapter
            }
    }

    private fun setupObservers() {
        with(viewModel) {
            setupObserver(customerLiveData to ::customerObserver)
            setupObserver(progressLiveData to ::progressObserver)
            setupObserver(
                favoriteItemsLiveData to ::favoritesObserver
            )
            setupObserver(
                recentlyViewedItemsLiveData to ::recentlyViewedObserver
            )
            setupObserver(
                showEmptyFavoritesView to ::showEmptyFavoritesViewObserver
            )
            setupObserver(
                showEmptyRecentlyViewedView to ::showEmptyRecentlyViewedViewObserver
            )
            setupObserver(
                accountMenuOptionsLiveData to ::accountMenuOptionsObserver
            )
            setupSingleEventObserver(
                showMyOrders to ::myOrdersObserver
            )
            setupSingleEventObserver(
                showReferFriendView to ::referFriendObserver
            )
            setupSingleEventObserver(
                showMySubscriptions to ::mySubscriptionsObserver
            )
            setupObserver(
                showProductDetailsEvent to ::showProductDetailsObserver
            )
            setupObserver(
                isFavoritesVisibleLiveData to ::isFavoritesVisibleObserver
            )
        }
    }

    private fun showProductWithVariantId(productWithVariantId: ProductWithVariantId) {
        showProductScreen(productWithVariantId.product, productWithVariantId.variantId)
    }

    /**
     * Returns without launching when the fragment is detached and has no activity. The request is
     * started on the activity, so its result goes to the activity, not to this fragment. The
     * variant extra is added only when one is given; for example, a product from
     * showProductDetailsObserver opens with just "product".
     */
    private fun showProductScreen(
        product: Storefront.Product,
        sharedVariantId: String? = null
    ) {
        val packageName = activity?.packageName ?: return
        activity?.startActivityForResult(
            AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
                putExtra("product", product)
                sharedVariantId?.let {
                    putExtra(
                        "variant_id",
                        it
                    )
                }
            },
            42
        )
    }

    //region Observers

    private fun progressObserver(isLoading: Boolean) {
        // Driven directly by the loading flag: true shows the bar, false hides it.
        requireView().findViewById<ProgressBar>(R.id.progressIndicator)
            .setVisible(isLoading)
    }

    private fun customerObserver(customer: Storefront.Customer) {
        // Uses the string resource from the app module's R, not the account module's R, filling in
        // the customer's display name.
        val accountGreeting = getString(co.belvirex.app.R.string.hi_user, customer.displayName)
        requireView().findViewById<TextView>(R.id.hiUserLabel).text =
            accountGreeting
    }

    private fun favoritesObserver(favorites: List<Storefront.Product>) {
        favoritesAdapter?.setProducts(favorites)
    }

    private fun recentlyViewedObserver(recentlyViewed: List<ProductWithVariantId>) {
        // Each new list makes the section visible before the adapter is rebound.
        requireView().findViewById<ConstraintLayout>(R.id.recentlyViewedSection).visible()
        recentlyViewedAdapter?.bind(recentlyViewed)
    }

    private fun showEmptyFavoritesViewObserver(showEmptyFavoritesView: Boolean) {
        // The list and its empty state are switched together, so exactly one of them is shown.
        requireView().findViewById<LinearLayout>(R.id.favoritesLayout)
            .setVisible(!showEmptyFavoritesView)
        requireView().findViewById<EmptyStateView>(R.id.favoriteEmptyStateView)
            .setVisible(showEmptyFavoritesView)
    }

    private fun showEmptyRecentlyViewedViewObserver(isEmptyRecentlyViewed: Boolean) {
        // The section is shown whichever way the flag goes; only its contents switch between list
        // and empty state.
        requireView().findViewById<ConstraintLayout>(R.id.recentlyViewedSection).visible()
        requireView().findViewById<LinearLayout>(R.id.recentlyViewedLayout)
            .setVisible(!isEmptyRecentlyViewed)
        requireView().findViewById<EmptyStateView>(R.id.recentlyViewedEmptyStateView)
            .setVisible(isEmptyRecentlyViewed)
    }

    private fun accountMenuOptionsObserver(accountMenuOptions: List<AccountMenuOption>) {
        accountMenuAdapter?.setAccountMenuOptions(accountMenuOptions)
    }

    /**
     * Registered as single-event observers, so each emitted event opens its screen once.
     */
    private fun myOrdersObserver() = startActivity(AddressableActivities.MY_ORDERS_ACTIVITY)
    private fun referFriendObserver() = startActivity(ReferFriendActivity::class.java)
    private fun mySubscriptionsObserver() = startActivity(
        AddressableActivities.SUBSCRIPTIONS_ACTIVITY
    )

    /**
     * Menu taps from AccountMenuAdapter are passed to the view model, which then emits the
     * matching navigation event.
     */
    override fun onAccountMenuOptionClicked(accountMenuOption: AccountMenuOption) {
        viewModel.onAccountMenuOptionClicked(accountMenuOption)
    }

    /**
     * Opens the product with no shared variant, so the variant_id extra is left out.
     */
    private fun showProductDetailsObserver(product: Storefront.Product) = showProductScreen(product)

    private fun isFavoritesVisibleObserver(isVisible: Boolean) {
        // Hides or shows the whole favorites section, separately from the list versus empty-state
        // switch in showEmptyFavoritesViewObserver.
        requireView()
            .findViewById<ConstraintLayout>(R.id.favoritesSectionLayout)
            .setVisible(isVisible)
    }

    //endregion
}
