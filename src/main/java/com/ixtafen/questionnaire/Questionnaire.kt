/*
 * Holds a named, ordered array of questions and moves it between components as a Parcelable. Each
 * question is written as an index into Question.CREATORS followed by its own data, and read back
 * by looking that index up again. Both sides must therefore see the same creators at the same
 * positions. toString renders only the answer state, and the companion holds process-wide submit
 * and cancel callbacks plus an EMPTY instance.
 */
package com.ixtafen.questionnaire

import android.os.Parcel
import android.os.Parcelable
import com.ixtafen.questionnaire.choice.Choice
import com.ixtafen.questionnaire.question.Question
import com.ixtafen.questionnaire.question.SingleColumnQuestion
import org.json.JSONArray

class Questionnaire: Parcelable {

    companion object {
        /**
         * These callbacks live in the companion, so they are shared by every instance and are not
         * written by writeToParcel.
         */
        var onSubmit: ((Questionnaire) -> Unit)? = null
        var onCancel: (()->Unit)? = null
        @JvmField
        val CREATOR = QuestionnaireCreator()
        val EMPTY = Questionnaire("", emptyArray())
    }

    val name: String
    val questions: Array<Question>

    constructor(parcel: Parcel) {
        name = parcel.readString() ?: ""
        // Reads the count, then for each question an int that picks the creator from
        // Question.CREATORS before that creator reads the question body; this order must mirror
        // writeToParcel.
        @Suppress("UNCHECKED_CAST")
        questions = Array(parcel.readInt()) {
            (Question.CREATORS[parcel.readInt()] as Parcelable.Creator<Question>).createFromParcel(parcel)
        }
    }

    @Suppress("WeakerAccess")
    constructor(name: String, questions: Array<Question>) {
        this.name = name
        this.questions = questions
    }

    override fun toString(): String {
        // Example: two questions with two and one choices give [[{..},{..}],[{..}]], where each
        // object is that choice's toJson2 output.
        return JSONArray().apply {
            questions.forEach { question ->
                put(JSONArray().apply {
                    question.choices.forEach { choice ->
                        put(choice.toJson2())
                    }
                })
            }
        }.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(name)
            writeInt(questions.size)
            // The creator's position in Question.CREATORS is written before each question's body,
            // because the reading constructor uses that number to pick the creator.
            questions.forEach { question ->
                @Suppress("UNCHECKED_CAST")
                writeInt(Question.CREATORS.indexOf(question.getCreator() as Parcelable.Creator<Question>))
                question.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class QuestionnaireCreator: Parcelable.Creator<Questionnaire> {
        override fun createFromParcel(parcel: Parcel): Questionnaire {
            return Questionnaire(parcel)
        }

        override fun newArray(size: Int): Array<Questionnaire?> {
            return arrayOfNulls(size)
        }
    }

    abstract class QuestionGroup(val title: String){
        val questions = ArrayList<Question>()
        /**
         * Numbers questions from 0 in insertion order, so the first added gets 0 and the second
         * gets 1.
         */
        fun addQuestion(question: SingleColumnQuestion) {
            question.questionNumber = questions.size
            questions.add(question)
        }
    }
}
