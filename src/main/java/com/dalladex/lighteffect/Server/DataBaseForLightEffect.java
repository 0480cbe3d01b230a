/*
 * Stores light-effect images as blobs in two SQLite tables, one for front images and one for back
 * images. Each row holds a version number, the image bytes, a file name and a size. A caller
 * constructs an instance, which replaces the shared helper, then calls Open to get a writable
 * handle before inserting. Each read method fetches a readable handle itself and stores it in the
 * shared field. Lookups go by file name, and the stored version and size are read only from the
 * first back row. Reset and a version change both drop and recreate the tables, losing every
 * stored image.
 */
package com.dalladex.lighteffect.Server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Keeps the helper and the open database handle in static fields, so every instance shares them
 * and constructing a new instance closes the helper and replaces it for all.
 */
public class DataBaseForLightEffect {

    //database info
    private static final String DATABASE_NAME = "LightEffectDB.db";
    /**
     * Passed to the helper as the schema version; raising it makes the helper run onUpgrade on the
     * next open, which drops both tables.
     */
    private static int DATABASE_VERSION = 1;

    //Table
    private static final String TABLE_NAME_FRONT = "LightEffectBigTableFront";
    private static final String TABLE_NAME_BACK = "LightEffectBigTableBack";
    //columns

    private static String S_ID = "id";
    private static String VERSION_NO = "version_no";
    private static String IMAGES_SIZE = "storage_size";
    private static String IMAGE_LIGHT_EFFECT_FRONT = "light_effect_image_front";
    private static String IMAGE_LIGHT_EFFECT_BACK = "light_effect_image_back";
    private static String IMAGE_NAME_FRONT = "image_name_front";
    private static String IMAGE_NAME_BACK = "image_name_back";

    //OTHERS
    private static DataBaseHelper dataBaseHelper;
    private static SQLiteDatabase sqLiteDatabase;
    private static Context mContext;

    //constructor
    public DataBaseForLightEffect(Context ctx)
    {
        mContext = ctx;
        // Closing the old helper also closes any handle it gave out. The static sqLiteDatabase
        // still points at that closed handle until Open or a read method reassigns it, so Insert
        // calls must come after Open.
        if (dataBaseHelper != null) {
            dataBaseHelper.close();
        }
        dataBaseHelper = new DataBaseHelper(mContext);
    }
    public static void Reset(int old_version, int new_version)
    {
        System.out.println("@@@@@@@@@@ old_version "+old_version+" new_version "+new_version);
        // Calls onUpgrade directly, so both tables are dropped and recreated whatever the two
        // versions are; the versions are only printed and passed along. It runs on the last handle
        // stored in sqLiteDatabase, so one must have been obtained first.
        dataBaseHelper.onUpgrade(sqLiteDatabase, old_version, new_version);
    }
    public static int getDatabaseVersion()
    {
        return DATABASE_VERSION;
    }

    /**
     * The column order here fixes the positions read by index elsewhere: 0 id, 1 version_no, 2
     * image, 3 name, 4 storage_size. Reordering the columns changes what getVersion, getSize and
     * LightEffectBackTableImages return.
     */
    public static final String CREATE_LIGHT_EFFECT_BIG_TABLE_BACK =
            "CREATE TABLE " + TABLE_NAME_BACK + " (" +
                    S_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    VERSION_NO + " INTEGER,"+
                    IMAGE_LIGHT_EFFECT_BACK + " BLOB NOT NULL, " +
                    IMAGE_NAME_BACK + " TEXT,"+
                    IMAGES_SIZE + " INTEGER )";
    public static final String CREATE_LIGHT_EFFECT_BIG_TABLE_FRONT=
            "CREATE TABLE " + TABLE_NAME_FRONT + " (" +
                    S_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    VERSION_NO + " INTEGER,"+
                    IMAGE_LIGHT_EFFECT_FRONT + " BLOB NOT NULL, " +
                    IMAGE_NAME_FRONT + " TEXT,"+
                    IMAGES_SIZE + " INTEGER )";

    public static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(@Nullable Context context) {
            super(context, DATABASE_NAME, null, getDatabaseVersion());
        }

        /**
         * Runs only when the database file does not exist yet, creating both tables.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_LIGHT_EFFECT_BIG_TABLE_BACK);
            sqLiteDatabase.execSQL(CREATE_LIGHT_EFFECT_BIG_TABLE_FRONT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Drops without copying any data, whatever oldVersion and newVersion are.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_BACK);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FRONT);
            onCreate(sqLiteDatabase);

        }
    }

    public void Close()
    {
        // Closing the helper also closes the handle shared through sqLiteDatabase, so later Insert
        // calls need a new Open first.
        dataBaseHelper.close();
    }

    /**
     * Returns filename itself when a back row has that name, and "" otherwise.
     */
    public String ExistLightEffectBackName(String filename)
    {
        String name = "";
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        try
        {
            String[] columns = null;
            String where = IMAGE_NAME_BACK + "=?";
            String whereArgs[] = new String[]{String.valueOf(filename)};
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME_BACK, columns, where, whereArgs, null, null, null);

            if(cursor == null)
            {
                return "";
            }
            else
            {
                // Only the first matching row is read. With no match, name stays "", so an empty
                // result means the name is absent.
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(IMAGE_NAME_BACK));
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // The exception is only printed; the method then returns "" or a name already read.
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Same lookup as ExistLightEffectBackName, run against the front table and its name column:
     * returns the stored name, equal to _filename, or "" when no row matches.
     */
    public String ExistLightEffectFrontName(String _filename)
    {
        String name = "";
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        try
        {
            String[] columns = null;
            String where = IMAGE_NAME_FRONT + "=?";
            String whereArgs[] = new String[]{String.valueOf(_filename)};
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME_FRONT, columns, where, whereArgs, null, null, null);
            if(cursor == null)
            {
                return "";
            }
            else
            {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(IMAGE_NAME_FRONT));
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }

    public void InsertBigBackImages(int Version, byte[] Img, String filename, int size)
    {
        // Requires sqLiteDatabase to hold a writable handle, as set by Open; a read method called
        // in between reassigns it to the handle from getReadableDatabase.
        ContentValues contentValues =  new ContentValues();
        contentValues.put(VERSION_NO, Version);
        contentValues.put(IMAGE_LIGHT_EFFECT_BACK, Img);
        contentValues.put(IMAGE_NAME_BACK, filename);
        contentValues.put(IMAGES_SIZE, size);
        // The name column has no unique constraint, so inserting the same file name twice adds a
        // second row instead of replacing the first.
        sqLiteDatabase.insert(TABLE_NAME_BACK, null, contentValues);
    }
    public void InsertBigFrontImages(int Version, byte[] Img, String filename, int size)
    {
        // Same row layout as InsertBigBackImages, written to the front table and its own image and
        // name columns.
        ContentValues contentValues =  new ContentValues();
        contentValues.put(VERSION_NO, Version);
        contentValues.put(IMAGE_LIGHT_EFFECT_FRONT, Img);
        contentValues.put(IMAGE_NAME_FRONT, filename);
        contentValues.put(IMAGES_SIZE, size);
        sqLiteDatabase.insert(TABLE_NAME_FRONT, null, contentValues);
    }

    public DataBaseForLightEffect Open()
    {
        // Returns this so construction and opening can be chained, e.g. new
        // DataBaseForLightEffect(ctx).Open().
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        return this;
    }
    public byte[] RetrieveBigBackImagesFromDB(String filename)
    {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        System.out.println("####### catname "+ filename);
        // the name is bound as an argument so quotes in it cannot alter the query
        Cursor crs = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME_BACK + " where " + IMAGE_NAME_BACK + "=?", new String[]{String.valueOf(filename)});

        // Returns the blob of the first matching row, or null when no row has that name. The query
        // has no ORDER BY, so with duplicate names it does not fix which row comes first.
        if (crs.moveToFirst())
        {
            byte[] temp;
            temp = crs.getBlob(crs.getColumnIndex(IMAGE_LIGHT_EFFECT_BACK));
            crs.close();
            return temp;
        }
        else
        {
            crs.close();
            return null;
        }
    }
    public byte[] RetrieveBigFrontImagesFromDB(String filename)
    {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        // Same lookup as RetrieveBigBackImagesFromDB, against the front table; null when no front
        // row has that name.
        Cursor crs = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME_FRONT + " where " + IMAGE_NAME_FRONT + "=?", new String[]{String.valueOf(filename)});
        if (crs.moveToFirst())
        {
            byte[] temp;
            temp = crs.getBlob(crs.getColumnIndex(IMAGE_LIGHT_EFFECT_FRONT));
            crs.close();
            return temp;
        }
        else
        {
            crs.close();
            return null;
        }
    }
    public ArrayList<String> LightEffectBackTableImages()
    {
        System.out.println("%%%%%%%%%% crs.getString(1)");
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        ArrayList<String> temp = new ArrayList<String>();
        // Reads every back row in the order SQLite returns them; an empty table gives an empty
        // list.
        Cursor crs = sqLiteDatabase.rawQuery("select * from "+TABLE_NAME_BACK+" ",null);
        if (crs.moveToFirst())
        {
            do {
                System.out.println("%%%%%%%%%% crs.getString(4) : "+crs.getString(1));
                try
                {
                    // Column 3 is the image name in the CREATE order. A read that throws skips
                    // that row.
                    temp.add(crs.getString(3));
                }
                catch (Exception e)
                {
                }
            } while (crs.moveToNext());
        }
        crs.close();
        return temp;
    }
    public void deleteAllRecords()
    {
        // This local shadows the static field, so the shared handle is left as it was.
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        try {
            // Only rows are removed and both tables stay. AUTOINCREMENT keeps counting from the
            // ids already given out. An SQLException is swallowed, so a failure on the second
            // delete leaves the back table already emptied.
            sqLiteDatabase.execSQL("delete from "+ TABLE_NAME_BACK);
            sqLiteDatabase.execSQL("delete from "+ TABLE_NAME_FRONT);
            System.out.println("@@@@@@@@@@ deleting all records");
        }catch (SQLException e){
        }
    }
    /**
     * Reads storage_size (column 4) of the first back row only. Returns 0 when the table is empty
     * or the read throws.
     */
    public int getSize()
    {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        System.out.println("@@@@@@@@@@ getSize cursor 0");
        int size=0;
        try {
            // With no ORDER BY, "first row" is whichever row SQLite returns first.
            Cursor crs = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME_BACK, null);
            if (crs.moveToFirst()) {
                size = crs.getInt(4);
                System.out.println("@@@@@@@@@@ getSize cursor "+size);
            }
            crs.close();
        } catch (Exception e) {
        }
        return size;
    }
    public int getVersion()
    {
        sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        int version=0;
        try {
            Cursor crs = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME_BACK, null);
            if (crs.moveToFirst()) {
                // Column 1 is version_no. The method returns 0 when the back table is empty or the
                // read throws, so that result looks the same as a stored version of 0.
                version = crs.getInt(1);
                System.out.println("@@@@@@@@@@ version cursor "+version);
            }
            crs.close();
        } catch (Exception e) {
        }
        return version;
    }
}
