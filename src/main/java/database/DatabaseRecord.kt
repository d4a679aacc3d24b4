/*
 * Reads the entity table's name column through the helper's writable database, ordered either by
 * id or by name.
 */
package database

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

class DatabaseRecord(private val helper: FrameworkSQLiteOpenHelper) {
    /** The entity names in the order they were stored. */
    fun entities() = names("SELECT name FROM entity ORDER BY id")

    fun sortedEntities() = names("SELECT name FROM entity ORDER BY name")

    private fun names(sql: String) = helper.writableDatabase.rawQuery(sql, null).use { cursor ->
        List(cursor.count) {
            cursor.moveToNext()
            cursor.getString(0)
        }
    }
}
