/*
 * Shows the account menu options as rows of text: setAccountMenuOptions replaces the list and
 * redraws every row, and each bound row reports its own option to the listener when tapped.
 */
package co.belvirex.app.account.utils.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.account.R
import co.belvirex.app.account.utils.enums.AccountMenuOption
import co.belvirex.app.account.utils.listeners.AccountMenuListener
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener

/** The account menu: one row per option, a tap reports the option. */
class AccountMenuAdapter(private val listener: AccountMenuListener) :
    RecyclerView.Adapter<AccountMenuAdapter.OptionViewHolder>() {

    private var options = listOf<AccountMenuOption>()

    /**
     * The inflated item layout must itself be a TextView, since binding casts itemView to
     * TextView.
     */
    class OptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_account_menu))

    fun setAccountMenuOptions(options: List<AccountMenuOption>) {
        this.options = options
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionViewHolder(parent)

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        (holder.itemView as TextView).setText(option.title)
        // Rebound on every bind so a recycled row reports the option now at its position, not the
        // one it showed before.
        holder.itemView.setSafeOnClickListener { listener.onAccountMenuOptionClicked(option) }
    }
}
