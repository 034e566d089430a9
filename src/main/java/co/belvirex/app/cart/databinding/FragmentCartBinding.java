/*
 * Holds typed references to the views of the cart fragment layout so callers can read them without
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * finds each of seventeen child views by id in a fixed order and stops at the first one absent,
 * throwing a NullPointerException that names that id. On success the private constructor stores
 * the root and every child in final fields, so a finished binding never holds a null view. Callers
 * read the public fields directly and use getRoot to get the view to display or attach.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.belvirex.app.cart.R;
import co.belvirex.app.utils.customviews.ThemedBoundedButton;

public final class FragmentCartBinding implements ViewBinding {
  /**
   * The root of the inflated layout is kept private and reached only through getRoot, typed as the
   * ConstraintLayout that bind casts it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionsCard;

  @NonNull
  public final AppCompatButton checkoutButton;

  @NonNull
  public final FrameLayout checkoutLayout;

  @NonNull
  public final ThemedBoundedButton continueButton;

  @NonNull
  public final CardView discountCard;

  @NonNull
  public final TextView discountCode;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final TextView emptyCartTitle;

  @NonNull
  public final TextView finalSubtotal;

  @NonNull
  public final CardView giftCard;

  @NonNull
  public final TextView giftCardCode;

  @NonNull
  public final RelativeLayout googlePay;

  @NonNull
  public final TextView itemsCount;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtotal;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null before calling here.
   */
  private FragmentCartBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionsCard,
      @NonNull AppCompatButton checkoutButton, @NonNull FrameLayout checkoutLayout,
      @NonNull ThemedBoundedButton continueButton, @NonNull CardView discountCard,
      @NonNull TextView discountCode, @NonNull LinearLayout discountLayout,
      @NonNull TextView emptyCartTitle, @NonNull TextView finalSubtotal,
      @NonNull CardView giftCard, @NonNull TextView giftCardCode, @NonNull RelativeLayout googlePay,
      @NonNull TextView itemsCount, @NonNull LinearLayout placeholder,
      @NonNull ProgressBar progressIndicator, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtotal) {
    this.rootView = rootView;
    this.actionsCard = actionsCard;
    this.checkoutButton = checkoutButton;
    this.checkoutLayout = checkoutLayout;
    this.continueButton = continueButton;
    this.discountCard = discountCard;
    this.discountCode = discountCode;
    this.discountLayout = discountLayout;
    this.emptyCartTitle = emptyCartTitle;
    this.finalSubtotal = finalSubtotal;
    this.giftCard = giftCard;
    this.giftCardCode = giftCardCode;
    this.googlePay = googlePay;
    this.itemsCount = itemsCount;
    this.placeholder = placeholder;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
    this.subtotal = subtotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent, so the root's layout params from the XML are not
   * applied until a container adds it.
   */
  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with true returns the parent instead of the
    // layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_cart, parent, false);
    // The attach happens after inflation has used parent to build the root's layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break out of this labelled block lands just after it with id still holding the failed
    // lookup, so the code past the block runs only when a view is missing.
    missingId: {
      // Lookups follow the constructor's parameter order, and the first null reached decides what
      // is reported: with both giftCard and subtotal absent, only giftCard is named.
      id = R.id.actionsCard;
      CardView actionsCard = rootView.findViewById(id);
      if (actionsCard == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      AppCompatButton checkoutButton = rootView.findViewById(id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.checkoutLayout;
      FrameLayout checkoutLayout = rootView.findViewById(id);
      if (checkoutLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      ThemedBoundedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.discountCard;
      CardView discountCard = rootView.findViewById(id);
      if (discountCard == null) {
        break missingId;
      }

      id = R.id.discountCode;
      TextView discountCode = rootView.findViewById(id);
      if (discountCode == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      LinearLayout discountLayout = rootView.findViewById(id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.emptyCartTitle;
      TextView emptyCartTitle = rootView.findViewById(id);
      if (emptyCartTitle == null) {
        break missingId;
      }

      id = R.id.finalSubtotal;
      TextView finalSubtotal = rootView.findViewById(id);
      if (finalSubtotal == null) {
        break missingId;
      }

      id = R.id.giftCard;
      CardView giftCard = rootView.findViewById(id);
      if (giftCard == null) {
        break missingId;
      }

      id = R.id.giftCardCode;
      TextView giftCardCode = rootView.findViewById(id);
      if (giftCardCode == null) {
        break missingId;
      }

      id = R.id.googlePay;
      RelativeLayout googlePay = rootView.findViewById(id);
      if (googlePay == null) {
        break missingId;
      }

      id = R.id.itemsCount;
      TextView itemsCount = rootView.findViewById(id);
      if (itemsCount == null) {
        break missingId;
      }

      id = R.id.placeholder;
      LinearLayout placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subtotal;
      TextView subtotal = rootView.findViewById(id);
      if (subtotal == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentCartBinding((ConstraintLayout) rootView, actionsCard, checkoutButton,
          checkoutLayout, continueButton, discountCard, discountCode, discountLayout, emptyCartTitle,
          finalSubtotal, giftCard, giftCardCode, googlePay, itemsCount, placeholder, progressIndicator,
          recyclerView, subtotal);
    }
    // Converts the numeric id into its resource name in the form package:id/entry, so the
    // exception message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
