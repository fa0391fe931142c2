/*
 * Drives the app's five database tables through their asynchronous GFuture calls against the data
 * present after application start, and checks row counts, field values and paging. Paging passes a
 * previous record and expects only the rows that come after it in that table's order. Every test
 * first waits in waitForAppStart for initialization to finish. Every result goes through await,
 * which polls the future while draining the main looper, so work posted there can run. The recent
 * and calorie tests add rows and read them back, and addRecent sleeps after each add so that
 * consecutive rows get distinct timestamps.
 */
package com.lorbelix.glowcamera.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.thread.GFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTablesTest {

    /** The app's own start copies the bundled database and opens the five tables. */
    @Before
    public void waitForAppStart() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds. Idling the main looper each round
        // lets anything posted to it run, which sleeping alone would not do under Robolectric.
        for (int i = 0; i < 500 && !AppApplication.getInstance().isInitializationCompleted(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test here if the five-second budget ran out.
        assertTrue(AppApplication.getInstance().isInitializationCompleted());
    }

    /**
     * Uses the same bounded polling as waitForAppStart. The assertion message carries the future's
     * error, so a failed query shows its cause. If the future never completes, the message reads
     * null. peek then reads the completed value.
     */
    private static <T> T await(GFuture<T> future) throws InterruptedException {
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(future.getError()), future.isSuccessful());
        return future.peek();
    }

    /**
     * Reduces records to their ids, so that page contents and order can be compared as plain
     * lists.
     */
    private static List<Integer> ids(List<? extends RecordItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (RecordItem item : items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void startLeavesAllFiveTablesUsable() throws Exception {
        // An empty query with no previous record lists every row: 8 foods and 6 activities in the
        // bundled data. Frequent holds 3 rows of type 0, while recent and calories start empty.
        assertEquals(8, await(FoodsTable.table().search("", null)).size());
        assertEquals(6, await(ActivitiesTable.table().search("", null)).size());
        assertEquals(3, await(FrequentTable.table().load(0, null)).size());
        assertEquals(0, await(RecentTable.table().load(0, null)).size());
        // Calories take a from and to timestamp plus a type, and 0 to Long.MAX_VALUE spans every
        // time.
        assertEquals(0, await(CaloriesTable.table().load(0, Long.MAX_VALUE, 0)).size());
    }

    @Test
    public void searchPagesByIdAfterPreviousRecord() throws Exception {
        // The query matches two foods, ids 1 and 8. Passing the first hit as the previous record
        // resumes after id 1, which leaves only id 8.
        List<RecordItem> apples = await(FoodsTable.table().search("apple", null));
        assertEquals(asList(1, 8), ids(apples));
        assertEquals("Apple", apples.get(0).getTitle());
        assertEquals(100, apples.get(0).getDenominatorValue());
        assertEquals(asList(8), ids(await(FoodsTable.table().search("apple", apples.get(0)))));
        // The test expects zero rows, so a literal % is not treated as a match-all wildcard.
        assertEquals(0, await(FoodsTable.table().search("%", null)).size());

        List<RecordItem> activities = await(ActivitiesTable.table().search("", null));
        // Paging after the third listed activity returns the remaining ids 4, 5 and 6.
        assertEquals(asList(4, 5, 6), ids(await(ActivitiesTable.table().search("", activities.get(2)))));
    }

    @Test
    public void frequentLoadPagesByOrder() throws Exception {
        // Frequent rows come back in a stored order, 1, 6, 3, rather than by id. Paging after id 1
        // continues with the rest of that order.
        List<FrequentRecord> foods = await(FrequentTable.table().load(0, null));
        assertEquals(asList(1, 6, 3), ids(foods));
        assertEquals(asList(6, 3), ids(await(FrequentTable.table().load(0, foods.get(0)))));
        // Type 4 selects frequent activities. After the second one, titled Running, only id 5
        // remains.
        List<FrequentRecord> activities = await(FrequentTable.table().load(4, null));
        assertEquals("Running", activities.get(1).getTitle());
        assertEquals(asList(5), ids(await(FrequentTable.table().load(4, activities.get(1)))));
    }

    /**
     * Sets only id and type. load still returns a title, as the White rice assertion shows. The
     * add future is not awaited here.
     */
    private static void addRecent(int id, int type) throws InterruptedException {
        RecentRecord record = new RecentRecord();
        record.setId(id);
        record.setType(type);
        RecentTable.table().add(record);
        Thread.sleep(5); // each add stamps the current millisecond
    }

    @Test
    public void recentAddThenLoadNewestFirstAndNextPageOlderThanTimestamp() throws Exception {
        addRecent(2, 0);
        addRecent(4, 0);
        addRecent(5, 4);
        // Only type 0 rows come back, newest first, so id 4 comes before id 2. Id 5, of type 4, is
        // left out.
        List<RecentRecord> page = await(RecentTable.table().load(0, null));
        assertEquals(asList(4, 2), ids(page));
        assertEquals("White rice", page.get(0).getTitle());
        // a page that ended at 4 goes on with the older 2
        assertEquals(asList(2), ids(await(RecentTable.table().load(0, page.get(0)))));
        // Type 4 returns the id 5 row, titled Yoga, with its type kept as 4.
        List<RecentRecord> acts = await(RecentTable.table().load(4, null));
        assertEquals("Yoga", acts.get(0).getTitle());
        assertEquals(4, acts.get(0).getType());

        addRecent(2, 0); // re-adding moves it to the front instead of adding a row
        // Id 2 is now the newest, so the order flips to 2, 4 and the list still holds only two
        // rows.
        assertEquals(asList(2, 4), ids(await(RecentTable.table().load(0, null))));
    }

    @Test
    public void activitiesLoadKeepsRecentTimestampForNextPage() throws Exception {
        // With type 4, ActivitiesTable.load lists the whole 6-row activity catalogue, and paging
        // after the third row returns ids 4 to 6.
        List<RecentRecord> catalogue = await(ActivitiesTable.table().load(4, null));
        assertEquals(6, catalogue.size());
        assertEquals(1, catalogue.get(0).getIsfree());
        assertEquals(asList(4, 5, 6), ids(await(ActivitiesTable.table().load(4, catalogue.get(2)))));

        // With type 0, the same method reads recent rows instead. They come newest first, with no
        // image detail and a positive timestamp on each row, and paging after id 4 yields only the
        // older id 2.
        addRecent(2, 0);
        addRecent(4, 0);
        List<RecentRecord> page = await(ActivitiesTable.table().load(0, null));
        assertEquals(asList(4, 2), ids(page));
        assertNull(page.get(0).getImgdetail());
        assertTrue(page.get(1).getTimestamp() > 0);
        assertEquals(asList(2), ids(await(ActivitiesTable.table().load(0, page.get(0)))));
    }

    /**
     * Builds a row for an item id at a given time and type. The five-decimal amount makes the
     * stored rounding visible.
     */
    private static CalorieRecord calorie(int id, long timestamp, int type) {
        CalorieRecord record = new CalorieRecord();
        record.setId(id);
        record.setTimestamp(timestamp);
        record.setType(type);
        record.setAmount(1.23456f);
        record.setCalorieValue(52f);
        return record;
    }

    @Test
    public void caloriesAddLoadByTimeRangeAndDelete() throws Exception {
        CaloriesTable table = CaloriesTable.table();
        // Three breakfast rows for id 1 are added at 1000, 2000 and 3000. Only the final activity
        // add at 1500 is awaited before loading.
        for (long t : new long[]{1000, 2000, 3000}) {
            table.add(calorie(1, t, CalorieRecord.DATA_TYPE_BREAKFAST));
        }
        await(table.add(calorie(2, 1500, CalorieRecord.DATA_TYPE_ACTIVITIES)));

        // The range 1000 to 3000 returns the rows at 2000 and then 1000, so 3000 falls outside the
        // range and rows come newest first.
        List<CalorieRecord> day = await(table.load(1000, 3000, CalorieRecord.DATA_TYPE_BREAKFAST));
        assertEquals(2, day.size());
        assertEquals(2000, day.get(0).getTimestamp());
        assertEquals("Apple", day.get(0).getTitle());
        // 1.23456 comes back rounded to three decimals, 1.235.
        assertEquals(1.235f, day.get(0).getAmount(), 0f);
        // The activity row for id 2 at 1500 loads with the title Running.
        assertEquals("Running", await(table.load(0, 5000, CalorieRecord.DATA_TYPE_ACTIVITIES)).get(0).getTitle());

        // A freshly built record with the same id, time and type is enough to remove the stored
        // 2000 row, leaving only the one at 1000.
        await(table.delete(calorie(1, 2000, CalorieRecord.DATA_TYPE_BREAKFAST)));
        day = await(table.load(1000, 3000, CalorieRecord.DATA_TYPE_BREAKFAST));
        assertEquals(1, day.size());
        assertEquals(1000, day.get(0).getTimestamp());
    }
}
