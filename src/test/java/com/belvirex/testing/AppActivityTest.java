package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsAndReadsItsResources() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("ca-app-pub-3940256099942544/1033173712",
                activity.getString(R.string.admob_interstitial_id));
    }
}
