/*
 * Keeps a per-type ordered list of item ids in the frequent table of magiccastle.db and pages
 * through it together with each item's details. load reads one data type's rows in ascending order
 * value, joining activities for type 4 and foods for any other type, and continues after the
 * previous page's order value. Rows are produced by a SQLTask passed to executeUpdateAndDeleteSql
 * and returned through a GFuture.
 */
package com.lorbelix.glowcamera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.db.BaseDatabaseTable;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class FrequentTable extends BaseDatabaseTable {
    private static volatile FrequentTable INSTANCE;

    public static FrequentTable table() {
        if (INSTANCE == null) {
            synchronized (FoodsTable.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FrequentTable();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected String getDataBasePath() {
        return PathUtils.getPrivateStorageRootPath()+"db/magiccastle.db";
    }

    @Override
    protected String getTableName() {
        return "frequent";
    }

    @Override
    protected int getTableVersion() {
        return 1;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // order is quoted because ORDER is an SQL keyword, which is why the queries write it in
        // backticks. The table has no key, so the same id may appear more than once for a type;
        // the (type, order) index fits load's filter and sort.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"frequent\" (\n" +
                "  \"id\" INTEGER,\n" +
                "  \"order\" integer NOT NULL,\n" +
                "  \"type\" integer\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_frequent\"\n" +
                "ON \"frequent\" (\n" +
                "  \"type\" ASC,\n"+
                "  \"order\" ASC\n" +
                ");");
    }

    /**
     * Each page holds at most 30 rows.
     */
    public static final int PAGE_SIZE = 30;

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Paging runs on the order column: after a page ending at order 30, the next call asks for
     * order > 30, so items keep one sequence across pages, and an empty list means the end.
     */
    public  GFuture<List<FrequentRecord>> load(final int dataType, final FrequentRecord prevRecord) {
        return executeUpdateAndDeleteSql(new SQLTask<List<FrequentRecord>>() {
            @Override
            protected List<FrequentRecord> execute(SQLiteDatabase db) {
                Cursor cursor;
                // All four queries select the same six columns, item fields first and
                // frequent.order last, so one reading loop serves every branch.
                if(prevRecord==null){
                    // Type 4 ids are looked up in activities; any other type, including values
                    // outside 0 to 5, is looked up in foods.
                    if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES){
                        cursor = db.rawQuery("select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,frequent.`order` from frequent left join activities on frequent.id=activities.id where frequent.type=? ORDER BY frequent.`order` limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(PAGE_SIZE)});
                    }else {
                        cursor = db.rawQuery("select foods.id,foods.title,foods.`desc`,foods.calories,foods.img,frequent.`order` from frequent left join foods on frequent.id=foods.id where frequent.type=? ORDER BY frequent.`order` limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(PAGE_SIZE)});
                    }
                }else {
                    if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES){
                        cursor = db.rawQuery("select activities.id,activities.title,activities.`desc`,activities.calories,activities.img,frequent.`order` from frequent left join activities on frequent.id=activities.id where frequent.type=? and frequent.`order` > ? ORDER BY frequent.`order` limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(prevRecord.getOrder()),
                                        String.valueOf(PAGE_SIZE)});
                    }else {
                        cursor = db.rawQuery("select foods.id,foods.title,foods.`desc`,foods.calories,foods.img,frequent.`order` from frequent left join foods on frequent.id=foods.id where frequent.type=? and frequent.`order` > ? ORDER BY frequent.`order` limit ?"
                                , new String[]{String.valueOf(dataType),
                                        String.valueOf(prevRecord.getOrder()),
                                        String.valueOf(PAGE_SIZE)});
                    }
                }
                List<FrequentRecord> recordItems=new ArrayList<>(PAGE_SIZE);
                // With the left join, a frequent row whose id matches no item still yields a
                // record; its item columns come back null.
                while (cursor.moveToNext()){
                    FrequentRecord record=new FrequentRecord();
                    record.setId(cursor.getInt(0));
                    record.setTitle(cursor.getString(1));
                    record.setDesc(cursor.getString(2));
                    record.setCalories(cursor.getString(3));
                    record.setImg(cursor.getString(4));
                    // The order is kept on each record so the caller can pass the last one back as
                    // prevRecord.
                    record.setOrder(cursor.getInt(5));
                    recordItems.add(record);
                }
                cursor.close();
                return recordItems;
            }
        });
    }

}
