/*
 * Stores and reads destination history entries and registration points in a SQLite database opened
 * through SpeechDbHelper. Each public method opens the writable database, runs its queries,
 * inserts or deletes, and closes it before returning, so the shared database field is only usable
 * between those calls. History rows are written either from a model through toContentValues or
 * from ready-made ContentValues. They are read back into PointData by fillPointFromCursor, and the
 * details list travels as a JSON array string in one text column. Before each insert,
 * removeMatchingHistory deletes equivalent entries, or the last sorted entry when exactly twenty
 * exist, so a full table of twenty does not grow.
 */
package app.pointhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetail;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地履歴／登録地点データベースのレコード管理クラス
 */
public class PointDatabase {

    /** ログ用TAG文字列 */
    private static final String TAG           = "DatabaseHelper";

    /**
     * Single shared instance, created on the first getInstance call; it holds the helper built
     * from the context passed that first time.
     */
    private static volatile PointDatabase instance;

    /**
     * Assigned by openDatabase and closed by closeDatabase; it stays null until the first open,
     * and nested calls such as getHistory inside removeMatchingHistory reassign and close it
     * themselves.
     */
    private SQLiteDatabase   database;
    /**
     * Creates or upgrades the schema the first time a writable database is requested from it.
     */
    private SpeechDbHelper  helper;

    /**
     * Only getInstance calls this; no database is opened here, so nothing touches the file until
     * the first public call.
     */
    private PointDatabase(Context context) {
        this.helper = new SpeechDbHelper(context);
    }

    /**
     * Closes whatever openDatabase last assigned, so every call must follow an openDatabase in the
     * same method.
     */
    private void closeDatabase() {
        database.close();
    }

    /**
     * 単一の履歴データ（＝目的地地点）を設定する。
     * @param point 履歴データ
     * @param cursor Cursorオブジェクト
     */
    private void fillPointFromCursor(PointData point, Cursor cursor) {
        // The row's _id is stored through setPointId, and the delete methods build their where
        // clause from getPointId, so these two must keep mapping to the same record id.
        point.setPointId(cursor.getInt(cursor.getColumnIndex("_id")));
        // Column names and setters do not pair by name: the POI code goes to comment, raw lat/lon
        // to accuracy and altitude, and the four offset columns to heading, speed, distance and
        // timestamp. fillPointFromValues uses the same pairing and toContentValues uses it in
        // reverse, so a change to one mapping must be made in all three.
        point.setComment(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_CODE")));
        point.setTitle(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_NAME")));
        point.setSubtitle(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_NAME_READING")));
        point.setLatitude(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_LAT")));
        point.setLongitude(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_LON")));
        point.setAccuracy(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_RAW_LAT")));
        point.setAltitude(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_RAW_LON")));
        point.setHeading(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_OFFSET_LAT")));
        point.setSpeed(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_OFFSET_LON")));
        point.setDistance(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_RAW_OFFSET_LAT")));
        point.setTimestamp(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_POI_RAW_OFFSET_LON")));
        point.setRegion(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_ADDR")));
        point.setCode(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_PHONE_NUMBER")));
        point.setDetail(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_URL")));
        point.setAlias(cursor.getString(cursor.getColumnIndex("HISTORY_COL_POI_IMAGE_URL")));
        // The details column holds the JSON array text written by toDetailsJson; parseDetails logs
        // malformed text and keeps the entries parsed before the error, so a bad value does not
        // abort the whole read.
        point.setDetails(parseDetails(cursor.getString(cursor.getColumnIndex("HISTORY_COL_DETAILS_INFO"))));
        point.setCategory(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_SERVICE_PROVIDER_ID")));
        point.setName(cursor.getString(cursor.getColumnIndex("HISTORY_COL_SERVICE_PROVIDER_NAME")));
        point.setPriority(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_CONTENT_PROVIDER_ID")));
        point.setDescription(cursor.getString(cursor.getColumnIndex("HISTORY_COL_CONTENT_PROVIDER_NAME")));
        point.setLabel(cursor.getString(cursor.getColumnIndex("HISTORY_COL_CONTENT_PROVIDER_IMAGE_URL")));
        point.setRating(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_SEARCH_TYPE")));
        point.setCount(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_ROAD_TYPE")));
        point.setScore(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_LINK_TYPE")));
        point.setRank(cursor.getInt(cursor.getColumnIndex("HISTORY_COL_SEARCH_CONDT")));
        // The route settings time is kept as text, and getHistory orders by this column as text.
        point.setExtra(cursor.getString(cursor.getColumnIndex("HISTORY_COL_ROUTE_SETTINGS_TIME")));
    }

    /**
     * 単一の履歴データ（＝目的地地点）を設定する。
     * @param point 履歴データ
     * @param values ContentValues オブジェクト
     */
    private void fillPointFromValues(PointData point, ContentValues values) {
        // Mirrors fillPointFromCursor for caller-supplied values but sets no point id, since these
        // values have not been inserted yet. The point is used only for the equivalence check in
        // removeMatchingHistory.
        point.setComment(values.getAsString("HISTORY_COL_POI_CODE"));
        point.setTitle(values.getAsString("HISTORY_COL_POI_NAME"));
        point.setSubtitle(values.getAsString("HISTORY_COL_POI_NAME_READING"));
        point.setLatitude(values.getAsInteger("HISTORY_COL_POI_LAT"));
        point.setLongitude(values.getAsInteger("HISTORY_COL_POI_LON"));
        point.setAccuracy(values.getAsInteger("HISTORY_COL_POI_RAW_LAT"));
        point.setAltitude(values.getAsInteger("HISTORY_COL_POI_RAW_LON"));
        point.setHeading(values.getAsInteger("HISTORY_COL_POI_OFFSET_LAT"));
        point.setSpeed(values.getAsInteger("HISTORY_COL_POI_OFFSET_LON"));
        point.setDistance(values.getAsInteger("HISTORY_COL_POI_RAW_OFFSET_LAT"));
        point.setTimestamp(values.getAsInteger("HISTORY_COL_POI_RAW_OFFSET_LON"));
        point.setRegion(values.getAsString("HISTORY_COL_POI_ADDR"));
        point.setCode(values.getAsString("HISTORY_COL_POI_PHONE_NUMBER"));
        point.setDetail(values.getAsString("HISTORY_COL_POI_URL"));
        point.setAlias(values.getAsString("HISTORY_COL_POI_IMAGE_URL"));
        point.setDetails(parseDetails(values.getAsString("HISTORY_COL_DETAILS_INFO")));
        point.setCategory(values.getAsInteger("HISTORY_COL_SERVICE_PROVIDER_ID"));
        point.setName(values.getAsString("HISTORY_COL_SERVICE_PROVIDER_NAME"));
        point.setPriority(values.getAsInteger("HISTORY_COL_CONTENT_PROVIDER_ID"));
        point.setDescription(values.getAsString("HISTORY_COL_CONTENT_PROVIDER_NAME"));
        point.setLabel(values.getAsString("HISTORY_COL_CONTENT_PROVIDER_IMAGE_URL"));
        point.setRating(values.getAsInteger("HISTORY_COL_SEARCH_TYPE"));
        point.setCount(values.getAsInteger("HISTORY_COL_ROAD_TYPE"));
        point.setScore(values.getAsInteger("HISTORY_COL_LINK_TYPE"));
        point.setRank(values.getAsInteger("HISTORY_COL_SEARCH_CONDT"));
        point.setExtra(values.getAsString("HISTORY_COL_ROUTE_SETTINGS_TIME"));
    }

    /**
     * 単一の履歴データ（＝目的地地点）をカラムデータへ設定する。
     * @param point 履歴データ
     * @return カラムセット
     */
    private ContentValues toContentValues(DppPOIDataPointModelForVoiceInteraction point) {
        // Keys match the destination_histories columns created in SpeechDbHelper.onCreate; _id is
        // left out so the autoincrement key assigns the id.
        ContentValues values = new ContentValues();
        values.put("HISTORY_COL_POI_CODE", point.getComment());
        values.put("HISTORY_COL_POI_NAME", point.getTitle());
        values.put("HISTORY_COL_POI_NAME_READING", point.getSubtitle());
        values.put("HISTORY_COL_POI_LAT", point.getLatitude());
        values.put("HISTORY_COL_POI_LON", point.getLongitude());
        values.put("HISTORY_COL_POI_RAW_LAT", point.getAccuracy());
        values.put("HISTORY_COL_POI_RAW_LON", point.getAltitude());
        values.put("HISTORY_COL_POI_OFFSET_LAT", point.getHeading());
        values.put("HISTORY_COL_POI_OFFSET_LON", point.getSpeed());
        values.put("HISTORY_COL_POI_RAW_OFFSET_LAT", point.getDistance());
        values.put("HISTORY_COL_POI_RAW_OFFSET_LON", point.getTimestamp());
        values.put("HISTORY_COL_POI_ADDR", point.getRegion());
        values.put("HISTORY_COL_POI_PHONE_NUMBER", point.getCode());
        values.put("HISTORY_COL_POI_URL", point.getDetail());
        values.put("HISTORY_COL_POI_IMAGE_URL", point.getAlias());
        // The detail list is stored as JSON text. For example, one detail with key a, name b and
        // value c becomes
        // [{"dpp_detail_key":"a","dpp_detail_keyname":"b","dpp_detail_keyvalue":"c"}], which
        // parseDetails turns back into one DppDetail.
        values.put("HISTORY_COL_DETAILS_INFO", toDetailsJson(point.getDetails()).toString());
        values.put("HISTORY_COL_SERVICE_PROVIDER_ID", point.getCategory());
        values.put("HISTORY_COL_SERVICE_PROVIDER_NAME", point.getName());
        values.put("HISTORY_COL_CONTENT_PROVIDER_ID", point.getPriority());
        values.put("HISTORY_COL_CONTENT_PROVIDER_NAME", point.getDescription());
        values.put("HISTORY_COL_CONTENT_PROVIDER_IMAGE_URL", point.getLabel());
        values.put("HISTORY_COL_SEARCH_TYPE", point.getRating());
        values.put("HISTORY_COL_ROAD_TYPE", point.getCount() );
        values.put("HISTORY_COL_LINK_TYPE", point.getScore());
        values.put("HISTORY_COL_SEARCH_CONDT", point.getRank());
        values.put("HISTORY_COL_ROUTE_SETTINGS_TIME", point.getExtra());
        return values;
    }

    /**
     * 詳細情報リストを JSON 配列へ変換する。
     * @param details 詳細情報リスト
     * @return JSON 配列
     */
    private JSONArray toDetailsJson(List<DppDetail> details) {
        // Keeps the list order; an empty list yields an empty array, stored as "[]".
        JSONArray jsonArray = new JSONArray();
        for (DppDetail pDppDetail : details) {
            jsonArray.put(toDetailJson(pDppDetail));
        }
        return jsonArray;
    }

    /**
     * 詳細情報を JSON オブジェクトへ変換する。
     * @param detail 詳細情報
     * @return JSON オブジェクト
     */
    private JSONObject toDetailJson(DppDetail detail) {
        JSONObject jsonObject = new JSONObject();
        try {
            // These three key names must stay identical to the ones parseDetails reads, or stored
            // details cannot be read back.
            jsonObject.put("dpp_detail_key", detail.getKey());
            jsonObject.put("dpp_detail_keyname", detail.getKeyName());
            jsonObject.put("dpp_detail_keyvalue", detail.getKeyValue());
        } catch (JSONException e) {
            // On failure the error is logged and the object is returned with whatever keys were
            // put before the exception.
            AppLog.errorTagged("", "pDppDetails:" + detail);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * JSON 文字列を詳細情報リストへ変換する。
     * @param detailsJson JSON 文字列
     * @return 詳細情報リスト
     */
    private List<DppDetail> parseDetails(String detailsJson) {
        List<DppDetail> details = new ArrayList<>();
        try {
            // getJSONObject and getString throw when an element is not an object or a key is
            // missing, which ends the loop at that element.
            JSONArray jsonArray = new JSONArray(detailsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                details.add(new DppDetail(jsonObject.getString("dpp_detail_key"),
                        jsonObject.getString("dpp_detail_keyname"),
                        jsonObject.getString("dpp_detail_keyvalue")));
            }
        } catch (JSONException e) {
            // The exception is logged here instead of propagating, and the list already built is
            // returned, possibly empty.
            AppLog.errorTagged("", "pArray: " + detailsJson);
            e.printStackTrace();
        }
        return details;
    }

    /**
     * カーソルから単一の登録地点データを設定する。
     * @param cursor カーソルデータ
     * @param point 登録地点
     */
    private void fillRegistrationPoint(Cursor cursor, PointData point) {
        // registration_points uses its own short column names, and only this subset of PointData
        // fields is filled for a registration point.
        point.setPointId(cursor.getInt(cursor.getColumnIndex("_id")));
        point.setLatitude(cursor.getInt(cursor.getColumnIndex("lat")));
        point.setLongitude(cursor.getInt(cursor.getColumnIndex("lon")));
        point.setAccuracy(cursor.getInt(cursor.getColumnIndex("raw_lat")));
        point.setAltitude(cursor.getInt(cursor.getColumnIndex("raw_lon")));

        // provider_id lands in priority, the same field the history content provider id uses.
        point.setPriority(cursor.getInt(cursor.getColumnIndex("provider_id")));

        point.setTitle(cursor.getString(cursor.getColumnIndex("name")));
        point.setSubtitle(cursor.getString(cursor.getColumnIndex("name_yomi")));
        point.setRegion(cursor.getString(cursor.getColumnIndex("address")));

        point.setCode(cursor.getString(cursor.getColumnIndex("tel")));
        // search_condt is declared integer not null in the schema; here it is read as text and
        // parsed into rank.
        point.setRank(Integer.parseInt(cursor.getString(cursor.getColumnIndex("search_condt"))));
    }

    /**
     * インスタンスを取得する。
     *
     * @param context コンテキスト
     * @return インスタンス
     */
    public static PointDatabase getInstance(Context context) {
        // Later calls return the existing instance and do not use the context they pass.
        if (instance == null) {
            instance = new PointDatabase(context);
        }
        return instance;
    }

    private void openDatabase() {
        // The first getWritableDatabase call on the helper runs onCreate or onUpgrade as needed.
        database = helper.getWritableDatabase();
    }

    /**
     * データベースから、条件に該当する履歴を削除する。
     *
     * @param newlyRegisteredPoint 新しい履歴
     */
    private void removeMatchingHistory(DppPOIDataPointModelForVoiceInteraction newlyRegisteredPoint) {
        // Passing true removes the twenty-row limit, so all rows are compared, newest route time
        // first.
        ArrayList<PointData> histories = getHistory(true);
        if (histories != null && histories.size() > 0) {
            ArrayList<PointData> matchingHistories = new ArrayList<>();
            for (PointData history : histories) {
                // isEquivalentTo alone decides what counts as a duplicate, and every matching row
                // is removed so that the new insert replaces them.
                if (newlyRegisteredPoint.isEquivalentTo(history)) {
                    matchingHistories.add(history);
                }
            }
            // When anything matched, nothing else is removed. Otherwise, with exactly twenty rows,
            // index 19 (the oldest route time, or the last name among equal times) is deleted. For
            // example, twenty rows with no match lose one, and the insert brings the count back to
            // twenty. With twenty-one or more rows, nothing is removed.
            if (matchingHistories.size() > 0) {
                deleteHistory(matchingHistories);
            } else if (histories.size() == 20) {
                //一致する履歴がなくても、上限に達していたら一番古いものをけす。
                matchingHistories = new ArrayList<>();
                matchingHistories.add(histories.get(20 - 1));
                deleteHistory(matchingHistories);
            }
        }
    }

    /**
     * 履歴へ追加する。名称が空の地点は追加しない。
     *
     * @param points 追加する履歴の内容
     */
    public void addHistories(List<DppPOIDataPointModelForVoiceInteraction> points) {
        // Each point is deduplicated and inserted on its own, with a separate open and close per
        // insert.
        for (DppPOIDataPointModelForVoiceInteraction point : points) {
            // TextUtils.isEmpty treats both null and "" as empty, so untitled points are skipped
            // without touching the database.
            if (TextUtils.isEmpty(point.getTitle())) {
                continue;
            } else {
                // This must run before openDatabase because it opens and closes the shared
                // database field itself through getHistory and deleteHistory. Opening first would
                // leave the insert using a closed database.
                removeMatchingHistory(point);
                openDatabase();
                ContentValues values = toContentValues(point);
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the
                // value is only logged.
                long index = database.insert("destination_histories", null, values);
                closeDatabase();
                AppLog.debugTagged(TAG, "add to history table: " + point.getRegion() + ", id: " + index);
            }
        }
    }

    /**
     * カラムデータで指定された地点を履歴へ追加する。
     *
     * @param values 追加する履歴のカラムセット
     */
    public void addHistoryEntry(ContentValues values) {
        // A PointData is built only so that isEquivalentTo can be used to match and remove duplicates
        // before the insert.
        PointData newlyRegisteredPoint = new PointData();
        // Conversion happens before any database access; the values object itself is inserted
        // unchanged below.
        fillPointFromValues(newlyRegisteredPoint, values);

        removeMatchingHistory(newlyRegisteredPoint);

        openDatabase();
        // Keys in values must be destination_histories column names, since they are inserted as
        // given.
        long index = database.insert("destination_histories", null, values);
        closeDatabase();

        AppLog.debugTagged(TAG, "add to history table: " + values.getAsString("HISTORY_COL_POI_NAME") + ", id: " + index);
    }

    /**
     * Databaseより履歴リストを取得する。
     *
     * @param includingAllEntries 引数が指定されている場合で true のとき、
     *     すべての履歴を返す。false か引数の指定がないときは最新の 20 件を取得する。
     * @return 履歴リスト
     */
    public ArrayList<PointData> getHistory(boolean... includingAllEntries) {
        openDatabase();
        ArrayList<PointData> histories = new ArrayList<>();

        // The default query returns at most twenty rows: latest route settings time first
        // (compared as text), with ties ordered by name ascending.
        String queryString = "SELECT  * FROM destination_histories order by HISTORY_COL_ROUTE_SETTINGS_TIME desc, HISTORY_COL_POI_NAME asc limit 20";
        // Only the first vararg element matters. A call with no argument, a null array or false
        // keeps the twenty-row limit.
        if (includingAllEntries != null && includingAllEntries.length > 0 && includingAllEntries[0]) {
            // 全件取得のときクエリ文字列を取り替え
            queryString = "SELECT  * FROM destination_histories order by HISTORY_COL_ROUTE_SETTINGS_TIME desc, HISTORY_COL_POI_NAME asc";
        }
        Cursor cursor = database.rawQuery(queryString, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            PointData point = new PointData();
            fillPointFromCursor(point, cursor);
            histories.add(point);
            cursor.moveToNext();
        }
        // The cursor is closed before the database that owns it.
        cursor.close();
        closeDatabase();
        return histories;
    }

    /**
     * Databaseより登録地点リストを取得する。
     * @return 登録地点リスト
     */
    public ArrayList<PointData> getRegistrationPoints() {
        openDatabase();
        ArrayList<PointData> points = new ArrayList<>();
        // Returns at most twenty registration points, highest _id first.
        Cursor cursor = database.rawQuery("SELECT  * FROM registration_points order by _id desc limit 20", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            PointData point = new PointData();
            fillRegistrationPoint(cursor, point);
            points.add(point);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return points;
    }

    /**
     * Database履歴情報の任意データのみ取得する
     * @param historyId 履歴のレコードId
     * @return 履歴データ、該当するレコードがなければ null
     */
    public PointData getHistoryPoint(long historyId) {
        // This object is replaced by null below when no row has the id.
        PointData point = new PointData();

        openDatabase();

        Cursor c = database.query(
                "destination_histories",
                null,
                "_id = " + historyId,
                null, null, null, null);
        // This reads the first row of the result; an id with no row, e.g. an entry already
        // deleted, gives null.
        if (c.moveToFirst()) {
            fillPointFromCursor(point, c);
        } else {
            point = null;
        }
        c.close();

        closeDatabase();

        return point;
    }

    /**
     * 履歴情報を削除する
     * @param histories 履歴リスト
     */
    public void deleteHistory(ArrayList<PointData> histories) {
        // A null or empty list returns before opening the database.
        if (histories == null || histories.size() == 0) {
            return;
        }
        openDatabase();
        // All deletes run under one open. An id with no row deletes nothing, and duplicate entries
        // are harmless.
        for (PointData pData : histories) {
            String whereClause = "_id=" + pData.getPointId();
            database.delete("destination_histories", whereClause, null);
        }
        closeDatabase();
    }

    /**
     * 登録地点を削除する。
     * @param pData 登録地点情報
     */
    public void deleteRegistrationPoint(PointData pData) {
        // A null point is a no-op. This method deletes only from registration_points, never from
        // the history table.
        if (pData == null) {
            return;
        }
        openDatabase();
        String whereClause = "_id=" + pData.getPointId();
        database.delete("registration_points", whereClause, null);
        closeDatabase();
    }
}
