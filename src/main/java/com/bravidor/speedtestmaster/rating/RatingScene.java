/*
 * Source-retained marker for String arguments that hold a rating scene code, as taken by
 * RatingPolicy.shouldShowRating.
 */
package com.bravidor.speedtestmaster.rating;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RatingScene {
    public static final String SCENE_A = "A";
    public static final String SCENE_B = "B";
    public static final String SCENE_C = "C";
}
