/*
 * Configures the shared dial scale drawing for the ping gauge by choosing which scale spec and
 * unit it uses. All drawing stays in DialScaleView.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravidor.speedtestmaster.base.unit.UnitMbps;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.view.dialscale.DialScaleView;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleSpec;

public class PingDialScaleView extends DialScaleView {

    public PingDialScaleView(Context context) {
        super(context);
    }

    public PingDialScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PingDialScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScaleSpec getScale() {
        // The spec is fetched from the ScaleManager singleton each time it is requested.
        return ScaleManager.getInstance().getScale(4);
    }

    protected UnitState getUnitState() {
        // Created lazily once and kept in the inherited unitState field, so later calls return the
        // same UnitMbps instance.
        if (unitState == null) {
            unitState = new UnitMbps();
        }
        return unitState;
    }
}
