/*
 * Opens the More screen the way My starts it, and checks that its entries start Feedback or
 * Messages and that its back button closes it. It checks that Feedback refuses an empty opinion
 * with a toast and accepts a filled one. It also checks the titles and back buttons of the two
 * rule screens, all of which use the common title bar.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valrevia.sim.activity.CardRulesActivity;
import com.valrevia.sim.activity.DriverRulesActivity;
import com.valrevia.sim.activity.FeedbackActivity;
import com.valrevia.sim.activity.MessageActivity;
import com.valrevia.sim.activity.MoreActivity;
import com.valrevia.sim.activity.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More (from My) and the screens under it, and the two rule screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    private static String title(Activity a) {
        // Every screen here uses the common title layout, so its text is read from common_title.
        return ((TextView) a.findViewById(R.id.common_title)).getText().toString();
    }

    @Test
    public void moreFromMyOpensFeedbackAndMessagesAndBackClosesIt() {
        Robolectric.buildActivity(MyActivity.class).setup().get().findViewById(R.id.my_fragment_more).performClick();
        // Built from the intent My started, so whatever that intent carries reaches More.
        Activity more = Robolectric.buildActivity(MoreActivity.class, Ui.nextActivity()).setup().get();
        assertEquals("更多", title(more));
        more.findViewById(R.id.more_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
        more.findViewById(R.id.more_message).performClick();
        assertEquals(MessageActivity.class.getName(), Ui.nextActivity().getComponent().getClassName());
        // The left button of the common title bar finishes the screen instead of starting another
        // one.
        more.findViewById(R.id.common_title_left).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void feedbackRefusesAnEmptyOpinion() {
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Start.clickButton finds the button by its label. The empty field is submitted first to
        // get the refusal toast.
        Start.clickButton(a, "提交");
        assertEquals("反馈失败，意见不能为空", Ui.toast());
        ((EditText) a.findViewById(R.id.et_opinion)).setText("好用");
        Start.clickButton(a, "提交");
        assertEquals("反馈成功", Ui.toast());
    }

    @Test
    public void eachRuleScreenHasItsTitleAndBackClosesIt() {
        Activity card = Robolectric.buildActivity(CardRulesActivity.class).setup().get();
        Activity driver = Robolectric.buildActivity(DriverRulesActivity.class).setup().get();
        assertEquals("机动车违章查询", title(card));
        assertEquals("驾驶员违章查询", title(driver));
        card.findViewById(R.id.common_title_left).performClick();
        driver.findViewById(R.id.common_title_left).performClick();
        assertTrue(card.isFinishing() && driver.isFinishing());
    }
}
