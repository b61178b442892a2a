package com.bravidor.speedtestmaster.bean;

import androidx.annotation.Keep;

import kotlin.Metadata;

@Keep
@Metadata(
   mv = {1, 7, 1},
   k = 1,
   xi = 48,
   d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\b\u0007\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0003"},
   d2 = {"Lcom/bravidor/speedtestmaster/bean/Rating;", "", "()V", "app_proGoogleplayRelease"}
)
public final class Rating {
}
