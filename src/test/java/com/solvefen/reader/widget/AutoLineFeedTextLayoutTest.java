/*
 * Robolectric tests of AutoLineFeedTextLayout built from attribute sets. One test checks that two
 * strings give two children with no background when child_textBg is not set. The other checks
 * that, with padding and a background set, children wrap inside the layout's own 250px width.
 */
package com.solvefen.reader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoLineFeedTextLayoutTest {

    private static AutoLineFeedTextLayout layout(String... attrs) {
        Robolectric.AttributeSetBuilder set = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) {
            // Attributes come in name/value pairs, and each name is looked up as an attr resource
            // of the app package. An odd-length list would read past the end of the array.
            set.addAttribute(RuntimeEnvironment.getApplication().getResources().getIdentifier(attrs[i], "attr", "com.solvefen.reader"), attrs[i + 1]);
        }
        return new AutoLineFeedTextLayout(RuntimeEnvironment.getApplication(), set.build());
    }

    @Test
    public void withoutATextBackgroundTheWordsShowWithNone() {
        AutoLineFeedTextLayout words = layout("child_textMargin", "10px");
        words.setData(Arrays.asList("玄幻", "都市"));
        assertEquals(2, words.getChildCount());
        assertNull(words.getChildAt(1).getBackground());
    }

    @Test
    public void rowsWrapAtTheLayoutsOwnWidthWhereverItStandsInItsParent() {
        AutoLineFeedTextLayout words = layout("child_textBg", "@color/search_tag_bg", "child_textMargin", "10px", "child_paddingLeft", "40px", "child_paddingRight", "40px");
        words.setData(Arrays.asList("玄幻小说", "都市言情", "历史军事", "科幻灵异", "武侠仙侠"));
        words.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout sits at left 100 of its parent, but child positions are relative to the
        // layout. Checking that each getRight() is at most 250 therefore shows the rows wrap by
        // the layout's own width, not by where it stands in the parent.
        words.layout(100, 0, 350, words.getMeasuredHeight());
        for (int i = 0; i < words.getChildCount(); i++) {
            assertTrue(words.getChildAt(i).getRight() <= 250);
        }
        // The last child starting below the top means at least one wrap happened, so the five tags
        // did not fit in one 250px row.
        assertTrue(words.getChildAt(words.getChildCount() - 1).getTop() > 0);
    }
}
