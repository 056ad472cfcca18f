/*
 * Shows a questionnaire's questions as a scrolling list in a bottom-anchored dialog. The
 * QuestionnaireAdapter drives the list and calls back to close the dialog, while the dialog itself
 * only persists and restores the adapter's questionnaire. Leaving by the Back key or the back
 * button goes through openExitDialog. That method hands the questionnaire to a
 * QuestionnaireExitDialog flagged fromListDialog, so the prompt can rebuild this list, and then
 * closes this dialog.
 */
package questionnaire.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.questionnaire.ui.QuestionnaireAdapter
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment
import com.galnero.out.hidden.objects.R

class QuestionnaireListDialog(private val context: FragmentActivity) : DFBaseDialog(context),
    View.OnClickListener {

    companion object {
        /**
         * Recreation builds a bare list dialog from a Context cast to FragmentActivity; its
         * content comes from onRestoreDialogInstanceState.
         */
        val tag = StateDialogFragment.Instance("QuestionnaireListDialogTag", 0) { context: Context -> QuestionnaireListDialog(context as FragmentActivity) }
    }

    val adapter: QuestionnaireAdapter

    init {
        setContentView(R.layout.questionnaire_list_dialog)
        findViewById<View>(R.id.back).setOnClickListener(this)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val density = context.resources.displayMetrics.density

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter's callback closes the dialog, through the fragment when one is attached and
        // otherwise directly if it is still showing.
        adapter = QuestionnaireAdapter(recyclerView) {
            if(null != dialogFragment) {
                dialogFragment?.dismissOnShowing()
            } else if(isShowing) {
                dismiss()
            }
        }
        recyclerView.adapter = adapter
        val layoutParams = recyclerView.layoutParams as? LinearLayoutCompat.LayoutParams
        // Leaves 88 dp of the screen height free, e.g. 1920 - 88*3 = 1656 px on a 1920 px screen
        // at density 3.
        layoutParams?.height = screenHeight - (88 * density).toInt()
        recyclerView.layoutParams = layoutParams

        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                openExitDialog()
            }
            // Back and Enter are consumed on both press and release, but only the Back press opens
            // the exit prompt, so it opens once per key tap.
            KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_ENTER == keyCode
        }
    }

    override fun onSaveDialogInstanceState(): Bundle? {
        return Bundle().apply { putParcelable("questionnaire", adapter.questionnaire) }
    }

    override fun onRestoreDialogInstanceState(state: Bundle?): Boolean {
        // A missing bundle or key leaves the adapter's current questionnaire untouched.
        state?.getParcelable<Questionnaire>("questionnaire")?.let { adapter.questionnaire = it }
        return true
    }

    override val instance: StateDialogFragment.Instance
        get() = QuestionnaireListDialog.tag

    fun openExitDialog() {
        val dialog = QuestionnaireExitDialog(context)
        dialog.state.putParcelable("questionnaire", adapter.questionnaire)
        dialog.state.putBoolean("fromListDialog", true)
        // The prompt is shown before this dialog is closed and carries the questionnaire it needs
        // to come back here.
        dialog.show(context.supportFragmentManager)

        if(null != dialogFragment) {
            dialogFragment?.dismissOnShowing()
        }else if(isShowing) {
            dismiss()
        }
    }
    
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.back -> openExitDialog()
        }
    }


    override fun show() {
        // All window settings are applied before super.show(): the dialog sits at the bottom,
        // spans the full width and dims what lies behind it by 0.7.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            attributes?.apply {
                // keeps only the dim-behind flag
                flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND
                dimAmount = 0.7f
                windowAnimations = R.style.bottomDialogWindowAnim
                // Assigning the edited attributes back is what pushes them to the window.
                attributes = this
            }
        }
        super.show()
    }
}
