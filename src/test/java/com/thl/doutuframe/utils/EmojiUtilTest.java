/*
 * Checks EmojiUtil's local storage of emoji rows: createEmoji saves beans, searchEmoji pages them,
 * and searchEmojiPackageBean lists the items of one package row. The paging check pulls pages of
 * two until an empty one, passing the last row of each page back as the cursor. The package check
 * saves one row, then saves it again with other URLs to see its items replaced.
 */
package com.thl.doutuframe.utils;

import static org.junit.Assert.assertEquals;

import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiPackageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilTest {

    @Test
    public void searchEmojiPagesEnabledRowsOfATypeNewestFirstStrictlyOlderThanTheLast() {
        // Only a, b, c and d are type 0 and enabled. "off" has the newest type-0 date but enabled
        // 0, and t1 is type 1, so neither may appear in any page.
        EmojiUtil.createEmoji(Arrays.asList(bean("a", 0, "2026-11-01", 1), bean("b", 0, "2026-11-03", 1),
                bean("c", 0, "2026-11-02", 1), bean("off", 0, "2026-11-04", 0), bean("t1", 1, "2026-11-05", 1),
                bean("d", 0, "2026-11-05", 1)));

        List<String> pages = new ArrayList<>();
        EmojiBean last = null;
        List<EmojiBean> page;
        // The loop stops on the first empty page. The 20-entry cap ends it even if the cursor
        // never moves forward.
        while (pages.size() < 20 && !(page = EmojiUtil.searchEmoji(0, last, 2)).isEmpty()) {
            for (EmojiBean bean : page) {
                pages.add(bean.getF_Id());
            }
            pages.add("|");
            last = page.get(page.size() - 1);
        }
        // Newest first: d (11-05) and b (11-03), then c (11-02) and a (11-01). A third call with
        // last = a returns nothing, so the loop ends after two pages.
        assertEquals(Arrays.asList("d", "b", "|", "c", "a", "|"), pages);
    }

    @Test
    public void packageItemsAreRebuiltFromOutUrlsAndShownAsFarAsViewOutUrlsGo() {
        EmojiBean pack = bean("p", 2, "2026-11-01", 1);
        pack.setF_OutUrls("u1,u2,u3,u4,u5");
        pack.setF_ViewOutUrls("u1,u2,u3");
        pack.setF_KeyWord("猫");
        pack.setF_RegTime("2026-10-01");
        EmojiUtil.createEmoji(Arrays.asList(pack));

        // false gives one item for each of the 3 view URLs and true one for each of the 5 out
        // URLs. Each item carries the row's key word and reg time.
        List<EmojiPackageBean> shown = EmojiUtil.searchEmojiPackageBean(false, "p", null, 10);
        assertEquals(3, shown.size());
        assertEquals(5, EmojiUtil.searchEmojiPackageBean(true, "p", null, 10).size());
        assertEquals("猫", shown.get(0).getF_KeyWord());
        assertEquals("2026-10-01", shown.get(0).getF_RegTime());

        pack.setF_OutUrls("v1,v2");
        pack.setF_ViewOutUrls("v1");
        // Saving the same id again rebuilds its items: 2 items now, with v1 first, so nothing of
        // u1 to u5 is left behind.
        EmojiUtil.createEmoji(Arrays.asList(pack));
        List<EmojiPackageBean> again = EmojiUtil.searchEmojiPackageBean(true, "p", null, 10);
        assertEquals(2, again.size());
        assertEquals("v1", EmojiUtil.searchEmojiPackageBean(false, "p", null, 10).get(0).getF_OutUrls());
    }

    private static EmojiBean bean(String id, int type, String date, int enabled) {
        EmojiBean bean = new EmojiBean();
        bean.setF_Id(id);
        bean.setF_Type(type);
        bean.setF_ModifyDate(date);
        bean.setF_EnabledMark(enabled);
        bean.setF_OutUrls("http://api.doutu.test/img/red.png");
        bean.setF_ViewOutUrls("http://api.doutu.test/img/red.png");
        return bean;
    }
}
