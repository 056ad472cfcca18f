/*
 * Base for one selectable answer: it keeps the checked flag, binds to a recycled view and writes
 * its state into a parcel. The no-arg constructor registers each distinct subclass creator once in
 * the shared CREATORS list. currentView gives the bound view only while that view's holder tag
 * still points to this choice. This way, a view reused for another choice is never updated from
 * here.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.LayoutRes
import com.galnero.out.hidden.objects.R
import com.ixtafen.questionnaire.interf.OnItemCheckedChangedListener
import org.json.JSONObject

abstract class Choice: Parcelable {

    companion object{
        /**
         * Filled only by the no-arg constructor, so a creator is listed only after its subclass
         * has been built that way in this process.
         */
        val CREATORS = ArrayList<Parcelable.Creator<Choice>>()

        // Nullable values are written with a leading int flag: 0 for null, 1 when a value follows.
        fun readNullableString(parcel: Parcel): String? {
            return if (parcel.readInt() == 0) null else parcel.readString()
        }

        fun writeNullableString(parcel: Parcel, string: String?){
            if (string == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(string)
            }
        }

        fun readNullableInt(parcel: Parcel): Int? {
            return if (parcel.readInt() == 0) null else parcel.readInt()
        }

        fun writeNullableInt(parcel: Parcel, int: Int?){
            if (int == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(int)
            }
        }
    }

    var checked = false
    var checkListener: OnItemCheckedChangedListener? = null
    var view: View? = null
    val currentView: View?
        get() {
            val tag = view?.getTag(R.id.holder_tag)
            return if (tag == this) view else null
        }

    constructor() {
        val creator = createCreator()
        if (!CREATORS.contains(creator)) {
            @Suppress("UNCHECKED_CAST")
            CREATORS.add(creator as Parcelable.Creator<Choice>)
        }
    }

    constructor(parcel: Parcel) {
        // Subclasses read their own fields after this byte, in the same order their writeToParcel
        // writes them.
        val checked = parcel.readByte()
        this.checked = checked == 1.toByte()
    }

    abstract fun createCreator(): Parcelable.Creator<Choice>
    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun bindView(view: View, checked: Boolean)
    abstract fun updateView(view: View, checked: Boolean)

    /**
     * With notifyListener, nothing changes unless a view is bound, and a listener returning false
     * cancels the change; a null listener lets it through. Without notifyListener, the flag always
     * changes and the view is updated only if one is bound.
     */
    fun setChecked(checked: Boolean, notifyListener: Boolean){
        if (notifyListener) {
            val v = currentView ?: return
            if(checkListener?.onItemCheckedChanged(this, checked) == false) return
            this.checked = checked
            updateView(v, checked)
        } else {
            this.checked = checked
            val v = currentView ?: return
            updateView(v, checked)
        }

    }

    open fun onSiblingChecked(broChoice: Choice) {}


    /**
     * Subclasses add keys to this object; both toString here and Questionnaire.toString print it.
     */
    open fun toJson2(): JSONObject{
        val json = JSONObject()
        json.put("isChecked", checked)
        return json
    }

    /**
     * Final, so every choice prints as its JSON form.
     */
    final override fun toString(): String {
        return toJson2().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if(checked) 1 else 0)
    }

    final override fun describeContents(): Int {
        return 0
    }

}
