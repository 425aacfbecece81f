/*
 * Wraps a second settings layout, rooted in a RelativeLayout, and holds typed references to its
 * app bar, a content FrameLayout and a toolbar. Callers inflate through either inflate overload or
 * pass an existing view to bind. bind checks the three ids in order and builds the instance only
 * when each one resolves; otherwise it throws, naming the missing id.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valvira.crypted.R;

public final class EncrypterActivitySettingnewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final Toolbar toolbar;

  private EncrypterActivitySettingnewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout content, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncrypterActivitySettingnewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EncrypterActivitySettingnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent is passed only for layout
    // parameters. A true attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.encrypter_activity_settingnew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EncrypterActivitySettingnewBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block skips construction and goes to the error path, with id still set
    // to the failed lookup. If appbar is missing, content and toolbar are never searched.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is an unchecked cast, so a root of another type throws ClassCastException rather than
      // the missing-view exception.
      return new EncrypterActivitySettingnewBinding((RelativeLayout) rootView, appbar, content,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
