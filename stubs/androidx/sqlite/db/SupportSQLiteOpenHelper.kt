// Stand-in for androidx sqlite (served only as an AAR): the callback type this project calls, on the platform's
// SQLiteDatabase.
package androidx.sqlite.db

import android.database.sqlite.SQLiteDatabase

interface SupportSQLiteOpenHelper {
    abstract class Callback(@JvmField val version: Int) {
        abstract fun onCreate(db: SQLiteDatabase)

        abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    }
}
