/*
 * Abstract binding for a close-dialog layout. It holds the close and background image views and a
 * PremiumViewModel variable, and every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the layout R.layout.O1. CloseDialogBinding extends
 * it, implements setViewModel and does the binding work.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

public abstract class CloseDialogBaseBinding extends ViewDataBinding {

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Written only by a subclass's setViewModel; getViewModel returns null until a view model has
   * been set.
   */
  @Bindable
  protected PremiumViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable sources a subclass may register.
   */
  protected CloseDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, ImageView backgroundImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.backgroundImage = backgroundImage;
  }

  public abstract void setViewModel(@Nullable PremiumViewModel viewModel);

  @Nullable
  public PremiumViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CloseDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves the default binding component, then inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CloseDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloseDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies layout params, and attachToRoot decides whether the inflated view
    // is added to it; the returned binding owns the inflated root.
    return ViewDataBinding.<CloseDialogBaseBinding>inflateInternal(inflater, R.layout.O1, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CloseDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CloseDialogBaseBinding>inflateInternal(inflater, R.layout.O1, null, false, component);
  }

  public static CloseDialogBaseBinding bind(@NonNull View view) {
    // Resolves the default binding component before binding the existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloseDialogBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an inflated R.layout.O1 layout.
    return (CloseDialogBaseBinding)bind(component, view, R.layout.O1);
  }
}
