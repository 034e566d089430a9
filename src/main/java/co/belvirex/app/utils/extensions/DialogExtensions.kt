/*
 * Builds and shows AlertDialogs in one call from an activity or context, covering messages,
 * errors, images, sign-in prompts and a purchase-type picker. None of the helpers keeps a
 * reference to its dialog, and buttons with a null handler just dismiss it. The account prompt
 * opens the sign-in screen by class name through AddressableActivities.
 */
package co.belvirex.app.utils.extensions

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import co.belvirex.app.R
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption

import com.bumptech.glide.Glide

/**
 * OK has no handler, so it only closes the dialog.
 */
fun Activity.showAlertDialog(message: String) {
    AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * Resolves the string resource and delegates to the text overload.
 */
fun Activity.showErrorDialog(@StringRes messageRes: Int, onDismiss: (() -> Unit)? = null) =
    showErrorDialog(getString(messageRes), onDismiss)

/**
 * onDismiss runs on any dismissal, from OK, back or an outside tap, not just from the button.
 */
fun Activity.showErrorDialog(message: String, onDismiss: (() -> Unit)? = null) {
    AlertDialog.Builder(this)
        .setTitle(R.string.error)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onDismiss?.invoke() }
        .show()
}

fun Activity.imageDialog(@DrawableRes image: Int) {
    AlertDialog.Builder(this)
        .setView(ImageView(this).apply { setImageResource(image) })
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/** The image (tinted with the app's color when [isTintApplied]) over the message; the positive button runs [onPositive]. */
fun Activity.imageWithMessageDialog(
    imageUrl: String?,
    isTintApplied: Boolean,
    @StringRes messageRes: Int,
    onPositive: () -> Unit,
) {
    // Stacks the image above the message in a vertical layout.
    val content = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(ImageView(this@imageWithMessageDialog).apply {
            // The tint is set before the Glide load and stays as a color filter on the loaded
            // image.
            if (isTintApplied) setColorFilter(getCompatColor(R.color.colorPrimary))
            Glide.with(this@imageWithMessageDialog).load(imageUrl).into(this)
        })
        addView(TextView(this@imageWithMessageDialog).apply { setText(messageRes) })
    }
    // The positive button is always labelled sign in, whatever message is shown; cancel only
    // dismisses.
    AlertDialog.Builder(this)
        .setView(content)
        .setPositiveButton(R.string.sign_in) { _, _ -> onPositive() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** Asks a signed-out shopper to sign in or create an account, and opens that screen. */
fun Activity.createAccountAlertDialog() {
    // Builds the intent with this app's own package, so it targets its own authentication screen.
    AlertDialog.Builder(this)
        .setMessage(R.string.create_account_or_sign_in)
        .setPositiveButton(R.string.sign_in) { _, _ ->
            startActivity(AddressableActivities.USER_AUTHENTICATION_ACTIVITY.getIntentFor(packageName))
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** Lets the shopper pick one of [options]; the pick goes to [onSelected]. */
fun showSubscriptionOptionsDialog(
    context: Context,
    options: List<RechargeSubscriptionOption>,
    onSelected: (RechargeSubscriptionOption?) -> Unit,
) {
    // Labels keep the order of options, so the tapped index maps straight back to its option.
    val labels = options.map {
        when (it.purchaseType) {
            PurchaseType.ONE_TIME -> context.getString(R.string.one_time_purchase, it.price)
            // A null rechargePrice falls back to the plain price in the label.
            PurchaseType.SUBSCRIPTION -> context.getString(
                R.string.subscribe_every, it.orderInterval, it.orderIntervalUnit, it.rechargePrice ?: it.price,
            )
        }
    }
    // onSelected runs only on an item tap; dismissing the list calls nothing.
    AlertDialog.Builder(context)
        .setTitle(R.string.purchase_type)
        .setItems(labels.toTypedArray()) { _, which -> onSelected(options[which]) }
        .show()
}
