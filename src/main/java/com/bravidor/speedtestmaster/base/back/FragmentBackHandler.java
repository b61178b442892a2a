/*
 * One-method callback interface; each implementer decides what the boolean result means.
 */
package com.bravidor.speedtestmaster.base.back;

public interface FragmentBackHandler {

    boolean onBackPressed();

}
