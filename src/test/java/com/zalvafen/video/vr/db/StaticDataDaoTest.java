/*
 * Tests, under Robolectric, that StaticDataDao keeps one JSON string per page type through the
 * ORMLite helper from OpenHelperManager, read back through queryByType, getByType and findByType.
 * tearDown releases the helper after each test.
 */
package com.zalvafen.video.vr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.vr.beans.staticbean.StaticData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticDataDaoTest {

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * Builds an unsaved StaticData with only its type and JSON set, the two fields the DAO stores
     * and looks up by.
     */
    private static StaticData page(String type, String json) {
        StaticData data = new StaticData();
        data.setType(type);
        data.setStaticData(json);
        return data;
    }

    /** A page's JSON is kept by its type, a new save replaces it, and other types stay apart. */
    @Test
    public void savesPageJsonByTypeAndReadsItBack() {
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(),
                RichMediaDbHelper.class));
        assertTrue(dao.save(page("home", "{\"data\":[1]}")));
        assertTrue(dao.save(page("found", "{\"data\":[]}")));
        // A second save under "home" must overwrite the first, so the later reads expect only the
        // [2] payload.
        assertTrue(dao.save(page("home", "{\"data\":[2]}")));

        assertEquals("{\"data\":[2]}", dao.queryByType("home"));
        assertEquals("{\"data\":[]}", dao.getByType("found"));
        assertEquals("{\"data\":[2]}", dao.findByType("home").getStaticData());
        // A type that was never saved reads as null rather than an empty string.
        assertNull(dao.queryByType("live_tab"));

        assertFalse(dao.save(page(null, "{}")));
        assertNull(dao.findByType(null));
    }
}
