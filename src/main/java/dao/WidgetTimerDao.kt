/*
 * Room access to the widget_timer table: rows can be read by app and customer, one widget's key
 * and value updated, and rows inserted or deleted.
 */
package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import entity.WidgetTimer

@Dao
interface WidgetTimerDao {
    /**
     * The LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM widget_timer")
    fun getAll(): LiveData<List<WidgetTimer>>

    @Query("SELECT * FROM widget_timer WHERE appId = :appId AND customerId = :customerId")
    fun findBy(appId: String, customerId: String): List<WidgetTimer>

    /**
     * Changes only rows whose app, customer and widget ids all match; with no match, nothing
     * changes.
     */
    @Query("UPDATE widget_timer SET widgetId = :widgetId, `key` = :key, value = :value WHERE appId = :appId AND customerId = :customerId AND widgetId = :widgetId")
    fun updateWidgetTimer(widgetId: String, key: String, value: String, appId: String, customerId: String)

    @Insert
    fun insert(widgetTimer: WidgetTimer)

    @Query("DELETE FROM widget_timer")
    fun deleteAll()

    /**
     * Removes the rows by their generated ids.
     */
    @Delete
    fun delete(list: List<WidgetTimer>)
}
