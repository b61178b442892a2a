package com.bravidor.speedtestmaster.toolbox.ping;

import com.bravidor.speedtestmaster.toolbox.base.BaseToolFragment;

/**
 * Placeholder page for a tool that has no screen of its own in the tool box (its default layout).
 */
public class DefaultToolFragment extends BaseToolFragment {
}
