// Stand-in for androidx sqlite-framework (served only as an AAR, with these fields and nested classes kept
// private there): the members this project calls, on the platform's SQLiteOpenHelper.
package androidx.sqlite.db.framework

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.NavControllerFactory
import androidx.sqlite.db.SupportSQLiteOpenHelper

class FrameworkSQLiteOpenHelper(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    val useNoBackupDirectory: Boolean = false,
    val allowDataLossOnRecovery: Boolean = false
) {
    var writeAheadLoggingEnabled = false
    private val delegate by lazy { NavControllerFactory(4, this)() as SQLiteOpenHelper }
    val writableDatabase: SQLiteDatabase get() = delegate.writableDatabase

    class DBRefHolder(var db: SQLiteDatabase?)

    class OpenHelper(
        context: Context,
        name: String?,
        dbRef: DBRefHolder,
        val callback: SupportSQLiteOpenHelper.Callback,
        allowDataLossOnRecovery: Boolean
    ) : SQLiteOpenHelper(context, name, null, callback.version) {
        override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            callback.onUpgrade(db, oldVersion, newVersion)
    }
}
