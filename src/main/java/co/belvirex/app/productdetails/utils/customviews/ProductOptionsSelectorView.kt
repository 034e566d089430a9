/*
 * Shows up to three spinners, one per product option, and reports the full set of chosen option
 * values to a listener whenever the user changes one. The first bind with options creates an
 * adapter per spinner, pairs each option with its spinner and installs selection listeners. Later
 * binds keep those spinners and adapters, swap in the new option data by position, and re-apply
 * the "Color" option's selection index. The option–spinner pairs are the shared state that
 * building the selected options, refreshing and colour reselection all read.
 */
package co.belvirex.app.productdetails.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner

import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.productdetails.R
import co.belvirex.app.productdetails.utils.adapters.ProductOptionAdapter
import co.belvirex.app.productdetails.utils.listeners.ProductOptionsSelectionListener
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.listeners.SimpleOnItemSelectedListener

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

class ProductOptionsSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val view = LayoutInflater.from(context).inflate(R.layout.view_product_options_selector, this, true)
    /**
     * Each option is paired with the spinner showing it, in display order. The list stays empty
     * until a bind with one to three options, and it decides whether bind builds or refreshes.
     */
    private var productOptionsSpinners: List<Pair<ProductOption, Spinner>> = listOf()
    /**
     * Replaced on every bind, so selection changes go to the most recent listener.
     */
    private var listener: ProductOptionsSelectionListener? = null
    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val firstProductOptionSpinner: Spinner get() = findViewById(R.id.firstProductOptionSpinner)
    private val secondProductOptionSpinner: Spinner get() = findViewById(R.id.secondProductOptionSpinner)
    private val thirdProductOptionSpinner: Spinner get() = findViewById(R.id.thirdProductOptionSpinner)
    private val secondProductOptionLayout: View get() = findViewById(R.id.secondProductOptionLayout)
    private val thirdProductOptionLayout: View get() = findViewById(R.id.thirdProductOptionLayout)

    fun bind(productOptions: List<ProductOption>, listener: ProductOptionsSelectionListener) {
        val glideManager = Glide.with(this)

        this.listener = listener

        // Spinners already exist, so only their data and the colour selection are updated.
        // Listeners and adapters are kept as they are.
        if (productOptionsSpinners.isNotEmpty()) {
            refreshSpinnersData(productOptions)
            updateColorDropdownSelectedItem(productOptions)

            return
        }

        // Sizes above three match no branch. As with zero, no adapters or pairs are set, and a
        // later bind takes this path again.
        when (productOptions.size) {
            0 -> view.gone()
            1 -> {
                productOptionsSpinners = listOf(Pair(productOptions[0], firstProductOptionSpinner))
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context, glideManager)
                secondProductOptionLayout.gone()
                thirdProductOptionLayout.gone()
            }
            2 -> {
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context, glideManager)
                secondProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[1], context, glideManager)

                productOptionsSpinners = listOf(
                    Pair(productOptions[0], firstProductOptionSpinner),
                    Pair(productOptions[1], secondProductOptionSpinner))
                thirdProductOptionLayout.gone()
            }
            3 -> {
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context, glideManager)
                secondProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[1], context, glideManager)
                thirdProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[2], context, glideManager)

                productOptionsSpinners = listOf(
                    Pair(productOptions[0], firstProductOptionSpinner),
                    Pair(productOptions[1], secondProductOptionSpinner),
                    Pair(productOptions[2], thirdProductOptionSpinner))
            }
        }

        // Runs after the pairs are set, so each spinner's listener gets its own option's
        // selectionIndex.
        setupOptionSpinners()
    }

    private fun setupOptionSpinners() {
        productOptionsSpinners.forEach { productOptionAndSpinner ->
            setupListener(productOptionAndSpinner.second, productOptionAndSpinner.first.selectionIndex)
        }
    }

    private fun setupListener(spinner: Spinner, initialIndex: Int) {
        // Each spinner keeps its own flag, captured by its listener.
        var isFirstCall = true

        spinner.onItemSelectedListener = SimpleOnItemSelectedListener {
            // The first selection event comes from the spinner setup; apply the initial index instead of notifying
            if (isFirstCall) {
                isFirstCall = false

                spinner.setSelection(initialIndex, false)

                return@SimpleOnItemSelectedListener
            }

            // Any change on one spinner reports the current selection of every spinner, not just
            // the one that changed.
            val selectedOptions = getSelectedOptions()

            listener?.onSelectedOptionsUpdated(selectedOptions)
        }
    }

    private fun getSelectedOptions(): ArrayList<Storefront.SelectedOption> {
        val selectedOptions = ArrayList<Storefront.SelectedOption>()

        productOptionsSpinners.forEach { productOptionAndSpinner ->
            val productOption = productOptionAndSpinner.first
            val spinner = productOptionAndSpinner.second
            val selectedItem = spinner.selectedItem

            // A spinner with no adapter or no selection yields no item and adds no entry.
            if (selectedItem is ProductOptionValue) {
                val selectedOption = Storefront.SelectedOption().apply {
                    // An option with a null name still adds an entry, but with its name and value
                    // left unset.
                    productOption.name?.let {
                        name = it
                        value = selectedItem.value
                    }
                }

                selectedOptions.add(selectedOption)
            }
        }

        return selectedOptions
    }

    private fun updateColorDropdownSelectedItem(productOptions: List<ProductOption>) {
        // Only an option named exactly "Color" is matched. If the new list has none, the method
        // returns and the spinners are left unchanged.
        val currentColorSelectionIndex = productOptions.firstOrNull { it.name == "Color" }?.selectionIndex ?: return

        productOptionsSpinners.firstOrNull { it.first.name == "Color" }?.second?.setSelection(currentColorSelectionIndex)
    }

    private fun refreshSpinnersData(productOptions: List<ProductOption>) {
        val updatedProductOptionSpinners = mutableListOf<Pair<ProductOption, Spinner>>()

        productOptionsSpinners.forEachIndexed { index, productOptionAndSpinner ->
            val spinner = productOptionAndSpinner.second
            val spinnerProductOptionAdapter = spinner.adapter as? ProductOptionAdapter

            // Options are matched to spinners by position. The new list needs at least as many
            // options as there are spinners, or indexing throws. Rebuilding the pairs makes
            // getSelectedOptions use the new options' names.
            spinnerProductOptionAdapter?.updateData(productOptions[index])

            updatedProductOptionSpinners.add(Pair(productOptions[index], spinner))
        }

        productOptionsSpinners = updatedProductOptionSpinners
    }
}
