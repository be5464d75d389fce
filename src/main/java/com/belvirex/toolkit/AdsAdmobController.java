package com.belvirex.toolkit;

import androidx.annotation.NonNull;

import org.cocos2dx.cpp.AppActivity;

/**
 * Ad controller for devices with more than 3 GB of RAM. AdsLowRamController already holds the
 * whole AdMob flow, and its low-memory branches go by AdsLibrary's RAM level, not by the class.
 */
public class AdsAdmobController extends AdsLowRamController {

    public AdsAdmobController(@NonNull final AppActivity activity) {
        super(activity);
    }
}
