/*
 * Gives one shared handle to the foods table in magiccastle.db, creating it with a primary-key id
 * and a title index, and pages through foods whose title contains a keyword. search sends its
 * query as a SQLTask to executeUpdateAndDeleteSql and delivers rows through a GFuture. The caller
 * passes the last item of a page to fetch the next one.
 */
package com.lorbelix.glowcamera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.db.BaseDatabaseTable;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodsTable extends BaseDatabaseTable {
    private static volatile FoodsTable INSTANCE;

    public static FoodsTable table() {
        if (INSTANCE == null) {
            synchronized (FoodsTable.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FoodsTable();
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
        return "foods";
    }

    @Override
    protected int getTableVersion() {
        return 1;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // An INTEGER primary key is the table's rowid in SQLite, so the id ordering and id > ?
        // filter in search run along the table's key.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"foods\" (\n" +
                "  \"id\" INTEGER primary key,\n" +
                "  \"title\" TEXT,\n" +
                "  \"desc\" TEXT,\n" +
                "  \"calories\" text,\n" +
                "  \"img\" TEXT\n" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS \"idx_foods_title\"\n" +
                "ON \"foods\" (\n" +
                "  \"title\" ASC\n" +
                ");");
    }

    /**
     * Pages here hold at most 30 rows, against 300 in the activities table.
     */
    public static final int PAGE_SIZE = 30;

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Works like the activities search: the first page is the 30 lowest-id matches, each later
     * page the next 30 with ids above prevRecord's, and an empty list ends the walk. For keyword
     * a_b the pattern is %a\_b%, so a title such as xa_by matches but aXb does not.
     */
    public GFuture<List<RecordItem>> search(final String keyword, final RecordItem prevRecord) {
        // '%' and '_' in the keyword are matched literally via the backslash escape
        final String finalKey="%"+keyword.replace("\\","\\\\").replace("%","\\%").replace("_","\\_")+"%";
        return executeUpdateAndDeleteSql(new SQLTask<List<RecordItem>>() {
            @Override
            protected List<RecordItem> execute(SQLiteDatabase db) {
                Cursor cursor;
                if(prevRecord==null){
                    cursor=db.rawQuery("select id,title,`desc`,calories,img from foods where title like ? escape '\\' order by id limit ?",
                            new String[]{finalKey, String.valueOf(PAGE_SIZE)});
                }else {
                    cursor=db.rawQuery("select id,title,`desc`,calories,img from foods where id > ? and title like ? escape '\\' order by id limit ?",
                            new String[]{String.valueOf(prevRecord.getId()), finalKey, String.valueOf(PAGE_SIZE)});
                }
                List<RecordItem> data=new ArrayList<>(PAGE_SIZE);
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

}
