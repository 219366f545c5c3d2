/*
 * Tests the intro pager in EnterActivity. The first page's enter button is hidden, the page at
 * index 2 shows it, and tapping it starts ThirdpartLoginActivity and finishes the intro. last
 * scans the fragment manager for the EnterFragment whose button is visible, because the page at
 * index 2 may not exist right after the pager switch.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.user.EnterActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;

import org.junit.Test;

/**
 * The intro pages (EnterFragment in EnterActivity): the enter button shows on the last page only
 * and leads to the login.
 */
public class EnterFragmentTest extends ShellTestCase {

    @Test
    public void theLastPagesEnterButtonLeadsToTheLogin() throws Exception {
        EnterActivity screen = start(EnterActivity.class, new Intent());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.enter_pager);
        // Index 0 of the fragment manager's list is taken as the first intro page.
        EnterFragment first = (EnterFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, first.enterButton.getVisibility());

        pager.setCurrentItem(2);
        // Waits until a page with a visible button has been created.
        waitFor(() -> last(screen) != null);
        EnterFragment last = last(screen);
        assertEquals(View.VISIBLE, last.enterButton.getVisibility());
        last.enterButton.performClick();

        assertEquals(ThirdpartLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the login also finishes the intro.
        assertTrue(screen.isFinishing());
    }

    private static EnterFragment last(EnterActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The null check skips pages whose views are not created yet.
            if (f instanceof EnterFragment && ((EnterFragment) f).enterButton != null
                    && ((EnterFragment) f).enterButton.getVisibility() == View.VISIBLE) {
                return (EnterFragment) f;
            }
        }
        // Returns null while no page shows the button, which keeps waitFor polling.
        return null;
    }
}
