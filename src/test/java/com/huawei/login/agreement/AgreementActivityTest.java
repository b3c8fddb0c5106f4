package com.huawei.login.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.IdRes;
import unnamed.SysSettingStore;

/**
 * The first-run terms: agreeing records them and returns OK; cancelling closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Before
    public void newProcess() {
        SysSettingStore.instance = null;
    }

    private static AgreementActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
            .putExtra("noticeGranularity", "noticeForRom");
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
    }

    @Test
    public void agreeRecordsTheTerms() {
        AgreementActivity terms = open();
        assertFalse(terms.isFinishing());
        // the EU text takes two pages, the others one
        for (int i = 0; i < 2 && !terms.isFinishing(); i++) {
            terms.findViewById(IdRes.agree_button).performClick();
            terms.lastAgreeClickTime = 0;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(SysSettingStore.getInstance().isSignedRomAgreement());
    }

    @Test
    public void cancelClosesTheApp() {
        AgreementActivity terms = open();
        terms.findViewById(IdRes.cancel_button).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(SysSettingStore.getInstance().isSignedRomAgreement());
    }
}
