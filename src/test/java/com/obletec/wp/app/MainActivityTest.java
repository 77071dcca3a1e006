/*
 * Drives MainActivity under Robolectric against the local Site server, started once on a free
 * port; each test points the system property "site" at it, and tests that need a failing load
 * point it at port 1 of loopback, where they expect the load to fail. Results of the app's loads
 * reach the screen only when the main looper runs, so every wait goes through await, which idles
 * that looper until a condition holds. After start has found both pager pages, the tests read the
 * fragments' own fields: grids, spinner adapters, model lists and progress bars.
 */
package com.obletec.wp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import site.Site;

/** Runs MainActivity against the stand-in site (stubs/site), which holds 47 wallpapers, 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * ShadowToast.showedToast compares the text exactly, so this must match the app's failure
     * toast word for word.
     */
    static final String FAILURE = "Can't Load This Session, Check Your Internet Connection";
    /**
     * Set once per class, with a trailing "/" so tests can append paths such as "thumb/1.png".
     */
    static String siteRoot;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BlankFragment blank;
    Blank2Fragment blank2;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 lets the server take any free port; the root is built from the port actually
        // bound.
        siteRoot = "http://127.0.0.1:" + Site.start(0).getAddress().getPort() + "/";
    }

    @Before
    public void pointAtSite() {
        // System properties are shared by the whole JVM, so this undoes any other root a previous
        // test left behind.
        System.setProperty("site", siteRoot);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test after ten seconds instead of looping for ever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs every task queued on the main looper, where the app's load results are
            // delivered; the sleep gives background work time to post them.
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
        // A page that was never created fails the test here, with the type in the message.
        throw new AssertionError(type + " is not shown");
    }

    void start() {
        // setup() takes the activity through create, start and resume, so the pager has already
        // created its pages when the fragments are looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        blank = fragment(activity, BlankFragment.class);
        blank2 = fragment(activity, Blank2Fragment.class);
    }

    /** Starts MainActivity and waits until page 1 is in the grid and its categories in spinner 1. */
    void startWithFirstPage() throws Exception {
        start();
        // The grid and the first spinner fill separately, so waiting for one says nothing about
        // the other.
        await(() -> blank.recyclerView.getAdapter().getItemCount() > 0 && blank2.spinnerAdapter.getCount() > 0);
    }

    /** A finger drag down a little, then up the grid far enough to reach its end. */
    static void dragToEnd(RecyclerView recyclerView) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time; only their event times step by 50 ms.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // Two moves of 50 px down carry the gesture past the touch slop, so the grid takes it as a
        // drag.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 250, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        // The jump to y = -100000 scrolls the content up by far more than any page holds, reaching
        // the grid's end.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 50, -100000, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, -100000, 0));
    }

    /** Chooses a spinner entry and waits until Blank2Fragment's grid holds that many items. */
    void choose(Spinner spinner, int position, int items) throws Exception {
        // Without animation; the selection listener runs on a later layout pass, which await's
        // looper runs drive.
        spinner.setSelection(position, false);
        await(() -> blank2.listImage.size() == items);
    }

    static List<String> items(ArrayAdapter<String> adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static View shown(RecyclerView recyclerView, int position) throws Exception {
        // A holder exists only after layout, hence the wait before reading it.
        recyclerView.scrollToPosition(position);
        await(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startsWithBothScreensAndToastsWhenTheSiteIsDown() throws Exception {
        System.setProperty("site", "http://127.0.0.1:1/");
        start();
        // Page 1 fails to load, yet both fragments still build their views.
        assertNotNull(blank.getView().findViewById(R.id.postList));
        assertNotNull(blank2.getView().findViewById(R.id.spinner_services2));
        assertNotNull(blank2.getView().findViewById(R.id.adView));
        await(() -> ShadowToast.showedToast(FAILURE));
        // No load succeeded, so the grid holds no items at all.
        assertEquals(0, blank.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void collectionGridShowsPageOneWithAdSlots() throws Exception {
        startWithFirstPage();
        RecyclerView.Adapter<?> adapter = blank.recyclerView.getAdapter();
        // 20 wallpapers of page 1 plus 3 ad slots, at positions 2, 13 and 22, make 23.
        assertEquals(23, adapter.getItemCount());
        for (int i = 0; i < 23; i++) {
            assertEquals("position " + i, i == 2 || i == 13 || i == 22 ? 2 : 1, adapter.getItemViewType(i));
        }
        assertEquals(View.GONE, blank.progressBar.getVisibility());
        // Position 1 is a wallpaper; its text is the resolution from the page.
        TextView size = shown(blank.recyclerView, 1).findViewById(R.id.textView);
        assertEquals("1440x2560", size.getText().toString());

        // A first page of 7: the app's path and query follow the '#', so the site serves page 3.
        System.setProperty("site", siteRoot + "by-collection/562?page=3#");
        // A second activity, whose first page is the last 7 wallpapers (47 - 40), so 7 plus one ad
        // slot at position 2 give 8.
        startWithFirstPage();
        assertEquals(8, blank.recyclerView.getAdapter().getItemCount());
        assertEquals(2, blank.recyclerView.getAdapter().getItemViewType(2));
    }

    @Test
    public void collectionPagingAppendsPagesTwoAndThree() throws Exception {
        // Each task runs at once, so its result waits only for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        startWithFirstPage();
        dragToEnd(blank.recyclerView);
        // The task ran during the drag, but its items wait for the main looper, so the shared
        // model list still holds page 1's 23 entries.
        assertEquals("page 2 reached the grid's list before the grid was told", 23, blank.modelList.size());
        // Pages 2 and 3 add no ad slots: 23 + 20 = 43 here, then 43 + 7 = 50 below.
        await(() -> blank.recyclerView.getAdapter().getItemCount() == 43);
        // Position 23 is the first wallpaper of page 2, id 21.
        assertEquals(siteRoot + "thumb/21.png", blank.modelList.get(23).getImage());
        dragToEnd(blank.recyclerView);
        await(() -> blank.recyclerView.getAdapter().getItemCount() == 50);
    }

    @Test
    public void aGoodLoadAfterAFailedOneShowsItsItems() throws Exception {
        startWithFirstPage();
        // Only the next page's load goes to the failing address; page 1 stays in the grid.
        System.setProperty("site", "http://127.0.0.1:1/");
        dragToEnd(blank.recyclerView);
        await(() -> ShadowToast.showedToast(FAILURE));
        // Clears recorded toasts so the check below sees only toasts from the next load.
        ShadowToast.reset();
        System.setProperty("site", siteRoot);
        dragToEnd(blank.recyclerView);
        // The progress bar going away marks the end of the load.
        await(() -> blank.progressBar.getVisibility() == View.GONE);
        assertFalse(ShadowToast.showedToast(FAILURE));
        // Page 2 failed, so the good load asked for page 2 again.
        assertEquals(43, blank.recyclerView.getAdapter().getItemCount());
        assertEquals(siteRoot + "thumb/21.png", blank.modelList.get(23).getImage());

        // The user leaves before the next failure arrives.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("site", "http://127.0.0.1:1/");
        dragToEnd(blank.recyclerView);
        // The activity is destroyed while the failed result still waits on the main looper.
        controller.pause().stop().destroy();
        // Delivers that result after destruction; no toast may appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(FAILURE));
    }

    @Test
    public void firstSpinnerListsTheCategoriesOfPageOne() throws Exception {
        startWithFirstPage();
        // A prompt entry, then the category names found in page 1.
        assertEquals(Arrays.asList("Filter By", "Nature", "City", "Space"), items(blank2.spinnerAdapter));
    }

    @Test
    public void categoryLoadsItsListingAndFillsSecondSpinner() throws Exception {
        startWithFirstPage();
        // Position 1, "Nature", whose first page is 20 wallpapers.
        choose(blank2.spinner, 1, 20);
        // Another category, and a scroll of the grid before its page has come.
        blank2.spinner.getOnItemSelectedListener().onItemSelected(blank2.spinner, null, 2, 2);
        blank2.recyclerView.scrollBy(0, 2000);
        await(() -> blank2.listImage.size() == 20);
        // City's first wallpaper has id 23.
        assertEquals(siteRoot + "thumb/23.png", blank2.listImage.get(0));
        // The second spinner now holds its prompt and City's sub-categories.
        assertEquals(Arrays.asList("Specific", "Night", "Street"), items(blank2.spinnerAdapter2));
    }

    @Test
    public void subCategoryLoadsItsListing() throws Exception {
        startWithFirstPage();
        choose(blank2.spinner, 1, 20);
        // Nature's sub-category at position 2, "Forest", holds 8 wallpapers, the first with id 9.
        choose(blank2.spinner2, 2, 8);
        assertEquals(siteRoot + "thumb/9.png", blank2.listImage.get(0));
    }

    @Test
    public void filterPagingLoadsTheChosenListingsNextPage() throws Exception {
        startWithFirstPage();
        choose(blank2.spinner, 1, 20);
        System.setProperty("site", "http://127.0.0.1:1/");
        // Page 2 of Nature fails, and only the progress bar marks its end.
        dragToEnd(blank2.recyclerView);
        await(() -> blank2.progressBar.getVisibility() == View.GONE);
        System.setProperty("site", siteRoot);
        // Page 2 failed, so this scroll asks for it again.
        dragToEnd(blank2.recyclerView);
        // Nature has 22 wallpapers: 20 on page 1 and 2 on page 2, the first of which is id 21.
        await(() -> blank2.listImage.size() == 22);
        assertEquals(siteRoot + "thumb/21.png", blank2.listImage.get(20));
        assertEquals(Arrays.asList("Specific", "Sea", "Forest", "Mountains"), items(blank2.spinnerAdapter2));

        // City has 21 wallpapers, so its page 2 adds one, id 43.
        choose(blank2.spinner, 2, 20);
        dragToEnd(blank2.recyclerView);
        await(() -> blank2.listImage.size() == 21);
        assertEquals(siteRoot + "thumb/43.png", blank2.listImage.get(20));
    }

    @Test
    public void tappingAThumbnailInEitherGridShowsItInDetailActivity() throws Exception {
        startWithFirstPage();
        // Position 0 of the collection grid is wallpaper 1.
        shown(blank.recyclerView, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(siteRoot + "thumb/1.png", intent.getStringExtra("image"));

        // Position 3, "Space", lists 4 wallpapers; the second has id 45.
        choose(blank2.spinner, 3, 4);
        shown(blank2.recyclerView, 1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(siteRoot + "thumb/45.png", intent.getStringExtra("image"));

        // The intent the tap produced is handed to a new DetailActivity.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ViewGroup content = detail.findViewById(android.R.id.content);
        // Its content's only child is the ImageView it set as the content view.
        ImageView image = (ImageView) content.getChildAt(0);
        // Glide sets the drawable only once the image has loaded.
        await(() -> image.getDrawable() != null);
    }
}
