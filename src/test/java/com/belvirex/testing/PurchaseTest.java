/*
 * Robolectric tests of FunctionLibrary's purchase path against the billing client in stubs. Each
 * test starts the game, optionally calls initializeIAP, asks to buy "noads", and waits until any
 * native callback is recorded. It then checks which callbacks arrived. Whether the billing flow
 * pays is set by the static BillingClient.sPayInTests flag.
 */
package com.belvirex.testing;

import static com.belvirex.testing.ShadowFunctionLibrary.last;
import static com.belvirex.testing.ShadowFunctionLibrary.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.belvirex.toolkit.FunctionLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void backToUnpaid() {
        // The flag is static and outlives the test instance, so it is reset here to give the next
        // test the default cancelled flow.
        BillingClient.sPayInTests = false;
    }

    private static void purchaseNoAds(boolean initializeIAP) {
        GameRun.start();
        if (initializeIAP) {
            FunctionLibrary.initializeIAP();
        }
        FunctionLibrary.purchase("noads");
        // Waits only for the first recorded callback, so the single-element names() checks below
        // show that no second callback had arrived by that moment.
        GameRun.await(() -> !names().isEmpty());
    }

    @Test
    public void cancelledPurchaseFails() {
        purchaseNoAds(true);
        assertEquals(asList("nativeOnPurchaseFailed"), names());
    }

    @Test
    public void paidPurchaseIsConsumed() {
        BillingClient.sPayInTests = true;
        purchaseNoAds(true);
        assertEquals(asList("nativeOnConsumeSuccess"), names());
        assertEquals("noads", last("nativeOnConsumeSuccess").get(1));
    }

    @Test
    public void purchaseBeforeInitializeIAPFailsEvenWhenItWouldPay() {
        BillingClient.sPayInTests = true;
        purchaseNoAds(false);
        assertEquals(asList("nativeOnPurchaseFailed"), names());
    }
}
