package com.bravidor.speedtestmaster.activity;

import android.app.Activity;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../activity/MainActivity.java, left out
 * of this branch's build until the app-shell branch brings it in; the engine's notifications only
 * name it as their target. Delete when the real class builds.
 */
public class MainActivity extends Activity {
}
