/*
 * Gives typed access to the content_main layout: a RelativeLayout root holding a FrameLayout
 * container and a ListView. bind looks up the container first, then the list. It builds the holder
 * only when both exist, and otherwise throws a NullPointerException with the missing view's
 * resource name.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ListView mainListview;

  private ContentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ListView mainListview) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.mainListview = mainListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching leave the root detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters; attaching happens below, so bind gets
    // the RelativeLayout root.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ad_view_container;
      // The search is scoped to this root, so the ad_view_container id, which other layouts also
      // use, resolves within this tree only.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.main_listview;
      ListView mainListview = ViewBindings.findChildViewById(rootView, id);
      if (mainListview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails with ClassCastException here, after both
      // lookups.
      return new ContentMainBinding((RelativeLayout) rootView, adViewContainer, mainListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
