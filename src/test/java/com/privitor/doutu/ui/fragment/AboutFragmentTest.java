/*
 * Opens the About screen from the My tab inside a ContainerActivity. It checks the version text
 * and the registration number taken from AdvertConfig. Each of three links must start an activity
 * whose "url" extra is the matching configured address.
 */
package com.privitor.doutu.ui.fragment;

import static com.privitor.doutu.testing.Screens.startOnMyTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.ui.ContainerActivity;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.config.AppConfig;
import com.thl.thl_advertlibrary.config.AdvertConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Taps the view and returns the "url" extra of the activity it started. The tap must start
     * something, or the lookup fails on a null intent.
     */
    private static String linkOf(ContainerActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void aboutShowsVersionAndRegistrationNumberAndLinksTheirPages() {
        HomeActivity home = startOnMyTab();
        home.findViewById(R.id.ll_about).performClick();
        // The About page is hosted by a ContainerActivity built from the intent home started.
        ContainerActivity about = Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // The shown registration number must equal AdvertConfig's value, and tapping it opens
        // AdvertConfig's address for it.
        assertEquals(AdvertConfig.getICPValue(), ((TextView) about.findViewById(R.id.tv_register_number)).getText().toString());
        assertEquals(AdvertConfig.getICPUrl(), linkOf(about, R.id.tv_register_number));
        assertEquals(AppConfig.url_agreement, linkOf(about, R.id.tv_user_agreement));
        assertEquals(AppConfig.url_private, linkOf(about, R.id.tv_private));
    }
}
