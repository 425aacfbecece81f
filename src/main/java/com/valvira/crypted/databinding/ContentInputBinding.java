/*
 * Binds the content_input layout, whose root is a LinearLayout, to a holder of five EditText
 * fields and three TextInputLayout fields. bind looks up each id under the root in the order the
 * fields are declared, and builds the holder only when all eight are present. The first absent
 * view ends the search with a NullPointerException carrying its resource name. The inflate
 * overloads only create the tree and delegate to bind.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valvira.crypted.R;

public final class ContentInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputExtraEt;

  @NonNull
  public final EditText inputLoginEt;

  @NonNull
  public final EditText inputNameEt;

  /**
   * Only the name, pass and tel inputs have a TextInputLayout field; extra and login are held as
   * bare EditTexts.
   */
  @NonNull
  public final TextInputLayout inputNameTil;

  @NonNull
  public final EditText inputPassEt;

  @NonNull
  public final TextInputLayout inputPassTil;

  @NonNull
  public final EditText inputTelEt;

  @NonNull
  public final TextInputLayout inputTelTil;

  private ContentInputBinding(@NonNull LinearLayout rootView, @NonNull EditText inputExtraEt,
      @NonNull EditText inputLoginEt, @NonNull EditText inputNameEt,
      @NonNull TextInputLayout inputNameTil, @NonNull EditText inputPassEt,
      @NonNull TextInputLayout inputPassTil, @NonNull EditText inputTelEt,
      @NonNull TextInputLayout inputTelTil) {
    this.rootView = rootView;
    this.inputExtraEt = inputExtraEt;
    this.inputLoginEt = inputLoginEt;
    this.inputNameEt = inputNameEt;
    this.inputNameTil = inputNameTil;
    this.inputPassEt = inputPassEt;
    this.inputPassTil = inputPassTil;
    this.inputTelEt = inputTelEt;
    this.inputTelTil = inputTelTil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own LinearLayout root that bind
    // casts. Attaching is done separately, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.content_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Example: if the layout lacks input_pass_til, the five lookups before it succeed, and id
    // holds input_pass_til when the break leaves the block.
    missingId: {
      id = R.id.input_extra_et;
      EditText inputExtraEt = ViewBindings.findChildViewById(rootView, id);
      if (inputExtraEt == null) {
        break missingId;
      }

      id = R.id.input_login_et;
      EditText inputLoginEt = ViewBindings.findChildViewById(rootView, id);
      if (inputLoginEt == null) {
        break missingId;
      }

      id = R.id.input_name_et;
      EditText inputNameEt = ViewBindings.findChildViewById(rootView, id);
      if (inputNameEt == null) {
        break missingId;
      }

      id = R.id.input_name_til;
      TextInputLayout inputNameTil = ViewBindings.findChildViewById(rootView, id);
      if (inputNameTil == null) {
        break missingId;
      }

      id = R.id.input_pass_et;
      EditText inputPassEt = ViewBindings.findChildViewById(rootView, id);
      if (inputPassEt == null) {
        break missingId;
      }

      id = R.id.input_pass_til;
      TextInputLayout inputPassTil = ViewBindings.findChildViewById(rootView, id);
      if (inputPassTil == null) {
        break missingId;
      }

      id = R.id.input_tel_et;
      EditText inputTelEt = ViewBindings.findChildViewById(rootView, id);
      if (inputTelEt == null) {
        break missingId;
      }

      id = R.id.input_tel_til;
      TextInputLayout inputTelTil = ViewBindings.findChildViewById(rootView, id);
      if (inputTelTil == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; another root type fails with
      // ClassCastException even after all lookups succeed.
      return new ContentInputBinding((LinearLayout) rootView, inputExtraEt, inputLoginEt,
          inputNameEt, inputNameTil, inputPassEt, inputPassTil, inputTelEt, inputTelTil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
