/*
 * Callback contract that receives the user category once PremiumProxy has resolved it.
 */
package com.bravidor.speedtestmaster.premium.proxy;

import com.bravidor.speedtestmaster.base.UserCategory;

public interface PremiumCategoryCallback {
    void onCategoryResolved(UserCategory category);
}
