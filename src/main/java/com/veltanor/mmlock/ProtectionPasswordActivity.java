/*
 * Lets the user choose one of seven preset security questions and save an answer for it in
 * preferences. A question already stored is shown on start. Choosing a question goes through a
 * dialog whose list is driven by QuestionAdapter, and ProtectionPasswordTextWatcher watches the
 * answer field. Saving writes the question and answer only when a question is chosen and the
 * answer is not blank, then closes the screen; the back key is routed to the toolbar's back
 * control.
 */
package com.veltanor.mmlock;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ToastUtil;
import com.veltanor.utils.ui.BaseListView;

import java.util.ArrayList;

public class ProtectionPasswordActivity extends BaseLockActivity implements View.OnClickListener
{
    /**
     * Holds the question texts in the order of questionIds, read once in initBase.
     */
    private ArrayList<Object> questionList;
    boolean hasQuestion;
    private int[] questionIds = { R.string.psw_protection_question_1, R.string.psw_protection_question_2,
            R.string.psw_protection_question_3, R.string.psw_protection_question_4,
            R.string.psw_protection_question_5, R.string.psw_protection_question_6,
            R.string.psw_protection_question_7 };

    private LinearLayout questionLayout;
    private BaseListView questionListView;
    private Dialog questionDialog;
    Resources resources;
    private LockSettings config;
    private Preferences prefs;
    TextView saveText;
    EditText answerEdit;
    String question;
    TextView questionText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_protection);

        initBase();
        initViews();
        initToolbar();
    }


    private void initBase()
    {
        resources = getResources();
        config = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);
        questionList = new ArrayList<Object>();

        for (int i = 0; i < questionIds.length; i++) {
            questionList.add(resources.getString(questionIds[i]));
        }

        // Becomes true in initViews only when a question was already stored.
        hasQuestion = false;
        // Empty when no question has been saved, which makes save refuse until one is chosen.
        question = prefs.getString(config.protectQuestionKey(), "");
    }

    private void initViews()
    {
        saveText = (TextView) findViewById(R.id.save_text);
        saveText.setEnabled(false);
        LinearLayout saveLayout = (LinearLayout) findViewById(R.id.save_text_layout);
        saveLayout.setOnClickListener(this);
        saveLayout.setOnTouchListener(new AppFiles.TipTouchListener(context, saveText));

        questionText = (TextView) findViewById(R.id.pwd_protect_qus_text);
        if (!TextUtils.isEmpty(question)) {

            questionText.setText(question);
            hasQuestion = true;
        }
        questionLayout = (LinearLayout) findViewById(R.id.psw_pro_layout);
        questionLayout.setOnClickListener(this);
        questionLayout.setOnTouchListener(new AppFiles.TipTouchListener(context, questionText));

        answerEdit = (EditText) findViewById(R.id.pwd_edit_text);
        answerEdit.addTextChangedListener(new ProtectionPasswordTextWatcher(this));
    }

    private void initToolbar()
    {
        ImageView backImage = (ImageView) findViewById(R.id.title_img);
        backImage.setBackgroundDrawable(resources.getDrawable(R.drawable.back_arrow));
        TextView topText = (TextView) findViewById(R.id.toptext);
        topText.setText(R.string.set_password_protection);
        View backLayout = findViewById(R.id.btn_sliding_menu);

        backLayout.setOnClickListener(new ProtectionPasswordBackListener(this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.psw_pro_layout:
            showQuestionDialog();

            break;

        case R.id.save_text_layout:

            // Save needs a chosen question first; only then is the answer checked.
            if (TextUtils.isEmpty(question)) {
                ToastUtil.show(context, R.string.no_pwd_pro_que);
            } else {
                String answer = answerEdit.getEditableText().toString();
                // The answer is checked trimmed but stored as typed, so " cat " is saved with its
                // spaces.
                if (!TextUtils.isEmpty(answer.trim())) {
                    prefs.putString(config.protectQuestionKey(), question);
                    prefs.putString(config.protectAnswerKey(), answer);
                    ToastUtil.show(context, R.string.pwd_pro_cg);
                    activity.finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                } else {
                    // A blank answer gets one of two messages: "   " (length 3, trims to empty)
                    // gets the whitespace message, and "" gets the empty-answer message.
                    if (answer != null && answer.length() > 0) {
                        ToastUtil.show(context, R.string.no_pwd_pro_text_kong);
                    } else {
                        ToastUtil.show(context, R.string.no_pwd_pro_text);

                    }
                }
            }
            break;
        }
    }

    private void showQuestionDialog()
    {
        // No second dialog is built while one is showing, and none is built for a screen that is
        // finishing.
        if ((questionDialog != null && questionDialog.isShowing()) || activity.isFinishing()) {
            return;
        }
        questionDialog = AppFiles.createDialog(context, R.layout.dialog_pwd_protect_question);
        setupQuestionList(questionDialog);
    }

    private void setupQuestionList(Dialog d)
    {
        // The list view is filled from questionList, one row per question, and QuestionAdapter
        // handles its rows.
        questionListView = (BaseListView) d.findViewById(R.id.baseListView);
        questionListView.setBaseCondition(questionList);
        questionListView.setLayoutResId(R.layout.listitem_psw_protection_question);
        questionListView.setBaseListViewListener(new QuestionAdapter(this));
    }

    final void dismissQuestionDialog()
    {
        // Clearing the reference lets the next showQuestionDialog build a fresh dialog.
        if(questionDialog != null && questionDialog.isShowing()){ 
            questionDialog.dismiss();  
            questionDialog = null;
         } 
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back acts like a tap on the toolbar back control, so both go through
        // ProtectionPasswordBackListener, and the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.btn_sliding_menu).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
