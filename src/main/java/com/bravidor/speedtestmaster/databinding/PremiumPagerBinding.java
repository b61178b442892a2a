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
import androidx.viewpager2.widget.ViewPager2;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumPagerViewModel;

/**
 * Abstract binding for premium_pager: a banner pager with three page indicators.
 */
public abstract class PremiumPagerBinding extends ViewDataBinding {
  @NonNull
  public final View skipView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final View indicatorOne;

  @NonNull
  public final View indicatorTwo;

  @NonNull
  public final View indicatorThree;

  /**
   * Bindable, so a change to pagerViewModel can notify property observers.
   */
  @Bindable
  protected PremiumPagerViewModel pagerViewModel;

  /**
   * _localFieldCount is the number of observables the subclass tracks.
   */
  protected PremiumPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View skipView, ImageView closeButton, ViewPager2 bannerPager, View indicatorOne,
      View indicatorTwo, View indicatorThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipView = skipView;
    this.closeButton = closeButton;
    this.bannerPager = bannerPager;
    this.indicatorOne = indicatorOne;
    this.indicatorTwo = indicatorTwo;
    this.indicatorThree = indicatorThree;
  }

  /**
   * The subclass implementation marks the model dirty and requests a rebind.
   */
  public abstract void setPagerViewModel(@Nullable PremiumPagerViewModel pagerViewModel);

  /**
   * Null until the setter is called.
   */
  @Nullable
  public PremiumPagerViewModel getPagerViewModel() {
    return pagerViewModel;
  }

  /**
   * Inflates without a parent, using the default component.
   */
  @NonNull
  public static PremiumPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root must be non-null when attachToRoot is true.
   */
  @NonNull
  public static PremiumPagerBinding inflate(@NonNull LayoutInflater inflater,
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
  public static PremiumPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast depends on premium_pager mapping to this binding type.
    return (PremiumPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.premium_pager, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates the layout without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  @NonNull
  public static PremiumPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Without a parent, root layout params are deferred until the view is attached.
    return (PremiumPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.premium_pager, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated premium_pager.
   */
  public static PremiumPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the given {@code View} to this layout's bindings.
   *
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  public static PremiumPagerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses the binding already attached to the view when present.
    return ((PremiumPagerBinding)bind(bindingComponent, view, R.layout.premium_pager));
  }
}
