package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;
import com.bravidor.speedtestmaster.view.DotPollingView;

/**
 * Abstract binding for premium_fragment: three included bindings, a loading indicator and a title.
 */
public abstract class PremiumFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PremiumBinding premiumTop;

  @NonNull
  public final CloseDialogBaseBinding premiumSkus;

  @NonNull
  public final DotPollingView dotPollingView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Bindable, so a change to premiumViewModel can notify property observers.
   */
  @Bindable
  protected PremiumViewModel premiumViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks.
   */
  protected PremiumFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PremiumBinding premiumTop, CloseDialogBaseBinding premiumSkus, DotPollingView dotPollingView,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.premiumTop = premiumTop;
    this.premiumSkus = premiumSkus;
    this.dotPollingView = dotPollingView;
    this.titleText = titleText;
  }

  /**
   * The subclass implementation flags the model dirty and requests a rebind.
   */
  public abstract void setPremiumViewModel(@Nullable PremiumViewModel premiumViewModel);

  /**
   * Null until a model has been set.
   */
  @Nullable
  public PremiumViewModel getPremiumViewModel() {
    return premiumViewModel;
  }

  /**
   * Inflates without a parent, using the default component.
   */
  @NonNull
  public static PremiumFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root is required when attachToRoot is true.
   */
  @NonNull
  public static PremiumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout, using {@code root} as parent and attaching to it if
   * {@code attachToRoot} is set.
   *
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  @NonNull
  public static PremiumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast depends on premium_fragment mapping to this binding class.
    return (PremiumFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.premium_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates the layout without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  @NonNull
  public static PremiumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent, so XML root layout params are not applied yet.
    return (PremiumFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.premium_fragment, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated premium_fragment.
   */
  public static PremiumFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the given {@code View} to this layout's bindings.
   *
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  public static PremiumFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Returns the binding already attached to the view if one exists.
    return ((PremiumFragmentBinding)bind(bindingComponent, view, R.layout.premium_fragment));
  }
}
