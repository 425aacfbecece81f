/*
 * Wraps the encrypt dialog's layout, rooted in a LinearLayout, and holds typed references to the
 * outfile and pwdEdt text fields and the pwdLbl label. Both inflate overloads end in bind, which
 * resolves the three ids in order. It builds the instance only when all three are found and
 * otherwise throws NullPointerException naming the first missing id.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class EncrypterDialogEncryptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText outfile;

  @NonNull
  public final EditText pwdEdt;

  @NonNull
  public final TextView pwdLbl;

  private EncrypterDialogEncryptBinding(@NonNull LinearLayout rootView,
      @NonNull EditText outfile, @NonNull EditText pwdEdt, @NonNull TextView pwdLbl) {
    this.rootView = rootView;
    this.outfile = outfile;
    this.pwdEdt = pwdEdt;
    this.pwdLbl = pwdLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncrypterDialogEncryptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EncrypterDialogEncryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given here only shapes layout parameters. Attachment happens at addView below,
    // which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.encrypter_dialog_encrypt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EncrypterDialogEncryptBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out of this
    // block, the exception message below names that view. With pwdEdt absent, for example, pwdLbl
    // is never searched for.
    missingId: {
      id = R.id.outfile;
      EditText outfile = ViewBindings.findChildViewById(rootView, id);
      if (outfile == null) {
        break missingId;
      }

      id = R.id.pwdEdt;
      EditText pwdEdt = ViewBindings.findChildViewById(rootView, id);
      if (pwdEdt == null) {
        break missingId;
      }

      id = R.id.pwdLbl;
      TextView pwdLbl = ViewBindings.findChildViewById(rootView, id);
      if (pwdLbl == null) {
        break missingId;
      }

      return new EncrypterDialogEncryptBinding((LinearLayout) rootView, outfile, pwdEdt, pwdLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
