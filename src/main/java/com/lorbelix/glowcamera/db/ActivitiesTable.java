/*
 * Gives one shared handle to the activities table in the app's private magiccastle.db file,
 * creating the table and a title index on first use. search pages through titles containing a
 * keyword in id order, and load pages either through the whole catalogue by id or through recent
 * entries joined to foods. Both hand a SQLTask to executeUpdateAndDeleteSql and deliver the rows
 * through the returned GFuture. Callers pass the last item of one page to get the next, and an
 * empty list means no more rows.
 */
package com.lorbelix.glowcamera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.db.BaseDatabaseTable;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesTable extends BaseDatabaseTable {
    private static volatile ActivitiesTable INSTANCE;

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built instance, and the locked second check stops two threads that both saw null from each
     * creating a table object.
     */
    public static ActivitiesTable table() {
        if (INSTANCE == null) {
            synchronized (FoodsTable.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivitiesTable();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected String getDataBasePath() {
        // The foods, calories and frequent tables return the same path, so all of them share one
        // file, which the joins with foods and recent in load rely on.
        return PathUtils.getPrivateStorageRootPath()+"db/magiccastle.db";
    }

    @Override
    protected String getTableName() {
        return "activities";
    }

    @Override
    protected int getTableVersion() {
        return 1;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes creation harmless when the table or index is already in the shared
        // file; desc is quoted because DESC is an SQL keyword, which is also why the queries write
        // it in backticks.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"activities\" (\n" +
                "  \"id\" INTEGER NOT NULL,\n" +
                "  \"title\" TEXT,\n" +
                "  \"desc\" TEXT,\n" +
                "  \"calories\" TEXT,\n" +
                "  \"img\" TEXT,\n" +
                "  \"imgdetail\" TEXT,\n" +
                "  \"isfree\" INTEGER,\n" +
                "  PRIMARY KEY (\"id\")\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_activities_title\"\n" +
                "ON \"activities\" (\n" +
                "  \"title\" ASC\n" +
                ");");
    }

    /**
     * One page size shared by search and load: each query returns at most 300 rows, and each
     * result list is presized to that.
     */
    public static final int PAGE_SIZE = 300;

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Keyset paging: with no prevRecord the first 300 matches by ascending id are returned,
     * otherwise only ids greater than prevRecord's, so passing the last item of each page walks
     * all matches without repeats. A keyword such as 50%_off becomes %50\%\_off%, matching titles
     * that contain it anywhere; backslashes are doubled first so the ones added for % and _ are
     * not doubled again. An empty keyword becomes %% and matches every non-null title.
     */
    public GFuture<List<RecordItem>> search(final String keyword, final RecordItem prevRecord) {
        // '%' and '_' in the keyword are matched literally via the backslash escape
        final String finalKey="%"+keyword.replace("\\","\\\\").replace("%","\\%").replace("_","\\_")+"%";
        return executeUpdateAndDeleteSql(new SQLTask<List<RecordItem>>() {
            @Override
            protected List<RecordItem> execute(SQLiteDatabase db) {
                Cursor cursor;
                if(prevRecord==null){
                    cursor=db.rawQuery("select id,title,`desc`,calories,img from activities where title like ? escape '\\' order by id limit ?",
                            new String[]{finalKey, String.valueOf(PAGE_SIZE)});
                }else {
                    cursor=db.rawQuery("select id,title,`desc`,calories,img from activities where id > ? and title like ? escape '\\' order by id limit ?",
                            new String[]{String.valueOf(prevRecord.getId()), finalKey, String.valueOf(PAGE_SIZE)});
                }
                List<RecordItem> data=new ArrayList<>(PAGE_SIZE);
                // Columns are read by position, 0 for id through 4 for img, so these reads must
                // stay in step with both select lists above.
                while (cursor.moveToNext()){
                    RecordItem item=new RecordItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setDesc(cursor.getString(2));
                    item.setCalories(cursor.getString(3));
                    item.setImg(cursor.getString(4));
                    data.add(item);
                }
                cursor.close();
                return data;
            }
        });
    }

 /**
  * With type 4 the pages are the activities catalogue in id order; other types come from recent,
  * joined to foods, newest first.
  */
 public GFuture<List<RecentRecord>> load(final int dataType, final RecentRecord prevRecord) {
        return executeUpdateAndDeleteSql(new SQLTask<List<RecentRecord>>() {
            @Override
            protected List<RecentRecord> execute(SQLiteDatabase db) {
                Cursor cursor;
                // The catalogue query returns seven activities columns ending in imgdetail and
                // isfree; the recent query returns five foods columns plus timestamp and type, and
                // because of the left join the foods columns are null where no food has the recent
                // id.
                if(prevRecord==null){
                    // Type 4 selects the activities catalogue; every other value, including ones
                    // outside 0 to 5, is used as recent.type.
                    if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES){
                        cursor=db.rawQuery("select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,activities.imgdetail,activities.isfree from activities " +
                                " order by id limit ?",new String[]{String.valueOf(PAGE_SIZE)});
                    }else {
                        cursor = db.rawQuery("select foods.id,foods.title,foods.`desc`,foods.calories,foods.img,recent.timestamp,recent.type from recent left join foods on recent.id=foods.id where recent.type=? ORDER BY recent.timestamp DESC limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(PAGE_SIZE)});
                    }
                }else {
                    // Later pages continue after the previous record in the first page's order:
                    // larger ids for the catalogue, older timestamps for recent.
                    if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES){
                        cursor=db.rawQuery("select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,activities.imgdetail,activities.isfree from activities " +
                                " where id > ? order by id limit ?",new String[]{String.valueOf(prevRecord.getId()), String.valueOf(PAGE_SIZE)});
                    }else {
                        cursor = db.rawQuery("select foods.id,foods.title,foods.`desc`,foods.calories,foods.img,recent.timestamp,recent.type from recent left join foods on recent.id=foods.id where recent.type=? and recent.timestamp < ? ORDER BY recent.timestamp DESC limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(prevRecord.getTimestamp()),
                                        String.valueOf(PAGE_SIZE)});
                    }
                }
                List<RecentRecord> recordItems=new ArrayList<>(PAGE_SIZE);
                while (cursor.moveToNext()){
                    RecentRecord record=new RecentRecord();
                    record.setId(cursor.getInt(0));
                    record.setTitle(cursor.getString(1));
                    record.setDesc(cursor.getString(2));
                    record.setCalories(cursor.getString(3));
                    record.setImg(cursor.getString(4));
                    // Only the catalogue query has imgdetail and isfree at positions 5 and 6; in
                    // the recent queries those positions hold timestamp and type.
                    if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES){
                        record.setImgdetail(cursor.getString(5));
                        record.setIsfree(cursor.getInt(6));
                    }
                    // The recent queries end with recent.timestamp and recent.type.
                    if(dataType!=CalorieRecord.DATA_TYPE_ACTIVITIES){
                        // Both recent queries select 7 columns, so these read positions 5 and 6.
                        record.setTimestamp(cursor.getLong(cursor.getColumnCount()-2));
                        record.setType(cursor.getInt(cursor.getColumnCount()-1));
                    }
                    recordItems.add(record);
                }
                cursor.close();
                return recordItems;
            }
        });
    }

}
