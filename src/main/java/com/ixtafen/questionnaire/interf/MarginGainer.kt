/*
 * Supplies a margin rectangle for a given position, using a context.
 */
package com.ixtafen.questionnaire.interf

import android.content.Context
import android.graphics.Rect

interface MarginGainer {
	fun gain(context: Context, pos: Int): Rect
}
