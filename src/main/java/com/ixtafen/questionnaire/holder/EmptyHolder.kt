/*
 * Holds a RecyclerView row view with no bound data or behavior.
 */
package com.ixtafen.questionnaire.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)
