/*
 * Records which food or activity entries were used most recently and pages through them newest
 * first. Each row is an (id, type, timestamp) triple: add() refreshes the timestamp of an existing
 * (id, type) pair or inserts a new one, always stamping the current time. load() picks one of four
 * queries depending on whether a page has already been read and whether the type is activities. It
 * joins the recent row to its foods or activities row. Both methods hand an SQLTask to
 * executeUpdateAndDeleteSql, which returns a GFuture.
 */
package com.lorbelix.glowcamera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.db.BaseDatabaseTable;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentTable extends BaseDatabaseTable {

    private static volatile RecentTable INSTANCE;

    /**
     * Lazy singleton with double-checked locking; the volatile field lets other threads see the
     * fully constructed instance once it is published.
     */
    public static RecentTable table() {
        if(INSTANCE == null) {
            synchronized (FoodsTable.class) {
                if(INSTANCE == null) {
                    INSTANCE = new RecentTable();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "recent";
    }

    @Override
    protected int getTableVersion() {
        return 1;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // id = activity's id, if type = 4
        //      foods.id, otherwise
        //type = 4  activity
        db.execSQL("CREATE TABLE IF NOT EXISTS \"recent\" (\n" +
                "  \"id\" INTEGER,\n" +
                "  \"timestamp\" INTEGER,\n" +
                "  \"type\" INTEGER\n" +
                ");");

        // The descending timestamp index serves every load query, which all filter or sort on
        // recent.timestamp and order it DESC.
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_recent_timestamp\"\n" +
                "ON \"recent\" (\n" +
                "  \"timestamp\" DESC\n" +
                ");");
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected String getDataBasePath() {
        // load() joins foods and activities, so those tables have to be reachable from this same
        // database file.
        return PathUtils.getPrivateStorageRootPath() + "db/magiccastle.db";
    }

    /**
     * Used both as the SQL limit and as the initial capacity of the result list.
     */
    public static final int PAGE_SIZE = 30;

    /**
     * Next-page query: rows strictly older than the given timestamp, newest first like the first
     * page. Column order must match the indexes read in load().
     */
    private static final String LOAD_SQL = "select foods.id,foods.title,foods.`desc`,foods.calories,foods.img," +
            "recent.timestamp,recent.type from recent left join foods on recent.id=foods.id where recent.type=? and recent.timestamp < ? ORDER BY recent.timestamp DESC limit ?";

    /**
     * First-page query for foods: no timestamp bound, just the newest PAGE_SIZE rows of the given
     * type.
     */
    private static final String LOAD_FIRST_SQL = "select foods.id,foods.title,foods.`desc`,foods.calories,foods.img," +
            "recent.timestamp,recent.type from recent left join foods on recent.id=foods.id where recent.type=? ORDER BY recent.timestamp DESC limit ?";

    /**
     * Activities variant: it also selects imgdetail and isfree, which pushes timestamp and type to
     * cursor indexes 7 and 8.
     */
    private static final String LOAD_SQL_ACT = "select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,activities.imgdetail," +
            "activities.isfree,recent.timestamp,recent.type from recent left join activities on recent.id=activities.id where recent.type=? and recent.timestamp < ? ORDER BY recent.timestamp DESC limit ?";

    private static final String LOAD_FIRST_SQL_ACT = "select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,activities.imgdetail," +
            "activities.isfree,recent.timestamp,recent.type from recent left join activities on recent.id=activities.id where recent.type=? ORDER BY recent.timestamp DESC limit ?";

    /**
     * Pass null for the first page, then the last record of the previous page. Example: if that
     * record's timestamp is 1000, the next page holds up to 30 rows of the same type with
     * timestamp < 1000. A returned list shorter than PAGE_SIZE means no older rows of that type
     * remain.
     */
    public GFuture<List<RecentRecord>> load(final int dataType, final RecentRecord prevRecord) {

        return executeUpdateAndDeleteSql(new SQLTask<List<RecentRecord>>() {

            @Override
            protected List<RecentRecord> execute(SQLiteDatabase db) {
                Cursor c;
                if(null == prevRecord){
                    // The same activities test is repeated in the read loop, because the two query
                    // families return different column layouts.
                    if (dataType == CalorieRecord.DATA_TYPE_ACTIVITIES){
                        c = db.rawQuery(LOAD_FIRST_SQL_ACT, new String[]{
                                String.valueOf(dataType),
                                String.valueOf(PAGE_SIZE)
                        });
                    }else {
                        c = db.rawQuery(LOAD_FIRST_SQL, new String[]{
                                String.valueOf(dataType),
                                String.valueOf(PAGE_SIZE)
                        });
                    }
                }else {
                    if (dataType == CalorieRecord.DATA_TYPE_ACTIVITIES){
                        c = db.rawQuery(LOAD_SQL_ACT, new String[]{
                                String.valueOf(dataType),
                                String.valueOf(prevRecord.getTimestamp()),
                                String.valueOf(PAGE_SIZE)
                        });
                    }else {
                        c = db.rawQuery(LOAD_SQL, new String[]{
                                String.valueOf(dataType),
                                String.valueOf(prevRecord.getTimestamp()),
                                String.valueOf(PAGE_SIZE)
                        });
                    }
                }
                List<RecentRecord> recentList = new ArrayList<>(PAGE_SIZE);
                while (c.moveToNext()) {
                    RecentRecord recentRecord = new RecentRecord();
                    // The id comes from the joined table, not from recent.id, so it reflects the
                    // foods or activities row the left join found.
                    recentRecord.setId(c.getInt(0));
                    recentRecord.setTitle(c.getString(1));
                    recentRecord.setDesc(c.getString(2));
                    recentRecord.setCalories(c.getString(3));
                    recentRecord.setImg(c.getString(4));

                    // the foods queries select no imgdetail/isfree columns
                    if (dataType == CalorieRecord.DATA_TYPE_ACTIVITIES){
                        recentRecord.setImgdetail(c.getString(5));
                        recentRecord.setIsfree(c.getInt(6));
                        recentRecord.setTimestamp(c.getLong(7));
                        recentRecord.setType(c.getInt(8));
                    }else {
                        recentRecord.setTimestamp(c.getLong(5));
                        recentRecord.setType(c.getInt(6));
                    }
                    recentList.add(recentRecord);
                }
                // The cursor is closed before the list is returned, so callers only ever get
                // detached record objects.
                c.close();

                return recentList;
            }
        });
    }

    final private static String IS_EXSIT_SQL = "select id from recent where id=? and type=?";
    final private static String UPDATE_SQL = "update recent set timestamp=? where id=? and type=?";
    /**
     * Performs an upsert keyed on (id, type), so the same id can have one row per type. The item's
     * own timestamp is ignored; System.currentTimeMillis() is written, which moves the entry to
     * the front of the next load. The returned future is not kept, so the write runs without the
     * caller waiting for it.
     */
    public void add(final RecentRecord item) {
        executeUpdateAndDeleteSql(new SQLTask<Boolean>() {
            @Override
            protected Boolean execute(SQLiteDatabase db) {
                Cursor c = db.rawQuery(IS_EXSIT_SQL, new String[] {
                        String.valueOf(item.getId()),
                        String.valueOf(item.getType())
                });
                // The cursor is closed before either write so the existence check releases its
                // resources first.
                if(c.moveToNext()) {
                    c.close();
                    db.execSQL(UPDATE_SQL, new String[] {
                            String.valueOf(System.currentTimeMillis()),
                            String.valueOf(item.getId()),
                            String.valueOf(item.getType())
                    });
                } else {
                    c.close();
                    db.execSQL("insert into recent (id,type,timestamp) values (?,?,?)", new String[] {
                            String.valueOf(item.getId()),
                            String.valueOf(item.getType()),
                            String.valueOf(System.currentTimeMillis())
                    });
                }
                return true;
            }
        });
    }
}
