/*
 * Checks, under Robolectric, what the launcher activity shows right after it starts: the three
 * asset tracks with their titles and durations, a three-page cover pager, one row per category, a
 * running ripple, and a logged banner request.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mp3.amenyandaymen2020newq.R;
import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTracksCoversCategoriesRippleAndBanner() throws Exception {
        Activity activity = Host.launch();

        RecyclerView tracks = activity.findViewById(R.id.tracks);
        // The expected durations are the asset lengths that Host reports to the media shadows,
        // shown in whole seconds.
        String[][] rows = {{"01 Morning", "00:03"}, {"02 Noon", "00:04"}, {"03 Evening", "01:45"}};
        // getChildCount counts the rows laid out, so all three must fit on screen for this to
        // hold.
        assertEquals(rows.length, tracks.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) tracks.getChildAt(i).findViewById(R.id.track_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) tracks.getChildAt(i).findViewById(R.id.track_duration)).getText().toString());
        }
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.hicvp)).getAdapter().getCount());
        // The category list must lay out as many rows as CategoryData supplies.
        assertEquals(CategoryData.getCategories().size(), ((RecyclerView) activity.findViewById(R.id.recycl_ceatgoriz)).getChildCount());
        assertTrue(((RippleBackground) activity.findViewById(R.id.content_rible_main)).isRippleAnimationRunning());
        // The banner is checked through a log entry tagged Ads that starts with "banner
        // requested", not through a view.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("banner requested")));
    }
}
