/*
 * Shows a collection's filters in one multi-choice dialog; on apply it rebuilds the categories
 * from the checked rows and hands them to the callback with the current collection.
 */
package co.belvirex.app.collection.modules.filters

import android.content.Context
import androidx.appcompat.app.AlertDialog

import co.belvirex.app.R
import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.models.settings.FilterCategory

/** Lists each category's filters, the selected ones checked; applying hands on the checked ones. */
class FilterDialog(
    private val context: Context,
    private val onApply: (FilterQuery) -> Unit,
    private val data: FilterDialogData,
) {
    fun show() {
        // Flattens the categories into category and filter pairs so each row index maps back to
        // both; categories Color with Red and Blue and Size with S give the rows Color: Red,
        // Color: Blue, Size: S.
        val choices = data.filterCategories.flatMap { category -> category.filters.map { category to it } }
        val checked = BooleanArray(choices.size) { choices[it].second in data.selectedFilters }
        AlertDialog.Builder(context)
            .setTitle(R.string.filter_by)
            .setMultiChoiceItems(choices.map { (category, filter) -> "${category.title}: ${filter.title}" }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.apply_filters) { _, _ ->
                val categories = data.filterCategories.map { category ->
                    FilterCategory(category.title, choices.filterIndexed { index, choice -> checked[index] && choice.first == category }.map { it.second })
                }.filter { it.filters.isNotEmpty() }
                // Categories left with no checked filter were dropped, so an empty list means that
                // no filters apply.
                onApply(FilterQuery(data.currentCollection, categories))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
