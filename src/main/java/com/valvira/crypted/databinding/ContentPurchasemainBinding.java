/*
 * Binds the content_purchasemain layout, a RelativeLayout root with buttons, text, a logo, a
 * rating bar and an ad container, to a holder of typed view fields.
 * ActivityPurchaseMainBinding.bind calls this bind on the view it finds as contentpurchasemain, so
 * failures here surface through that call. bind checks ten ids in declaration order and stops at
 * the first missing one with a NullPointerException naming it. Only when all are found does it
 * cast the root and construct the holder, so every public field is non-null.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valvira.crypted.R;

public final class ContentPurchasemainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout infotext;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MaterialButton monthlysubscription;

  @NonNull
  public final MaterialButton ontimepurchase;

  @NonNull
  public final TextView priceinfo;

  @NonNull
  public final LinearLayout print;

  @NonNull
  public final RatingBar ratingBar;

  private ContentPurchasemainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout buttonsLayout,
      @NonNull TextView info, @NonNull LinearLayout infotext, @NonNull ImageView logo,
      @NonNull MaterialButton monthlysubscription, @NonNull MaterialButton ontimepurchase,
      @NonNull TextView priceinfo, @NonNull LinearLayout print, @NonNull RatingBar ratingBar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.buttonsLayout = buttonsLayout;
    this.info = info;
    this.infotext = infotext;
    this.logo = logo;
    this.monthlysubscription = monthlysubscription;
    this.ontimepurchase = ontimepurchase;
    this.priceinfo = priceinfo;
    this.print = print;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPurchasemainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching gives a detached root without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPurchasemainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and parent only
    // supplies layout parameters. The manual addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.content_purchasemain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPurchasemainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The lookup is limited to this root's tree, so this id cannot match a view of the same id
      // in the enclosing activity layout.
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.infotext;
      LinearLayout infotext = ViewBindings.findChildViewById(rootView, id);
      if (infotext == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.monthlysubscription;
      // Both purchase buttons are plain MaterialButton lookups; nothing here distinguishes them
      // beyond their ids.
      MaterialButton monthlysubscription = ViewBindings.findChildViewById(rootView, id);
      if (monthlysubscription == null) {
        break missingId;
      }

      id = R.id.ontimepurchase;
      MaterialButton ontimepurchase = ViewBindings.findChildViewById(rootView, id);
      if (ontimepurchase == null) {
        break missingId;
      }

      id = R.id.priceinfo;
      TextView priceinfo = ViewBindings.findChildViewById(rootView, id);
      if (priceinfo == null) {
        break missingId;
      }

      id = R.id.print;
      LinearLayout print = ViewBindings.findChildViewById(rootView, id);
      if (print == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException
      // after all ten lookups pass.
      return new ContentPurchasemainBinding((RelativeLayout) rootView, adViewContainer,
          buttonsLayout, info, infotext, logo, monthlysubscription, ontimepurchase, priceinfo,
          print, ratingBar);
    }
    // Example: with only rating_bar absent, the nine lookups before it succeed, the break leaves
    // id set to rating_bar, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
