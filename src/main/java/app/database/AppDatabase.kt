/*
 * Room database over two tables, at version 1 with no exported schema. create() builds a new
 * database object on every call, each over the same app.db file.
 */
package app.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.vajro.robin.kotlin.data.model.response.Client
import dao.WidgetTimerDao
import entity.WidgetTimer

/**
 * The app's local database: the client history and the widget timers.
 */
@Database(entities = [Client::class, WidgetTimer::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun clientDao(): Client.Dao
    abstract fun widgetTimerDao(): WidgetTimerDao

    companion object {
        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "app.db").build()
    }
}
