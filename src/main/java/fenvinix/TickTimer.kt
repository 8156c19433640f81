/*
 * Counts down millisInFuture on the elapsedRealtime clock, calling onTick about every interval
 * milliseconds and then onFinish. start, pause and stop only set flags and post or remove a single
 * handler message, and the handler re-posts itself with a delay corrected for onTick's running
 * time. All three methods and the handler lock the timer instance, so a flag change and a tick
 * never interleave.
 */
package fenvinix

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * 周期性执行，自定义间隔时间精确控制
 */
abstract class TickTimer(private val millisInFuture: Long, private val interval: Long) {

    private var stopped: Boolean = false

    private var targetTime: Long = 0

    private var pauseTime: Long = 0

    private var paused: Boolean = false

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    @Synchronized
    fun stop() {
        stopped = true
        handler.removeMessages(MSG)
    }

    @Synchronized
    fun start(): TickTimer {
        stopped = false
        paused = false
        if (millisInFuture <= 0) {
            onFinish()
        } else {
            targetTime = if (pauseTime == 0L) {
                SystemClock.elapsedRealtime() + millisInFuture
            } else {
                // On resume the time left at pause is added to now; target 10000, paused at 7000
                // and resumed at 20000 gives a new target of 23000.
                SystemClock.elapsedRealtime() + targetTime - pauseTime
            }
            pauseTime = 0L
            handler.sendMessage(handler.obtainMessage(MSG))
        }
        return this
    }

    @Synchronized
    fun pause() {
        paused = true
        pauseTime = SystemClock.elapsedRealtime()
        handler.removeMessages(MSG)
    }

    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            synchronized(this@TickTimer) {
                if (stopped || paused) {
                    return
                }

                val millisLeft = targetTime - SystemClock.elapsedRealtime()
                if (millisLeft <= 0) {
                    onFinish()
                } else {
                    val onTickStartTime = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // 尽可能弥补执行这一段代码所用的时间
                    // take into account user's onTick taking time to execute
                    var executeTime = SystemClock.elapsedRealtime() - onTickStartTime

                    // On the last partial interval it waits only the remaining time minus onTick's
                    // cost, clamped at 0, so the next message lands on the target and calls
                    // onFinish.
                    if (millisLeft < interval) {
                        // no tick will be done when millisLeft < 0
                        // adjust total duration, stop as soon as possible
                        val delay3 = millisLeft - executeTime
                        if (delay3 < 0) {
                            executeTime = 0
                        } else {
                            executeTime = delay3
                        }
                    } else {
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        var delay2 = interval - executeTime
                        // With interval 1000 and an onTick that took 2300, the delay goes from
                        // -1300 to 700, which skips to the next interval boundary.
                        while (delay2 < 0) delay2 += interval
                        executeTime = delay2
                    }

                    sendMessageDelayed(obtainMessage(MSG), executeTime)
                }
            }
        }
    }

    companion object {
        private const val MSG = 1
    }
}
