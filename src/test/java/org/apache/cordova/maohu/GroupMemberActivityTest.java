/*
 * Checks that the member screen, built with no intent extras, shows the title 群成员 and finishes
 * when its back view is clicked.
 */
package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.apache.cordova.maohu.activity.GroupMemberActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The member screen, its title and back. */
public class GroupMemberActivityTest extends AppTest {

    @Test
    public void showsTitleAndBackFinishes() {
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class).setup().get();
        assertEquals("群成员", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Back here is a plain view click, not a key event, and finishing is seen through
        // isFinishing.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
