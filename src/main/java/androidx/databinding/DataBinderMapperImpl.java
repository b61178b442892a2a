package androidx.databinding;

import android.view.View;

import com.bravidor.speedtestmaster.databinding.CloseDialogBinding;
import com.bravidor.speedtestmaster.databinding.PremiumFragmentBindingImpl;
import com.bravidor.speedtestmaster.databinding.PremiumPagerBindingImpl;
import com.bravidor.speedtestmaster.databinding.PremiumPlansBinding;
import com.bravidor.speedtestmaster.databinding.PremiumPurchaseBinding;
import com.bravidor.speedtestmaster.databinding.SkuItemViewBinding;
import com.bravidor.speedtestmaster.databinding.SpeedResultBinding2;
import com.bravidor.speedtestmaster.databinding.TrafficDetailsBindingImpl;
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBindingImpl;
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBindingImpl2;
import com.bravidor.speedtestmaster.databinding.TrafficStatsSummaryBinding;
import com.bravidor.speedtestmaster.databinding.TrafficStatsTextBinding;

import databinding.TeraBoxPremiumBinding;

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
            case "layout/layout_premium_top_0":
                return new CloseDialogBinding(component, root);
            case "layout/layout_premium_skus_0":
                return new PremiumPlansBinding(component, root);
            case "layout/layout_item_sku_0":
                return new SkuItemViewBinding(component, root);
            case "layout/include_discount_price_button_0":
                return new PremiumPurchaseBinding(component, root);
            case "layout/premium_fragment_0":
                return new PremiumFragmentBindingImpl(component, root);
            case "layout/premium_pager_0":
                return new PremiumPagerBindingImpl(component, root);
            case "layout/speed_result_0":
                return new SpeedResultBinding2(component, root);
            case "layout/activity_terabox_premium_0":
                return new TeraBoxPremiumBinding(component, root);
            case "layout/traffic_monitor_activity_0":
                return new TrafficMonitorBindingImpl(component, root);
            case "layout/layout_app_traffic_header_0":
                return new TrafficStatsSummaryBinding(component, root);
            default:
                return null;
        }
    }
}
