/*
 * Creates and versions the SQLite file speechrecog.db, which holds the destination_histories and
 * registration_points tables that PointDatabase reads and writes.
 */
package app.pointhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 目的地履歴／登録地点データベースを管理するヘルパクラス
 */
public class SpeechDbHelper extends SQLiteOpenHelper {

    public SpeechDbHelper(Context context) {
        // Schema version 2. Raising this number makes the next open call onUpgrade, which drops
        // all stored data.
        super(context, "speechrecog.db", null, 2);
    }

    /**
     * DBを生成する
     * SQLiteOpenHelperの実装メソッド
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the keys used by toContentValues and the cursor reads. The
        // autoincrement _id supplies the ids used by the delete methods.
        String sql = "create table if not exists destination_histories(_id integer primary key autoincrement,HISTORY_COL_POI_CODE text,HISTORY_COL_POI_NAME text,HISTORY_COL_POI_NAME_READING text,HISTORY_COL_POI_LAT integer,HISTORY_COL_POI_LON integer,HISTORY_COL_POI_RAW_LAT integer,HISTORY_COL_POI_RAW_LON integer,HISTORY_COL_POI_OFFSET_LAT integer,HISTORY_COL_POI_OFFSET_LON integer,HISTORY_COL_POI_RAW_OFFSET_LAT integer,HISTORY_COL_POI_RAW_OFFSET_LON integer,HISTORY_COL_POI_ADDR text,HISTORY_COL_POI_PHONE_NUMBER text,HISTORY_COL_POI_URL text,HISTORY_COL_POI_IMAGE_URL text,HISTORY_COL_DETAILS_INFO text,HISTORY_COL_SERVICE_PROVIDER_ID integer,HISTORY_COL_SERVICE_PROVIDER_NAME text,HISTORY_COL_CONTENT_PROVIDER_ID integer,HISTORY_COL_CONTENT_PROVIDER_NAME text,HISTORY_COL_CONTENT_PROVIDER_IMAGE_URL text,HISTORY_COL_SEARCH_TYPE integer,HISTORY_COL_ROAD_TYPE integer,HISTORY_COL_LINK_TYPE integer,HISTORY_COL_SEARCH_CONDT integer,HISTORY_COL_ROUTE_SETTINGS_TIME text);";
        db.execSQL(sql);
        // provider_id and search_condt are not null, so a registration point insert without them
        // fails.
        sql = "create table if not exists registration_points(_id integer primary key autoincrement,lat integer,lon integer,raw_lat integer,raw_lon integer,provider_id integer not null,name text,name_yomi text,address text,tel text,search_condt integer not null);";
        db.execSQL(sql);
    }

    /**
     * DBをアップグレードする場合呼び出される
     * SQLiteOpenHelperの実装メソッド
     * @param db SQLiteDatabase
     * @param oldVersion 旧バージョン
     * @param newVersion 新バージョン
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, whatever the old and new versions, drops both tables before onCreate
        // rebuilds them empty.
        db.execSQL("drop table if exists destination_histories");
        db.execSQL("drop table if exists registration_points");
        onCreate(db);
    }
}
