package com.obletec.wp.app;

import static com.obletec.wp.app.MainActivityTest.await;
import static com.obletec.wp.app.MainActivityTest.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run by name (README): Robolectric plays the host, starts MainActivity against the site
 * that -Dsite names, runs its looper until the first page has loaded and saves each of the two pages
 * as target/page-1.png and target/page-2.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlankFragment blank = fragment(activity, BlankFragment.class);
        Blank2Fragment blank2 = fragment(activity, Blank2Fragment.class);
        await(() -> blank2.spinnerAdapter.getCount() > 0 && blank.recyclerView.getChildCount() > 0
                && ((ImageView) blank.recyclerView.getChildAt(0).findViewById(R.id.grid_image)).getDrawable() != null);
        save(activity, "target/page-1.png");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        await(() -> !activity.getWindow().getDecorView().isLayoutRequested());
        save(activity, "target/page-2.png");
    }

    static void save(MainActivity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
