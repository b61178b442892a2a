package com.bravidor.speedtestmaster.toolbox;

import android.app.Activity;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../toolbox/ToolBoxActivity.java, left
 * out of this branch's build until the tools branch brings it in; the traffic notification only
 * names it as its target. Delete when the real class builds.
 */
public class ToolBoxActivity extends Activity {
}
