/*
 * Checks the first-launch agreement screen of IndexActivity under Robolectric. The first test
 * confirms the agreement: the content text carries exactly two ComplexClickText links, the first
 * of which opens Fhad_WebPageActivity, and confirming stores consent, moves on to HomeActivity and
 * finishes the screen. A second launch in the same test reads the stored consent, so it hides the
 * agreement panel and goes straight home. The second test declines: backing out of the disagree
 * dialog, or pressing its back button, leaves the panel up with consent still 0, while its exit
 * button finishes the activity.
 */
package com.privitor.doutu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.privitor.doutu.R;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.tino.daily_active.utils.DASPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void agreeingStoresConsentAndOpensHome() {
        // setup() runs create, start, resume and visible, so the layout is inflated and the
        // agreement panel's visibility is already settled when it is read.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.fhad_tv_content);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_content).getVisibility());
        // The links are spans on the content text. The count of 2 is part of the contract, and
        // only the first span is clicked.
        ComplexClickText[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ComplexClickText.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(Fhad_WebPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bt_confirm).performClick();
        // Consent is kept under "is_agreement". The default of 0 passed here means not agreed, and
        // confirming writes 1.
        assertEquals(1, DASPUtils.get(activity, "is_agreement", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Consent stored a few lines above persists within this test, so this new instance must
        // skip the panel (GONE) and start HomeActivity without any tap.
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rl_content).getVisibility());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningAsksAgainAndBackShowsTheAgreement() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        activity.findViewById(R.id.fhad_tv_disagree).performClick();
        // Pressing back on the dialog must not dismiss the agreement or record anything.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_content).getVisibility());
        activity.findViewById(R.id.fhad_tv_disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_content).getVisibility());
        // After two declines, neither of which exited, consent is still at its default of 0.
        assertEquals(0, DASPUtils.get(activity, "is_agreement", 0));

        activity.findViewById(R.id.fhad_tv_disagree).performClick();
        // Only the dialog's exit button ends the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
