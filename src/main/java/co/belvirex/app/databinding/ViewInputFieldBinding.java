/*
 * Binds the input field layout, whose root is a FrameLayout with an AutoCompleteTextView and a
 * TextInputLayout found in its tree by id. inflate builds the layout and passes its root to bind.
 * bind looks up the two views in turn and throws a NullPointerException naming the first id it
 * cannot find. The content field needs no lookup because it is the root itself, so content and
 * getRoot return the same FrameLayout object.
 */
package co.belvirex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.belvirex.app.R;

import com.google.android.material.textfield.TextInputLayout;

public final class ViewInputFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextInputLayout inputLayout;

  private ViewInputFieldBinding(@NonNull FrameLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull FrameLayout content,
      @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.content = content;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which is the view bind must
    // receive and cast.
    View root = inflater.inflate(R.layout.view_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInputFieldBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = rootView.findViewById(id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      // This value is taken from the root rather than searched for, so this step cannot fail on a
      // missing id; it can fail only through the cast if the root is not a FrameLayout.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.inputLayout;
      TextInputLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      return new ViewInputFieldBinding((FrameLayout) rootView, autoCompleteTextView, content,
          inputLayout);
    }
    // Reached only through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
