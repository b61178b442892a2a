/*
 * Source-retained marker for String values that name a tab, using the two tab names it declares as
 * constants.
 */
package com.bravidor.speedtestmaster.rating;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TabName {
    public static final String TAB_MAIN = "TabMain";
    public static final String TAB_SETTINGS = "TabSettings";
}
