/*
 * Orders condition entries so higher condition versions come first, through one shared static
 * instance.
 */
package com.ixtafen.config.util

import com.ixtafen.config.bean.Condition
import com.ixtafen.config.bean.Entry

/**
 * 根据版本进行排序，设置为 降序排序
 */
internal class ConditionVersionComparator private constructor() : Comparator<Entry<String, Condition>> {

    override fun compare(o1: Entry<String, Condition>, o2: Entry<String, Condition>): Int {
        // Versions 3 and 5 give 5 - 3 = 2, so the version-5 entry sorts before the version-3 one.
        return o2.value.version - o1.value.version
    }

    companion object {
        @JvmStatic val comparator = ConditionVersionComparator()
    }
}
