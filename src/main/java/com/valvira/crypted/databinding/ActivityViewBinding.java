/*
 * Holds typed references to the views of the activity_view layout. The inflate overloads build the
 * tree and hand it to bind. bind checks for the content view and then the toolbar, wraps the
 * content view in a ContentViewBinding, and casts the root to CoordinatorLayout for the holder.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class ActivityViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContentViewBinding contentview;

  @NonNull
  public final Toolbar toolbar;

  private ActivityViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentViewBinding contentview, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentview = contentview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching returns a detached root without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, and attaching happens afterwards, so bind
    // receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.activity_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.contentview;
      View contentview = ViewBindings.findChildViewById(rootView, id);
      if (contentview == null) {
        break missingId;
      }
      // This nested bind can throw first, naming a missing child id of the content layout instead
      // of contentview.
      ContentViewBinding binding_contentview = ContentViewBinding.bind(contentview);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityViewBinding((CoordinatorLayout) rootView, binding_contentview, toolbar);
    }
    // getResourceName turns the int id into a package:type/entry name for the message; every
    // lookup failure surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
