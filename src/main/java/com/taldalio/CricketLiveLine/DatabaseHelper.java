/*
 * Keeps rows of a date and an encrypted text in a SQLite table, and reads them back with the text
 * decrypted through AesCipher, using the key from ApiUrls.getKey. insertLiveData and
 * updateLiveData store show_data exactly as given, so only values in the Base64 form
 * AesCipher.decrypt accepts can be read back.
 */
package com.taldalio.CricketLiveLine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Raising the version number above 23 makes existing installs run onUpgrade.
        super(context, "CricketLiveEA_v3.2", null, 23);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("Create table Recommended_rec(id INTEGER PRIMARY KEY, current_date TEXT,show_data TEXT)");
        db.execSQL("Create table Live_data(id INTEGER PRIMARY KEY, current_date TEXT,show_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops both tables with all their rows and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS Recommended_rec");
        db.execSQL("DROP TABLE IF EXISTS Live_data");
        onCreate(db);
    }

    public Boolean insertLiveData(String current_date, String show_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_date", current_date);
        contentValues.put("show_data", show_data);
        db.insert("Live_data", null, contentValues);
        db.close();
        return null;
    }

    public List<LiveDataItem> loadLiveData(Context context){
        List<LiveDataItem> items = new ArrayList<>();
        String selectQuery = "SELECT  * FROM Live_data";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
            if(cursor.moveToFirst()){
                do {
                    LiveDataItem item = new LiveDataItem();
                    // SELECT * returns columns in table order, so column 0 is id, 1 current_date
                    // and 2 show_data.
                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setCurrentDate(cursor.getString(1));
                    // A row that fails to decrypt throws out of the loop, so the list holds only
                    // the rows read before it.
                    item.setShowData(AesCipher.decrypt(cursor.getString(2).getBytes(), ApiUrls.getKey(context)));
                    items.add(item);
                }while(cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            db.close();
            cursor.close();
        }
        return  items;
    }

    public void updateLiveData(int id, String current_date, String show_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_date", current_date);
        contentValues.put("show_data", show_data);
        // Only the row whose id matches is changed; an unknown id changes nothing.
        db.update("Live_data", contentValues, "id" + "=" + id, null);
    }
}
