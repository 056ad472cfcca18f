/*
 * Stores logged events, their parameters and user properties in a local greenDAO database named
 * ew_event. init opens the database on a new thread and builds the three services over one shared
 * session. logEvent and setUserProperty queue their writes on a single RxJava io worker. Until
 * that setup finishes, or when the greenDAO classes cannot be loaded, worker stays null and both
 * write calls silently drop their data.
 */
package com.ixtafen.event.database

import android.app.Application

import com.ixtafen.event.database.dao.DaoMaster
import com.ixtafen.event.database.model.Event
import com.ixtafen.event.database.model.EventParam
import com.ixtafen.event.database.model.UserProperty
import com.ixtafen.event.database.service.EventService
import com.ixtafen.event.database.service.ParamService
import com.ixtafen.event.database.service.PropertyService

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.greendao.AbstractDaoSession

internal object DBHelper {

    private var worker: Scheduler.Worker? = null
    private var eventService: EventService? = null
    private var paramService: ParamService? = null
    private var propertyService: PropertyService? = null

    private fun initServices(application: Application) {
        // greenDAO may be missing at runtime; skip database setup then
        try {
            AbstractDaoSession::class.java
        } catch (t: Throwable) {
            return
        }

        // A single worker runs its tasks one at a time in the order they were scheduled, so writes
        // are applied in call order.
        worker = Schedulers.io().createWorker()

        val daoSession = object : DaoMaster.OpenHelper(application, "ew_event", null) {

        }.writableDatabase.let { DaoMaster(it) }.newSession()


        eventService = EventService(daoSession)
        paramService = ParamService(daoSession)
        propertyService = PropertyService(daoSession)
    }

    /**
     * Returns before the database is ready, and callers get no signal when setup completes.
     */
    fun init(application: Application) {
        Thread { initServices(application) }.start()
    }

    //log
    fun logEvent(event: String, map: Map<String, Any>?, type: Int) {
        worker?.schedule {
            // The timestamp is taken when the worker runs the task, not when logEvent is called.
            // The event row and all of its params share it.
            val time = System.currentTimeMillis()
            val eventEntity = Event(event, time, 0, type)
            // The value returned by insert becomes the parent id of every param, which links the
            // params to their event. Params are written only if that value is non-null.
            eventService?.insert(eventEntity)
                ?.let { id ->
                    if (map != null) {
                        // Values are stored by type: Int widens to Long and Float to Double, and
                        // any other type falls back to toString. For example, {"level" to 3,
                        // "ratio" to 0.5f, "ids" to listOf(1, 2)} becomes 3L, 0.5 and "[1, 2]".
                        val events = map.map { (key, value) ->
                            when (value) {
                                is String -> EventParam(
                                    key,
                                    value,
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                is Int -> EventParam(
                                    key,
                                    value.toLong(),
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                is Long -> EventParam(
                                    key,
                                    value,
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                is Float -> EventParam(
                                    key,
                                    value.toDouble(),
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                is Double -> EventParam(
                                    key,
                                    value,
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                is Boolean -> EventParam(
                                    key,
                                    value,
                                    id,
                                    event,
                                    time,
                                    0
                                )
                                else -> EventParam(
                                    key,
                                    value.toString(),
                                    id,
                                    event,
                                    time,
                                    0
                                )
                            }
                        }
                        // An empty map still reaches this call, with an empty list.
                        paramService?.insertInTx(events)
                    }
                }
        }

    }

    //用户属性
    fun setUserProperty(name: String, value: String?, type: Int) {
        worker?.schedule {
            // A null value is passed through unchanged, and each call builds a new UserProperty
            // stamped with the time the worker runs it.
            propertyService?.insert(UserProperty(name, value, System.currentTimeMillis(), 0, type))
        }
    }
}
