/*
 * Binds the content_view layout, a RelativeLayout root holding an ad container, a ScrollView and
 * ten TextViews, to a holder of typed fields. ActivityViewBinding.bind calls this bind on the view
 * it finds as contentview, so any failure here surfaces through that call. bind checks twelve ids
 * in declaration order and stops at the first missing one with a NullPointerException naming its
 * resource. The holder is built only after every lookup succeeds, which keeps all public fields
 * non-null.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class ContentViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ScrollView scrollview2;

  /**
   * Each of the five names extra, login, name, pass and tel has one field with the Tv suffix and
   * one without, and all ten are looked up separately.
   */
  @NonNull
  public final TextView viewExtra;

  @NonNull
  public final TextView viewExtraTv;

  @NonNull
  public final TextView viewLogin;

  @NonNull
  public final TextView viewLoginTv;

  @NonNull
  public final TextView viewName;

  @NonNull
  public final TextView viewNameTv;

  @NonNull
  public final TextView viewPass;

  @NonNull
  public final TextView viewPassTv;

  @NonNull
  public final TextView viewTel;

  @NonNull
  public final TextView viewTelTv;

  private ContentViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ScrollView scrollview2,
      @NonNull TextView viewExtra, @NonNull TextView viewExtraTv, @NonNull TextView viewLogin,
      @NonNull TextView viewLoginTv, @NonNull TextView viewName, @NonNull TextView viewNameTv,
      @NonNull TextView viewPass, @NonNull TextView viewPassTv, @NonNull TextView viewTel,
      @NonNull TextView viewTelTv) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.scrollview2 = scrollview2;
    this.viewExtra = viewExtra;
    this.viewExtraTv = viewExtraTv;
    this.viewLogin = viewLogin;
    this.viewLoginTv = viewLoginTv;
    this.viewName = viewName;
    this.viewNameTv = viewNameTv;
    this.viewPass = viewPass;
    this.viewPassTv = viewPassTv;
    this.viewTel = viewTel;
    this.viewTelTv = viewTelTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root detached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's RelativeLayout root and
    // parent only lends layout parameters. When attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ad_view_container;
      // The search is confined to this root's tree, so the ad_view_container id, also used by
      // other layouts, cannot pick up a view outside it.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.scrollview2;
      ScrollView scrollview2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollview2 == null) {
        break missingId;
      }

      id = R.id.view_extra;
      TextView viewExtra = ViewBindings.findChildViewById(rootView, id);
      if (viewExtra == null) {
        break missingId;
      }

      id = R.id.view_extra_tv;
      TextView viewExtraTv = ViewBindings.findChildViewById(rootView, id);
      if (viewExtraTv == null) {
        break missingId;
      }

      id = R.id.view_login;
      TextView viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }

      id = R.id.view_login_tv;
      TextView viewLoginTv = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginTv == null) {
        break missingId;
      }

      id = R.id.view_name;
      TextView viewName = ViewBindings.findChildViewById(rootView, id);
      if (viewName == null) {
        break missingId;
      }

      id = R.id.view_name_tv;
      TextView viewNameTv = ViewBindings.findChildViewById(rootView, id);
      if (viewNameTv == null) {
        break missingId;
      }

      id = R.id.view_pass;
      TextView viewPass = ViewBindings.findChildViewById(rootView, id);
      if (viewPass == null) {
        break missingId;
      }

      id = R.id.view_pass_tv;
      TextView viewPassTv = ViewBindings.findChildViewById(rootView, id);
      if (viewPassTv == null) {
        break missingId;
      }

      id = R.id.view_tel;
      TextView viewTel = ViewBindings.findChildViewById(rootView, id);
      if (viewTel == null) {
        break missingId;
      }

      id = R.id.view_tel_tv;
      TextView viewTelTv = ViewBindings.findChildViewById(rootView, id);
      if (viewTelTv == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; another type throws ClassCastException after all
      // twelve lookups pass.
      return new ContentViewBinding((RelativeLayout) rootView, adViewContainer, scrollview2,
          viewExtra, viewExtraTv, viewLogin, viewLoginTv, viewName, viewNameTv, viewPass,
          viewPassTv, viewTel, viewTelTv);
    }
    // Example: with only view_tel_tv absent, eleven lookups succeed, id is left at view_tel_tv,
    // and getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
