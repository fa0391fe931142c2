/*
 * Stores calorie entries in the calories table of the shared magiccastle.db, one row per entry
 * with item id, timestamp, data type, amount and calorie value. load returns one type's entries
 * inside a time window, newest first, joined to activities for type 4, to nothing for weight type
 * 5 and to foods for any other type. add inserts an entry and delete removes matching ones. Each
 * call wraps its SQL in a SQLTask passed to executeUpdateAndDeleteSql and returns a GFuture.
 */
package com.lorbelix.glowcamera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.db.BaseDatabaseTable;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CaloriesTable extends BaseDatabaseTable {
    private static volatile CaloriesTable INSTANCE;
    /**
     * Default row limit for the three-argument load, and the starting capacity of every load
     * result list.
     */
    private static final int PAGE_SIZE=8;

    /**
     * Same double-checked singleton as the other tables, locked on this class.
     */
    public static CaloriesTable table() {
        if (INSTANCE == null) {
            synchronized (CaloriesTable.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CaloriesTable();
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
        return "calories";
    }

    @Override
    protected int getTableVersion() {
        return 1;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // There is no primary key, so identical rows can exist, and delete then removes all of
        // them together. The index on timestamp descending and type fits load's filter and order.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"calories\" (\n" +
                "  \"id\" integer,\n" +
                "  \"timestamp\" text,\n" +
                "  \"type\" text,\n" +
                "  \"amount\" real,\n" +
                "  \"calorie\" real\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"main\".\"idx_calories\"\n" +
                "ON \"calories\" (\n" +
                "  \"timestamp\" DESC,\n" +
                "  \"type\" ASC\n" +
                ")");
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Uses the default limit of 8, for example the eight newest lunch entries (type 1) inside the
     * window.
     */
    public  GFuture<List<CalorieRecord>> load(final long startTime,final long endTime, final int dataType) {

        return load(startTime, endTime, dataType,PAGE_SIZE);
    }

    /**
     * The window includes startTime and excludes endTime, so adjacent windows such as [0,100) and
     * [100,200) never share an entry. limit caps the rows; the list's presized capacity of 8
     * simply grows when limit is larger.
     */
    public  GFuture<List<CalorieRecord>> load(final long startTime,final long endTime, final int dataType,final int limit) {
        return executeUpdateAndDeleteSql(new SQLTask<List<CalorieRecord>>() {
            @Override
            protected List<CalorieRecord> execute(SQLiteDatabase db) {
                Cursor cursor;
                if(dataType==CalorieRecord.DATA_TYPE_ACTIVITIES) {
                     cursor = db.rawQuery("select calories.timestamp,calories.type,calories.amount,calories.calorie,activities.id,activities.title,activities.`desc`,activities.calories,activities.img from calories left join activities on calories.id=activities.id where calories.timestamp >= ? and calories.timestamp <? and calories.type=? ORDER BY calories.timestamp DESC limit ?"
                            , new String[]{String.valueOf(startTime),
                                    String.valueOf(endTime),
                                    String.valueOf(dataType),
                                    String.valueOf(limit)});
                }else if(dataType==CalorieRecord.DATA_TYPE_WEIGHT){
                    // Weight entries have no linked item, so only the four calories columns are
                    // selected.
                    cursor = db.rawQuery("select calories.timestamp,calories.type,calories.amount,calories.calorie from calories where calories.timestamp >= ? and calories.timestamp <? and calories.type=? ORDER BY calories.timestamp DESC limit ?"
                            , new String[]{String.valueOf(startTime),
                                    String.valueOf(endTime),
                                    String.valueOf(dataType),
                                    String.valueOf(limit)});
                }else {
                    cursor = db.rawQuery("select calories.timestamp,calories.type,calories.amount,calories.calorie,foods.id,foods.title,foods.`desc`,foods.calories,foods.img from calories left join foods on calories.id=foods.id where calories.timestamp >= ? and calories.timestamp <? and calories.type=? ORDER BY calories.timestamp DESC limit ?"
                            , new String[]{String.valueOf(startTime),
                                    String.valueOf(endTime),
                                    String.valueOf(dataType),
                                    String.valueOf(limit)});
                }
                List<CalorieRecord> values=new ArrayList<>(PAGE_SIZE);

                while (cursor.moveToNext()){
                    CalorieRecord calorieRecord=new CalorieRecord();
                    calorieRecord.setTimestamp(cursor.getLong(0));
                    calorieRecord.setType(cursor.getInt(1));
                    calorieRecord.setAmount(cursor.getFloat(2));
                    calorieRecord.setCalorieValue(cursor.getFloat(3));
                    // The join queries return 9 columns and the weight query 4, so id and item
                    // fields are set only for food and activity entries, while weight records keep
                    // their defaults. Where the left join finds no item, these columns are null.
                    if(cursor.getColumnCount()>=9) {
                        calorieRecord.setId(cursor.getInt(4));
                        calorieRecord.setTitle(cursor.getString(5));
                        calorieRecord.setDesc(cursor.getString(6));
                        calorieRecord.setCalories(cursor.getString(7));
                        calorieRecord.setImg(cursor.getString(8));
                    }
                    values.add(calorieRecord);
                }
                cursor.close();
                return values;
            }
        });

    }

    public  GFuture<Void> add(final CalorieRecord item){
        return executeUpdateAndDeleteSql(new SQLTask<Void>() {
            @Override
            protected Void execute(SQLiteDatabase db) {

                // amount and calorie are bound as text rounded to three places: 0.1F widens to a
                // double slightly above 0.1, which setScale turns into 0.100.
                db.execSQL("insert into calories (id,type,timestamp,amount,calorie) values (?,?,?,?,?)",new String[]{String.valueOf(item.getId()),String.valueOf(item.getType()),String.valueOf(item.getTimestamp()),
                        (new BigDecimal(item.getAmount())).setScale(3, RoundingMode.HALF_UP).toString(),
                        (new BigDecimal(item.getCalorieValue())).setScale(3, RoundingMode.HALF_UP).toString()
                });
            return null;
            }
        });
    }
    public  GFuture<Void> delete(final CalorieRecord item){
        return executeUpdateAndDeleteSql(new SQLTask<Void>() {
            @Override
            protected Void execute(SQLiteDatabase db) {
                // Every row matching all three of timestamp, id and type is deleted, so the record
                // must carry the values it was added with; amount and calorie play no part in the
                // match.
                db.execSQL("delete from calories where timestamp=? and id=? and type=?",new String[]{String.valueOf(item.getTimestamp()),String.valueOf(item.getId()),String.valueOf(item.getType())});
                return null;
            }
        });
    }
}
