/*
 * Starts AppActivity through GameRun.start and checks that its window is attached and a string
 * resource resolves. It also checks that the activity registers itself with FunctionLibrary while
 * it is alive and that FunctionLibrary's static references are cleared once the activity is
 * destroyed.
 */
package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.FunctionLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsAndReadsItsResources() {
        AppActivity activity = GameRun.start().get();

        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
        // Reading the id through the live activity's getString shows that the app's resources are
        // loaded, not only that the view is up.
        assertEquals("ca-app-pub-3940256099942544/1033173712",
                activity.getString(R.string.admob_interstitial_id));
    }

    @Test
    public void handsItselfToFunctionLibraryUntilDestroyed() {
        ActivityController<AppActivity> controller = GameRun.start();
        assertSame(controller.get(), FunctionLibrary.getAppActivity());
        // Only after the lifecycle reaches destroy are the activity and both helper fields
        // expected null, so no static reference outlives the activity.
        controller.pause().stop().destroy();
        assertNull(FunctionLibrary.getAppActivity());
        assertNull(FunctionLibrary.m_gameservicesHelper);
        assertNull(FunctionLibrary.m_iapHelper);
    }
}
