/*
 * Stand-in for the data-binding runtime's ViewDataBindingKtx (databinding-ktx, not served by Maven
 * Central): a binding slot that follows a flow (StateFlow) while the binding's lifecycle owner is
 * started; each value marks the slot changed.
 */
package androidx.databinding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object ViewDataBindingKtx {
    @JvmStatic
    fun updateStateFlowRegistration(binding: ViewDataBinding, localFieldId: Int, flow: Flow<*>?): Boolean =
        binding.updateSourceRegistration(localFieldId, flow) { onChange ->
            val owner = binding.lifecycleOwner ?: return@updateSourceRegistration Runnable { }
            val job = owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow!!.collect { onChange.run() }
                }
            }
            Runnable { job.cancel() }
        }
}
