/*
 * Holds typed references to the views of the activity_purchase_main layout, so callers reach them
 * without their own lookups. Either inflate overload builds the view tree and passes it to bind.
 * bind finds the app bar layout, the nested purchase content and the toolbar, binds that content
 * through ContentPurchasemainBinding.bind, and only then builds the holder. A missing view ends
 * construction with a NullPointerException naming it, so no partly filled binding is ever
 * returned.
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

import com.google.android.material.appbar.AppBarLayout;
import com.valvira.crypted.R;

public final class ActivityPurchaseMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final ContentPurchasemainBinding contentpurchasemain;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPurchaseMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull ContentPurchasemainBinding contentpurchasemain,
      @NonNull CoordinatorLayout mainContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.contentpurchasemain = contentpurchasemain;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout parameters and the inflater returns
    // the layout's own root, which bind casts. If attachToParent is true, parent must not be null
    // or addView fails.
    View root = inflater.inflate(R.layout.activity_purchase_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.contentpurchasemain;
      View contentpurchasemain = ViewBindings.findChildViewById(rootView, id);
      if (contentpurchasemain == null) {
        break missingId;
      }
      // The nested bind runs its own checks, so a missing child of the content layout is reported
      // by that child's id, not by contentpurchasemain.
      ContentPurchasemainBinding binding_contentpurchasemain = ContentPurchasemainBinding.bind(contentpurchasemain);

      // Not looked up, so it can never be the reported missing view; a root of another type fails
      // here with ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPurchaseMainBinding((CoordinatorLayout) rootView, appbarlayout,
          binding_contentpurchasemain, mainContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
