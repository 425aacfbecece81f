/*
 * Wraps a small layout, rooted in a LinearLayout, that holds one text view exposed as emptyLink.
 * inflate inflates view_empty and delegates to bind. bind constructs the instance only if
 * emptyLink is found beneath the root and otherwise throws NullPointerException with that id's
 * resource name.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class ViewEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyLink;

  private ViewEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyLink) {
    this.rootView = rootView;
    this.emptyLink = emptyLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers the root's descendants, not the root itself. If empty_link is absent, id
      // stays R.id.empty_link for the error message.
      id = R.id.empty_link;
      TextView emptyLink = ViewBindings.findChildViewById(rootView, id);
      if (emptyLink == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewEmptyBinding((LinearLayout) rootView, emptyLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
