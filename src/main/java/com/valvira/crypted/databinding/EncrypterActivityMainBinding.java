/*
 * Wraps the main screen's layout, whose root is a LinearLayout, and holds typed references to its
 * ad container, FileBrowser and toolbar. Both inflate methods inflate the layout and then hand the
 * result to bind. Only bind calls the private constructor, and it does so after all three child
 * lookups succeed, so each instance holds three non-null child views plus the root.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;
import com.valvira.fileencrypter.widget.FileBrowser;

public final class EncrypterActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final FileBrowser filebrowser;

  @NonNull
  public final Toolbar toolbar;

  private EncrypterActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull FileBrowser filebrowser,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.filebrowser = filebrowser;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncrypterActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EncrypterActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout parameters
    // for the root. The view is attached by hand below, so parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.encrypter_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EncrypterActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup can leave the labeled block at once, while id still holds the id that
    // failed. Lookups run in field order, so if both the file browser and the toolbar are absent,
    // only filebrowser is named in the exception.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.filebrowser;
      FileBrowser filebrowser = ViewBindings.findChildViewById(rootView, id);
      if (filebrowser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new EncrypterActivityMainBinding((LinearLayout) rootView, adViewContainer, filebrowser,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
