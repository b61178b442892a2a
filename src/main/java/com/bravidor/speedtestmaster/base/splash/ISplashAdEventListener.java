/*
 * Extends IAdEventListener with one extra callback for a failed ad request.
 */
package com.bravidor.speedtestmaster.base.splash;

import com.bravidor.speedtestmaster.ad.common.IAdEventListener;

public interface ISplashAdEventListener extends IAdEventListener {


    /**
     * 请求广告异常
     */
    void onAdFailed();






}
