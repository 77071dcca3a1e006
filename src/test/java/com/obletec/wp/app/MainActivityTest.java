package com.obletec.wp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String FAILURE = "Can't Load This Session, Check Your Internet Connection";

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    @Test
    public void startsWithBothScreensAndToastsWhenTheSiteIsDown() throws Exception {
        System.setProperty("site", "http://127.0.0.1:1/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BlankFragment blank = fragment(activity, BlankFragment.class);
        Blank2Fragment blank2 = fragment(activity, Blank2Fragment.class);
        assertNotNull(blank.getView().findViewById(R.id.postList));
        assertNotNull(blank2.getView().findViewById(R.id.spinner_services2));
        assertNotNull(blank2.getView().findViewById(R.id.adView));
        await(() -> ShadowToast.showedToast(FAILURE));
        assertEquals(0, blank.recyclerView.getAdapter().getItemCount());
    }
}
