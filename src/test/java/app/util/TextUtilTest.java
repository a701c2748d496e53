/*
 * Checks TextUtil.splitNames: false splits at the & and folds case and katakana to hiragana; true
 * splits on spaces and trims, leaving the text as written.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class TextUtilTest {
    @Test
    public void searchTermsAreSplitOnTheFirstSeparatorAndNormalized() {
        assertEquals(Arrays.asList("あいう", "abc def"), TextUtil.splitNames("アイウ&ABC Def", false));
        assertEquals(Arrays.asList("アイウ", "ABC"), TextUtil.splitNames(" アイウ  ABC ", true));
    }
}
