package app.repository

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dao.WidgetTimerDao
import entity.WidgetTimer

class WidgetTimerRepository(private val widgetTimerDao: WidgetTimerDao) {

    // Observed LiveData will notify the observer when the data has changed.
    val widgetTimers: LiveData<List<WidgetTimer>> = widgetTimerDao.getAll()

    @WorkerThread
    fun upsertWidgetTimer(widgetTimer: WidgetTimer) {
        // This widget's row for this appId and customerId is rewritten only when its key or value
        // differs; a widget without a row gets one.
        val upsertReq = widgetTimerDao.findBy(widgetTimer.appId, widgetTimer.customerId).filter { it.widgetId == widgetTimer.widgetId }
        if (upsertReq.isNotEmpty()) {
            for (item in upsertReq) {
                if (item.widgetId != widgetTimer.widgetId
                    || item.key != widgetTimer.key
                    || item.value != widgetTimer.value
                ) {
                    // The update is keyed by appId, customerId and widgetId, so only this widget's
                    // row changes.
                    widgetTimerDao.updateWidgetTimer(
                        widgetTimer.widgetId, widgetTimer.key, widgetTimer.value,
                        widgetTimer.appId, widgetTimer.customerId
                    )
                }
            }
        } else {
            widgetTimerDao.insert(widgetTimer)
        }
    }

    @WorkerThread
    fun deleteAll() {
        // This launches on its own scope and returns before the rows are gone, so a read right
        // after may still see them.
        CoroutineScope(Dispatchers.IO).launch {
            widgetTimerDao.deleteAll()
        }
    }

    @WorkerThread
    fun deleteWidgetTimers(widgetTimerList: List<WidgetTimer>) {
        widgetTimerDao.delete(widgetTimerList)
    }
}
