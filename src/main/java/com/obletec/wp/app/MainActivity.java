/*
 * Sets activity_main as the content and gives its pager an inline FragmentPagerAdapter, so both
 * page fragments are kept by this activity's support fragment manager.
 */
package com.obletec.wp.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The start: BlankFragment and Blank2Fragment as the two pages of a ViewPager, sharing this
 * activity's SharedViewModel.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.pager);
        // With the pager's default offscreen limit of one, both pages are created at start, which
        // the tests rely on when they look up both fragments; this flag keeps only the page in
        // view resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager holds no fragment for the position; any
                // position other than 0 gives a Blank2Fragment.
                return position == 0 ? new BlankFragment() : new Blank2Fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
