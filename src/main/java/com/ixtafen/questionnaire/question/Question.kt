/*
 * Base model for one questionnaire item. It holds the choices and display options, enforces
 * single-choice selection, and binds itself to a view made of a title and a RecyclerView grid.
 * When a choice is toggled, onItemCheckedChanged unchecks the others if needed, tells the listener
 * when anySelected changes, and informs the sibling choices. The same object serves as span-size
 * lookup for the grid and as inset provider for its ChoiceAdapter, so subclasses supply gain and
 * getCreator. In parcels, choices are identified by their index in the shared Choice.CREATORS
 * registry, which must be the same when writing and reading.
 */
package com.ixtafen.questionnaire.question

import app.questionnaire.ui.ChoiceAdapter
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.questionnaire.choice.Choice
import com.ixtafen.questionnaire.choice.EditTextChoice
import com.ixtafen.questionnaire.interf.MarginGainer
import com.ixtafen.questionnaire.interf.OnChoiceChangeListener
import com.ixtafen.questionnaire.interf.OnItemCheckedChangedListener
import com.galnero.out.hidden.objects.R
import org.json.JSONArray

abstract class Question : GridLayoutManager.SpanSizeLookup, OnItemCheckedChangedListener, MarginGainer, Parcelable {

    companion object {
        // Tri-state boolean: 0 = false, 1 = true, anything else = null
        @JvmStatic
        fun readBoolean(parcel: android.os.Parcel) = when (parcel.readByte().toInt()) {
            0 -> false
            1 -> true
            else -> null
        }

        @JvmStatic
        fun writeBoolean(parcel: android.os.Parcel, value: Boolean?) {
            when (value) {
                true -> parcel.writeByte(1)
                false -> parcel.writeByte(0)
                else -> parcel.writeByte(2)
            }
        }

        /**
         * A leading int flag tells whether a value follows. A flag of 0 means null, and nothing
         * more is read.
         */
        private fun android.os.Parcel.readNullableInt() = if (readInt() != 0) readInt() else null
        private fun android.os.Parcel.readNullableString() = if (readInt() != 0) readString() else null
        /**
         * The count comes first. Each choice is then written as the index of its creator in
         * Choice.CREATORS followed by its own data, so readChoices can pick the matching creator
         * by that index.
         */
        private fun Array<Choice>.writtenTo(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(size)
            forEach {
                parcel.writeInt(Choice.CREATORS.indexOf(it.createCreator()))
                it.writeToParcel(parcel, flags)
            }
        }
        private fun android.os.Parcel.readChoices() = Array(readInt()) { Choice.CREATORS[readInt()].createFromParcel(this) }

        /**
         * Each constructed question adds its creator here, and each distinct creator is stored
         * only once.
         */
        internal val CREATORS = ArrayList<Parcelable.Creator<Question>>()
    }

    val choices: Array<Choice>
    val title: String?
    val titleResId: Int?
    val spanCount: Int
    val optional: Boolean
    val multiChoice: Boolean
    val selectionLimit: Int

    var questionNumber = 0
    var listener: OnChoiceChangeListener? = null
    /**
     * This is recomputed only while a listener is attached.
     */
    var anySelected = false
        private set

    constructor(choices: Array<Choice>, title: String?, titleResId: Int?, spanCount: Int, optional: Boolean, multiChoice: Boolean, selectionLimit: Int) : super() {
        this.choices = choices
        this.title = title
        this.titleResId = titleResId
        this.spanCount = spanCount
        this.optional = optional
        this.multiChoice = multiChoice
        this.selectionLimit = selectionLimit

        val creator = getCreator()
        if (creator !in CREATORS) CREATORS.add(creator)
        // Every choice reports its check changes back to this question.
        choices.forEach { it.checkListener = this }
    }

    override fun onItemCheckedChanged(choice: Choice, checked: Boolean): Boolean {
        // In single-choice mode, checking one choice unchecks all the others. Unchecking is
        // refused by returning false before the listener or siblings are told.
        if (!multiChoice && selectionLimit == 1) {
            if (checked) {
                choices.forEach {
                    if (it != choice) it.setChecked(false, false)
                }
            } else return false
        }
        listener?.apply {
            // Checking always means something is selected. Unchecking leaves a selection only if
            // another choice is still checked. The listener is called only when the value flips,
            // for example from none selected to some.
            val newAnySelected = if (!checked) choices.any { it != choice && it.checked } else true
            if (newAnySelected != anySelected) {
                anySelected = newAnySelected
                onChoiceChange(this@Question, newAnySelected)
            }
        }
        choices.forEach {
            if (it != choice) {
                it.onSiblingChecked(choice)
            }
        }
        return true
    }

    /**
     * An EditTextChoice takes a whole row; every other choice takes one span.
     */
    override fun getSpanSize(position: Int) = if (choices[position] is EditTextChoice) spanCount else 1

    open fun getLayoutId() = R.layout.questionnaire_question

    open fun renderTitle(view: TextView) {
        val builder = StringBuilder()
        // questionNumber is zero-based, so question 0 titled Age shows as "1.Age". The title
        // string is used before the resource id.
        builder.append(questionNumber + 1).append('.').append(title ?: titleResId?.let { view.context.getString(titleResId) } ?: "")
        var start = -1
        var end = -1
        if (multiChoice) {
            start = builder.length
            builder.append(view.context.getString(R.string.questionnaire_multi_choice))
            end = builder.length
        }
        if (optional) {
            // start stays at the first hint, so the multi-choice and optional hints are shrunk
            // together as one span.
            if (start < 0) start = builder.length
            builder.append(view.context.getString(R.string.questionnaire_optional_choice))
            end = builder.length
        }
        // Shrink the hints appended after the title
        if (start < end) {
            val spannable = SpannableString(builder.toString())
            spannable.setSpan(RelativeSizeSpan(0.76f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = spannable
        } else {
            view.text = builder.toString()
        }
    }

    open fun bindView(view: View) {
        renderTitle(view.findViewById(R.id.title))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        (recyclerView.run {
            (layoutManager ?: GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false).also { layoutManager = it })
        } as GridLayoutManager).run {
            this.spanCount = this@Question.spanCount
            spanSizeLookup = this@Question
        }

        ((recyclerView.adapter ?: ChoiceAdapter().also { recyclerView.adapter = it }) as ChoiceAdapter).apply {
            // The adapter asks this question for each item's inset through gain.
            rectProvider = this@Question
            choices = this@Question.choices
            notifyDataSetChanged()
        }
    }

    final override fun toString() = JSONArray().run {
        choices.forEach { put(it.toJson2()) }
        toString()
    }

    constructor(parcel: android.os.Parcel) : this(
            parcel.readChoices(),
            parcel.readNullableString(),
            parcel.readNullableInt(),
            parcel.readInt(),
            readBoolean(parcel) ?: true,
            readBoolean(parcel) ?: true,
            parcel.readNullableInt() ?: 1
    ) {
        // These fields are read after the primary constructor, in the order writeToParcel writes
        // them. Unrecognised boolean bytes default to true for optional, multiChoice and
        // anySelected, and a missing selectionLimit defaults to 1.
        questionNumber = parcel.readInt()
        anySelected = readBoolean(parcel) ?: true
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        choices.writtenTo(parcel, flags)
        title?.let {
            parcel.writeInt(1)
            parcel.writeString(it)
        } ?: parcel.writeInt(0)
        titleResId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(spanCount)
        writeBoolean(parcel, optional)
        writeBoolean(parcel, multiChoice)
        selectionLimit?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(questionNumber)
        writeBoolean(parcel, anySelected)
    }

    final override fun describeContents() = 0
    abstract fun getCreator(): Parcelable.Creator<Question>
}
