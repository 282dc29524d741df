/*
 * Dialog for entering a page number. onCreate inflates the layout id given to the constructor,
 * shows the supplied text, and wires a submit and a cancel button. Submit passes the raw input and
 * the dialog to the listener, and cancel only dismisses. Only the four-argument constructor sets
 * the layout, text and listener.
 */
package com.elmenia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmenia.app.R;

public class GoToPageDialog extends Dialog {
    private GoToPageDialogListener mGoToPageDialogListener;
    private EditText page_et;
    private Context context;
    /**
     * The layout id inflated in onCreate must contain the four gotopagelayout_ views looked up
     * there.
     */
    private int resId;
    private String showtext;

    public GoToPageDialog(Context context) {
        super(context,R.style.customDialog);
        init();
    }

    public GoToPageDialog(Context context, int resid, String showtext, GoToPageDialogListener mGoToPageDialogListener) {
        super(context,R.style.customDialog);
        resId = resid;
        this.context = context;
        this.showtext = showtext;
        this.mGoToPageDialogListener = mGoToPageDialogListener;
        init();
    }

    protected GoToPageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resId);
        TextView tv = (TextView) findViewById(R.id.gotopagelayout_allpagenum_tv);
        tv.setText(showtext);

        page_et = (EditText) findViewById(R.id.gotopagelayout_gopagenum_et);
        findViewById(R.id.gotopagelayout_tijiao_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGoToPageDialogListener!=null){
                    // The text is passed exactly as typed, possibly empty or non-numeric. The
                    // dialog stays open; the listener receives it so it can decide whether to
                    // dismiss. With no listener, submit does nothing.
                    mGoToPageDialogListener.goToPage(page_et.getText().toString(),GoToPageDialog.this);
                }
            }
        });
        findViewById(R.id.gotopagelayout_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToPageDialog.this.dismiss();
            }
        });
    }

    private void init() {

    }

    public interface GoToPageDialogListener {
        void goToPage(String s, GoToPageDialog goToPageDialog);
    }

}
