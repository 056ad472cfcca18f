/*
 * Shows a questionnaire in a vertical RecyclerView through a QuestionnaireAdapter and keeps it
 * across recreation. The questionnaire comes from saved state if present, else from the launching
 * intent's "questionnaire" extra. If neither holds one, the adapter is left without it. Whatever
 * the adapter holds is saved back under the same key. The back view and the system back both open
 * an exit dialog, whose exit action finishes the activity.
 */
package com.ixtafen.questionnaire

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnero.out.hidden.objects.R
import questionnaire.dialog.FinishActivityAction
import questionnaire.dialog.QuestionnaireExitDialog
import app.questionnaire.ui.QuestionnaireAdapter

class QuestionnaireActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var adapter: QuestionnaireAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.questionnaire_activity)

        findViewById<View>(R.id.back).setOnClickListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The lambda lets the adapter finish this activity; when it is called is decided inside
        // the adapter.
        adapter = QuestionnaireAdapter(recyclerView) { finish() }
        recyclerView.adapter = adapter

        // Saved state is checked first, so a recreated activity resumes from what the adapter held
        // rather than from the original extra.
        val questionnaire = savedInstanceState?.getParcelable<Questionnaire>("questionnaire")
                ?: intent.getParcelableExtra<Questionnaire>("questionnaire") ?: return
        adapter.questionnaire = questionnaire
    }

    /**
     * onCreate has already read the same key from this bundle, so this sets the adapter's
     * questionnaire a second time.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val questionnaire = savedInstanceState.getParcelable<Questionnaire>("questionnaire")
                ?: return
        adapter.questionnaire = questionnaire
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("questionnaire", adapter.questionnaire)
    }

    /**
     * Does not call super, so back never finishes the activity directly; finishing is left to the
     * dialog's exit action.
     */
    override fun onBackPressed() {
        QuestionnaireExitDialog(this).apply {
            onExitCallback = FinishActivityAction(this@QuestionnaireActivity)
        }.show(supportFragmentManager)
    }

    /**
     * Only the back view registers this listener, so every click here goes to the exit dialog.
     */
    override fun onClick(v: View) {
        onBackPressed()
    }

}
