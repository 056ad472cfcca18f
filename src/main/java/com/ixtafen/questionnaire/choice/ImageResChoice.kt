/*
 * An image choice whose picture is a drawable resource id, parceled as a plain int after
 * ImageChoice's label fields. createCreator hands back its shared CREATOR, and that CREATOR
 * rebuilds the choice through the parcel constructor.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import androidx.annotation.DrawableRes

class ImageResChoice : ImageChoice {

    companion object {
        @JvmField
        val CREATOR = ImageResChoiceCreator()
    }

    @DrawableRes
    val srcRes: Int

    constructor(parcel: Parcel) : super(parcel) {
        // Read last, mirroring writeToParcel, which writes srcRes after the label fields.
        srcRes = parcel.readInt()
    }

    override fun createCreator(): Parcelable.Creator<Choice> {
        @Suppress("UNCHECKED_CAST")
        return CREATOR as Parcelable.Creator<Choice>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(srcRes)
    }

    override fun bindImage(view: ImageView) {
        view.setImageResource(srcRes)
    }

    class ImageResChoiceCreator : Parcelable.Creator<ImageResChoice> {
        override fun createFromParcel(parcel: Parcel): ImageResChoice {
            return ImageResChoice(parcel)
        }

        override fun newArray(size: Int): Array<ImageResChoice?> {
            return arrayOfNulls(size)
        }
    }

}
