/*
 * SQLite store of purchased product IDs in one table keyed by a TEXT primary key. An insert
 * replaces any row with the same ID, so a product recorded twice keeps one row. The helper creates
 * the table on first open. An upgrade drops and recreates the table, which loses every recorded
 * purchase.
 */
package com.renrivex.android.marketbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 購入済みの商品ID を保持するデータベース. One table, the product id in column "_id".
 */
public class PurchaseDatabase
{
  private static final String DATABASE_NAME    = "purchase.db";
  /**
   * Raising this number makes onUpgrade run on existing installs, and that erases all purchases
   * stored so far.
   */
  private static final int    DATABASE_VERSION = 1;
  private static final String TABLE_PURCHASED  = "purchased";
  /**
   * The column is named _id, which CursorAdapter requires of the cursors it shows.
   */
  private static final String COL_PRODUCT_ID   = "_id";

  private final DatabaseHelper mDatabaseHelper;

  public PurchaseDatabase(Context aContext)
  {
    mDatabaseHelper = new DatabaseHelper(aContext);
  }

  /** All purchased product ids; the caller closes the cursor. */
  public Cursor queryAllPurchasedItems()
  {
    // The helper opens the database on first use; later calls reuse the open database until close.
    return mDatabaseHelper.getReadableDatabase().query(TABLE_PURCHASED,
        new String[] { COL_PRODUCT_ID }, null, null, null, null, null);
  }

  /** Records aProductId as purchased (replacing the row already there). */
  public void insertPurchasedItem(String aProductId)
  {
    ContentValues values = new ContentValues();
    values.put(COL_PRODUCT_ID, aProductId);
    // CONFLICT_REPLACE removes the existing row with the same ID and inserts the new one, so a
    // repeated purchase neither throws nor adds a row.
    mDatabaseHelper.getWritableDatabase().insertWithOnConflict(TABLE_PURCHASED, null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  public void close()
  {
    // Closes the helper's database. A later query or insert opens it again through the helper.
    mDatabaseHelper.close();
  }

  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context aContext)
    {
      super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase aDb)
    {
      // The primary key makes product IDs unique, and the replace-on-conflict insert relies on
      // that.
      aDb.execSQL("CREATE TABLE " + TABLE_PURCHASED + " (" + COL_PRODUCT_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion)
    {
      // Drop first, then rebuild through onCreate, so the new table always has the current schema.
      aDb.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASED);
      onCreate(aDb);
    }
  }
}
