/*
 * Measures wall-clock time of nested named sections and logs each step's duration and the running
 * total. begin pushes a TimeInfo onto a shared stack, nextStep logs against the top entry, and end
 * pops it and logs a final line. Calls must nest, and nextStep or end with no open begin throws
 * EmptyStackException.
 */
package com.ixtafen.lib.core.tools

import com.ixtafen.lib.log.IxtafenLog

import java.util.Stack

object TimeConsumingUtil {
    private val stackName = Stack<TimeInfo>()

    @JvmStatic
    fun begin(name: String) {
        stackName.push(TimeInfo(name))
    }

    @JvmStatic
    fun nextStep(index: Int = -1) {
        stackName.peek().nextStep(index)
    }

    @JvmStatic
    fun end() {
        stackName.pop().end()
    }

    private fun getUseTimeDes(time: Long) = "${time}毫秒"

    class TimeInfo(val name: String) {
        var beginTime: Long = System.currentTimeMillis()
        var stepTime: Long = beginTime

        private var step = 0

        fun nextStep(index: Int = -1) {
            // A beginTime of 0 restarts timing here, so this step and the total both read about 0
            // ms.
            if (beginTime == 0L) {
                beginTime = System.currentTimeMillis()
                stepTime = beginTime
            }
            step++
            val nowTime = System.currentTimeMillis()
            val useTime = nowTime - stepTime
            val sumTime = nowTime - beginTime
            // A negative index prints the internal counter, so the third default call shows (3).
            IxtafenLog.i("【耗时统计】【" + name + "】(" + (if (index < 0) step else index) + ")步骤耗时:" + getUseTimeDes(useTime) + ",总耗时:" + getUseTimeDes(sumTime))
            // The clock is read again after logging, so the logging time is left out of the next
            // step.
            stepTime = System.currentTimeMillis()
        }

        fun end() {
            val nowTime = System.currentTimeMillis()
            val useTime = nowTime - stepTime
            val sumTime = nowTime - beginTime
            IxtafenLog.i("【耗时统计】【" + name + "】(end)步骤耗时:" + getUseTimeDes(useTime) + ",总耗时:" + getUseTimeDes(sumTime))
        }
    }
}
