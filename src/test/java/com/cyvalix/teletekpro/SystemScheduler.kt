package com.cyvalix.teletekpro

import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.os.ResultReceiver
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowResultReceiver
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

/** Robolectric's JobScheduler drops the work of enqueue(); this one keeps it for [SystemScheduler]. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class QueuedWorkJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    public override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        synchronized(queued) { queued.add(job to work) }
        return super.enqueue(job, work)
    }

    companion object {
        val queued = ArrayDeque<Pair<JobInfo, JobWorkItem>>()
    }
}

/**
 * Robolectric's ResultReceiver calls back on the sending thread; a device posts the result to the
 * receiver's handler (the cloud client's receivers use the main looper's).
 */
@Implements(ResultReceiver::class)
class HandlerResultReceiver : ShadowResultReceiver() {

    @RealObject
    private lateinit var receiver: ResultReceiver

    @Implementation
    public override fun send(resultCode: Int, resultData: Bundle?) {
        val handler = ReflectionHelpers.getField<Handler?>(receiver, "mHandler")
            ?: return super.send(resultCode, resultData)
        handler.post {
            ReflectionHelpers.callInstanceMethod<Unit>(receiver, "onReceiveResult",
                ClassParameter.from(Int::class.javaPrimitiveType, resultCode),
                ClassParameter.from(Bundle::class.java, resultData))
        }
    }
}

/**
 * Does the system scheduler's part for JobIntentService work (Robolectric on SDK 35 only records
 * it): binds the job's service and starts the job through IJobService, handing out the queued work
 * items; then idles the main looper so that results posted back to it are delivered.
 */
object SystemScheduler {

    fun runQueuedWork(timeoutMillis: Long = 20_000) {
        while (true) {
            val (job, first) = synchronized(QueuedWorkJobScheduler.queued) {
                QueuedWorkJobScheduler.queued.removeFirstOrNull()
            } ?: break
            runJob(job, first, timeoutMillis)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs queued work and idles the main looper until [done] holds: work that the app enqueues
     * from a background thread (RxJava's io scheduler) reaches the queue a little later.
     */
    fun runUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "condition not reached in $timeoutMillis ms" }
            runQueuedWork()
            Thread.sleep(10)
        }
    }

    private fun runJob(job: JobInfo, first: JobWorkItem, timeoutMillis: Long) {
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(job.service.className) as Class<Service>
        val service = Robolectric.buildService(serviceClass).create().get()
        var next: JobWorkItem? = first
        val done = AtomicBoolean(false)
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IJobCallback::class.java)) { _, method, args ->
            when (method.name) {
                "dequeueWork" -> synchronized(QueuedWorkJobScheduler.queued) {
                    val item = next ?: QueuedWorkJobScheduler.queued
                        .firstOrNull { it.first.id == args[0] }
                        ?.also { QueuedWorkJobScheduler.queued.remove(it) }?.second
                    next = null
                    if (item == null) done.set(true)
                    item
                }
                "completeWork" -> true
                "asBinder" -> null
                else -> null
            }
        } as IJobCallback
        val token = Binder().apply { attachInterface(callback, "android.app.job.IJobCallback") }
        val params = JobParameters(token, null, job.id, PersistableBundle(), null, null, 0,
            false, false, false, null, null, null)
        IJobService.Stub.asInterface(service.onBind(Intent())).startJob(params)
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(done.get()) { "queued work of ${job.service.className} did not finish in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        service.onDestroy()
    }
}
