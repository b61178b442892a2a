package androidx.databinding;

import android.view.View;

import com.bravidor.speedtestmaster.databinding.TrafficDetailsBindingImpl;
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBindingImpl;
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBindingImpl2;
import com.bravidor.speedtestmaster.databinding.TrafficStatsSummaryBinding;
import com.bravidor.speedtestmaster.databinding.TrafficStatsTextBinding;

/**
 * The app's table of binding layouts, as the data-binding compiler would generate it: the root tag
 * of a layout ("layout/<name>_0") names the binding class made for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, String layoutTag) {
        switch (layoutTag) {
            case "layout/traffic_monitor_0":
                return new TrafficMonitorBindingImpl2(component, root);
            case "layout/layout_traffic_header_0":
                return new TrafficStatsTextBinding(component, root);
            case "layout/layout_traffic_total_0":
                return new TrafficDetailsBindingImpl(component, root);
            case "layout/traffic_monitor_activity_0":
                return new TrafficMonitorBindingImpl(component, root);
            case "layout/layout_app_traffic_header_0":
                return new TrafficStatsSummaryBinding(component, root);
            default:
                return null;
        }
    }
}
