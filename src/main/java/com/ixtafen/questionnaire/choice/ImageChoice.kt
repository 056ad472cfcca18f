/*
 * Base for choices shown as an image with an optional label and a checked marker; subclasses
 * supply only the image. Taps on the mask view toggle checked through setChecked. The marker and
 * image both show the state through their selected flag. The label string and label resource are
 * parceled after the checked byte.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnero.out.hidden.objects.R

abstract class ImageChoice : Choice, View.OnClickListener {

    val label: String?
    @StringRes
    val labelRes: Int?

    constructor(parcel: Parcel) : super(parcel) {
        label = readNullableString(parcel)
        labelRes = readNullableInt(parcel)
    }

    abstract fun bindImage(view: ImageView)

    final override fun bindView(view: View, checked: Boolean) {
        val mask = view.findViewById<View>(R.id.mask)
        mask.setOnClickListener(this)
        val img = view.findViewById<ImageView>(R.id.img)
        bindImage(img)

        val text = view.findViewById<TextView>(R.id.text)
        // With both label and labelRes set, the resource is applied last and is what shows.
        if (label == null && labelRes == null) {
            text.visibility = View.GONE
        } else {
            label?.let { text.setText(it) }
            labelRes?.let { text.setText(it) }
            text.visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.checked).isSelected = checked
        img.isSelected = checked
    }

    final override fun getLayoutRes(): Int {
        return R.layout.questionnaire_img_choice
    }

    final override fun updateView(view: View, checked: Boolean) {
        view.findViewById<View>(R.id.checked).isSelected = checked
        view.findViewById<View>(R.id.img).isSelected = checked
    }

    final override fun onClick(view: View) {
        // Ignores taps once this choice is no longer the one bound to the view.
        if (currentView == null) return
        setChecked(checked != true, true)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        writeNullableString(parcel, label)
        writeNullableInt(parcel, labelRes)
    }
}
