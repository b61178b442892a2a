/*
 * Runs the shared setup of the per-app traffic screens in onCreate. It inflates the binding found
 * by reflection, binds the model and attaches the app list. It then checks the phone-state
 * permission before asking AppOpsService about usage access. The subclass's initializers build the
 * model and the provider. viewModel keys the model by the class of the second type argument, and
 * provider() creates P once and keeps it.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import android.Manifest.permission.READ_PHONE_STATE
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravidor.speedtestmaster.http.AccessCheckCallback
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.AppOpsService
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel
import com.internet.speedtest.check.wifi.meter.R
import java.lang.reflect.ParameterizedType

/**
 * A traffic screen shown through the binding class VB (the first type argument of the subclass),
 * with the model and the data provider its initializers make. Its list (rvList) shows the apps.
 * Once the phone-state permission was asked for (the mobile stats need it below Q) and usage access
 * is given, onUsageAccess runs, and again on every resume; without usage access the settings
 * screen for it opens and nothing is read.
 */
abstract class BaseActivity<VB : ViewDataBinding, VM : TrafficMonitorViewModel, P : Any> :
    com.bravidor.speedtestmaster.base.BaseActivity() {
    private var binding: VB? = null
    private var provider: P? = null
    private val adapter = AppTrafficAdapter()
    private val appOpsService = AppOpsService()
    val appList = ArrayList<AppTrafficVO>()

    protected abstract val modelInitializer: () -> VM
    protected abstract val providerInitializer: () -> P

    fun binding(): VB? = binding

    fun adapter() = adapter

    /**
     * Runs providerInitializer on the first call only; later calls return that same object.
     */
    fun provider(): P = provider ?: providerInitializer().also { provider = it }

    @Suppress("UNCHECKED_CAST")
    fun viewModel(): VM = ViewModelProvider(this, object : ViewModelProvider.Factory {
        // modelClass is ignored. The ViewModelStore calls this only when no model of that class is
        // stored yet, so modelInitializer runs once per activity, across rotations too.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelInitializer() as T
    })[typeArgument(1) as Class<VM>]

    /**
     * Reads the subclass's declared type arguments: 0 is the binding class and 1 the model class.
     * The concrete class must extend BaseActivity directly with class arguments, or a cast throws.
     */
    private fun typeArgument(index: Int) =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index] as Class<*>

    /** Reads and shows the list; usage access is given. */
    protected abstract fun onUsageAccess()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity bindings use the one-argument static inflate, as there is no parent to attach
        // to.
        val newBinding = typeArgument(0).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        newBinding.lifecycleOwner = this
        // 4 is the id of the bindings' model variable.
        newBinding.setVariable(4, viewModel())
        newBinding.root.findViewById<RecyclerView>(R.id.rvList)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        binding = newBinding
        setContentView(newBinding.root)
        // If the permission is already granted, the check goes straight on; otherwise the answer
        // comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            checkUsageAccess()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(READ_PHONE_STATE), PhoneStatePermissionCodes.READ_PHONE_STATE_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults are not read, so a denial also goes on to the usage-access check.
        if (requestCode == PhoneStatePermissionCodes.READ_PHONE_STATE_REQUEST_CODE) {
            checkUsageAccess()
        }
    }

    private fun checkUsageAccess() {
        appOpsService.start(this, lifecycle, object : AccessCheckCallback {
            override fun onSuccess() = onUsageAccess()

            override fun onFailed() {
                // Stops the loading state, because no data will be read.
                viewModel().loading.set(false)
            }
        })
    }
}
