/*
 * Wraps the settings screen's layout, rooted in a LinearLayout, and gives typed access to an
 * auto-cancel checkbox and its row, a cancel-method row with its text view, and a toolbar. The
 * inflate overloads inflate the layout and delegate to bind. The private constructor is reached
 * only from bind, and only once all five children have been found, so no field of an instance is
 * ever null.
 */
package com.valvira.crypted.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.crypted.R;

public final class EncrypterActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox activitySettingAutoCancelCheckbox;

  @NonNull
  public final LinearLayout activitySettingAutoCancelLinearlayout;

  @NonNull
  public final LinearLayout activitySettingCancelMethodLinearlayout;

  @NonNull
  public final TextView activitySettingCancelMethodTextview;

  @NonNull
  public final Toolbar toolbar;

  private EncrypterActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox activitySettingAutoCancelCheckbox,
      @NonNull LinearLayout activitySettingAutoCancelLinearlayout,
      @NonNull LinearLayout activitySettingCancelMethodLinearlayout,
      @NonNull TextView activitySettingCancelMethodTextview, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySettingAutoCancelCheckbox = activitySettingAutoCancelCheckbox;
    this.activitySettingAutoCancelLinearlayout = activitySettingAutoCancelLinearlayout;
    this.activitySettingCancelMethodLinearlayout = activitySettingCancelMethodLinearlayout;
    this.activitySettingCancelMethodTextview = activitySettingCancelMethodTextview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncrypterActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to turn the root element's layout
    // attributes into layout parameters. Those parameters come from whatever container the root is
    // later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EncrypterActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater, so the root can be passed to
    // bind whether or not it was attached.
    View root = inflater.inflate(R.layout.encrypter_activity_setting, parent, false);
    // If attachToParent is true but parent is null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EncrypterActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break out of this labeled block leaves id
    // naming exactly the view that was missing. The five views are checked in field order, and the
    // first absent one is the one reported.
    missingId: {
      id = R.id.activity_setting_auto_cancel_checkbox;
      CheckBox activitySettingAutoCancelCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (activitySettingAutoCancelCheckbox == null) {
        break missingId;
      }

      id = R.id.activity_setting_auto_cancel_linearlayout;
      LinearLayout activitySettingAutoCancelLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySettingAutoCancelLinearlayout == null) {
        break missingId;
      }

      id = R.id.activity_setting_cancel_method_linearlayout;
      LinearLayout activitySettingCancelMethodLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySettingCancelMethodLinearlayout == null) {
        break missingId;
      }

      id = R.id.activity_setting_cancel_method_textview;
      TextView activitySettingCancelMethodTextview = ViewBindings.findChildViewById(rootView, id);
      if (activitySettingCancelMethodTextview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check. A layout whose root is not a LinearLayout throws
      // ClassCastException here, even after every child was found.
      return new EncrypterActivitySettingBinding((LinearLayout) rootView,
          activitySettingAutoCancelCheckbox, activitySettingAutoCancelLinearlayout,
          activitySettingCancelMethodLinearlayout, activitySettingCancelMethodTextview, toolbar);
    }
    // getResourceName gives the id in package:type/entry form. If only the toolbar lookup failed,
    // for example, the message ends with the toolbar's full resource name rather than its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
