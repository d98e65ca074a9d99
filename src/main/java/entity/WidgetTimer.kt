package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A widget's stored timer value for one app and customer.
 */
@Entity(tableName = "widget_timer")
data class WidgetTimer(
    val appId: String,
    val customerId: String,
    val widgetId: String,
    val key: String,
    val value: String,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
)
