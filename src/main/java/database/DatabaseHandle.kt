package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

// The app's database, kept in the no-backup directory, with one table of named entities.
class DatabaseHandle(context: Context, name: String) {
    private val helper = FrameworkSQLiteOpenHelper(context, name, object : SupportSQLiteOpenHelper.Callback(1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE entity (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }, useNoBackupDirectory = true)

    fun openHelper() = helper

    fun entityDao() = DatabaseRecord(helper)

    /** The schema version, read back from the open database. */
    fun readValue() = helper.writableDatabase.version
}
