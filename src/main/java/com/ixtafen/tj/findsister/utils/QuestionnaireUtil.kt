/*
 * Builds and shows a paged questionnaire dialog of eight questions whose text all comes from
 * string resources. show assembles every question through chained builders, appending them in
 * display order. It then attaches the submit and exit listeners and displays the dialog. Nothing
 * is cached, so each call builds a fresh dialog. Choice text and the dialog title are resolved
 * through the context from IxtafenCore, while question titles are handed to their builders as
 * resource ids.
 */
package com.ixtafen.tj.findsister.utils

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.questionnaire.QuestionnairePagerDialog
import com.ixtafen.questionnaire.choice.EditTextChoice
import com.ixtafen.questionnaire.choice.TextChoice
import com.ixtafen.questionnaire.question.SingleColumnQuestion
import com.ixtafen.tj.findsister.R

/**
 * Stateless singleton with no fields, so repeated show calls share nothing between dialogs.
 */
object QuestionnaireUtil {
    /**
     * Resolves through IxtafenCore's context rather than an activity, so it can be called from
     * anywhere, but the text follows that context's resources and configuration.
     */
    fun getString(@StringRes id:Int):String{
        return IxtafenCore.getContext().getString(id)
    }

    /**
     * The activity is passed straight to the dialog builder together with the title, which is
     * resolved before any question is built.
     */
    fun show(activity: AppCompatActivity){
        // Question layout, in order: the first two carry three and five plain choices with no
        // choice mode set. The third, fourth and sixth offer ten plain choices each as
        // multi-choice. The fifth is multi-choice with seven plain choices plus a free-text field.
        // The seventh has four plain choices with no mode set. The eighth is single-choice with
        // three plain choices and a free-text field. Where no mode is set, the builder's default
        // applies.
        val dialog = QuestionnairePagerDialog.Builder(activity, getString(R.string.questionnaire_title))
                .setOnSubmitListener(SubmitListener)    // 答卷提交回调事件
                .setOnExitListener(ExitListener)    // 答卷关闭回调事件
                .append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_1) // 问题标题
                        .append(TextChoice(getString(R.string.auto_questionnaire_2)))  // 选项内容
                        .append(TextChoice(getString(R.string.auto_questionnaire_3)))
                        .append(TextChoice(getString(R.string.auto_questionnaire_4)))
                        .create()

                ).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_5) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_6)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_7)))
            .append(TextChoice(getString(R.string.auto_questionnaire_8)))
            .append(TextChoice(getString(R.string.auto_questionnaire_9)))
                .append(TextChoice(getString(R.string.auto_questionnaire_10)))
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_11) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_12)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_13)))
            .append(TextChoice(getString(R.string.auto_questionnaire_14)))
            .append(TextChoice(getString(R.string.auto_questionnaire_15)))
            .append(TextChoice(getString(R.string.auto_questionnaire_16)))
            .append(TextChoice(getString(R.string.auto_questionnaire_17)))
            .append(TextChoice(getString(R.string.auto_questionnaire_18)))
            .append(TextChoice(getString(R.string.auto_questionnaire_19)))
            .append(TextChoice(getString(R.string.auto_questionnaire_20)))
            .append(TextChoice(getString(R.string.auto_questionnaire_21)))
            .setMultiChoice()
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_22) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_23)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_24)))
            .append(TextChoice(getString(R.string.auto_questionnaire_25)))
            .append(TextChoice(getString(R.string.auto_questionnaire_26)))
            .append(TextChoice(getString(R.string.auto_questionnaire_27)))
            .append(TextChoice(getString(R.string.auto_questionnaire_28)))
            .append(TextChoice(getString(R.string.auto_questionnaire_29)))
            .append(TextChoice(getString(R.string.auto_questionnaire_30)))
            .append(TextChoice(getString(R.string.auto_questionnaire_31)))
            .append(TextChoice(getString(R.string.auto_questionnaire_32)))
            .setMultiChoice()
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_33) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_34)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_35)))
            .append(TextChoice(getString(R.string.auto_questionnaire_36)))
            .append(TextChoice(getString(R.string.auto_questionnaire_37)))
            .append(TextChoice(getString(R.string.auto_questionnaire_38)))
            .append(TextChoice(getString(R.string.auto_questionnaire_39)))
            .append(TextChoice(getString(R.string.auto_questionnaire_40)))
            .append(EditTextChoice(getString(R.string.auto_questionnaire_41))) // 填空
            .setMultiChoice()
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_42) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_43)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_44)))
            .append(TextChoice(getString(R.string.auto_questionnaire_45)))
            .append(TextChoice(getString(R.string.auto_questionnaire_46)))
            .append(TextChoice(getString(R.string.auto_questionnaire_47)))
            .append(TextChoice(getString(R.string.auto_questionnaire_48)))
            .append(TextChoice(getString(R.string.auto_questionnaire_49)))
            .append(TextChoice(getString(R.string.auto_questionnaire_50)))
            .append(TextChoice(getString(R.string.auto_questionnaire_51)))
            .append(TextChoice(getString(R.string.auto_questionnaire_52)))
            .setMultiChoice()
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_53) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_54)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_55)))
            .append(TextChoice(getString(R.string.auto_questionnaire_56)))
            .append(TextChoice(getString(R.string.auto_questionnaire_57)))
            .create()).append(SingleColumnQuestion.Builder().setTitle(R.string.auto_questionnaire_58) // 问题标题
            .append(TextChoice(getString(R.string.auto_questionnaire_59)))  // 选项内容
            .append(TextChoice(getString(R.string.auto_questionnaire_60)))
            .append(TextChoice(getString(R.string.auto_questionnaire_61)))
            .append(EditTextChoice(getString(R.string.auto_questionnaire_62))) // 填空
            .setSingleChoice()
            .create())
        // Showing is the last step, after all eight questions are appended, so the dialog opens
        // fully populated. Nothing is returned, so callers keep no handle to dismiss it from here.
        dialog.show()
    }
}
