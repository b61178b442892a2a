/*
 * Stand-in for the data-binding runtime's ViewStubProxy: a ViewStub of a binding layout whose
 * binding is made when the stub inflates, run within the binding that holds the stub.
 */
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding mContainingBinding;
    private ViewDataBinding mViewDataBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener((stub, inflated) -> {
            if (inflated.getTag() instanceof String) {
                // Uses the default component and re-runs nothing; the library refreshes the
                // containing binding here.
                mViewDataBinding = DataBindingUtil.bind(inflated);
                if (mContainingBinding != null) {
                    mContainingBinding.setContainedBinding(mViewDataBinding);
                }
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
