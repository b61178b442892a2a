/*
 * Gives every traffic fragment the same view setup. onCreateView finds the subclass's binding
 * class by reflection, inflates it, gives it the fragment-scoped TrafficMonitorViewModel and, when
 * the layout has rvList, attaches this fragment's one adapter. binding() is non-null only between
 * onCreateView and onDestroyView.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.internet.speedtest.check.wifi.meter.R
import java.lang.reflect.ParameterizedType

/**
 * A traffic screen shown through the binding class VB (the type argument of the subclass): the
 * binding holds the screen's TrafficMonitorViewModel, and its list shows one row per day.
 */
abstract class BaseFragment<VB : ViewDataBinding> : Fragment() {
    private var binding: VB? = null
    /**
     * Made with the fragment rather than its view, so the same adapter and its rows are attached
     * again when the view is recreated.
     */
    private val adapter = TrafficListAdapter()

    fun binding(): VB? = binding

    fun adapter() = adapter

    /**
     * ViewModelProvider(this) scopes the model to the fragment, so every call returns the same
     * instance until the fragment is finally destroyed.
     */
    fun viewModel(): TrafficMonitorViewModel =
        ViewModelProvider(this)[TrafficMonitorViewModel::class.java]

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This only works when the concrete class extends BaseFragment<SomeBinding> directly; a
        // deeper subclass or a raw type makes a cast here throw.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        val inflate = type.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        // inflate is static, hence the null receiver; false leaves it to the fragment to attach
        // the root.
        val newBinding = inflate.invoke(null, inflater, container, false) as VB
        // The view's lifecycle owner, not the fragment's, so bound observers stop when the view
        // goes away.
        newBinding.lifecycleOwner = viewLifecycleOwner
        // 4 is the id of the bindings' model variable.
        newBinding.setVariable(4, viewModel())
        newBinding.root.findViewById<RecyclerView>(R.id.rvList)?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views while the fragment itself lives on without a view.
        binding = null
    }
}
