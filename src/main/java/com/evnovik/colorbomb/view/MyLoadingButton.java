/*
 * Button that, when pause() runs, saves its label, shows a loading label and disables itself;
 * resumeLoading() restores the saved label and enables it again.
 */
package com.evnovik.colorbomb.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evnovik.colorbomb.R;

public class MyLoadingButton extends MyButton {

    /**
     * Label saved by pause(); null before any pause and after resumeLoading().
     */
    protected CharSequence textBeforeLoading;

    public MyLoadingButton(Context context) {
        super(context);
    }

    public MyLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void pause() {
        textBeforeLoading = this.getText();

        this.setText(R.string.button_loading);

        this.setEnabled(false);
    }

    public void resumeLoading() {
        // Without an earlier pause() the label stays as it is, but the button is still enabled.
        if (textBeforeLoading != null) {
            this.setText(textBeforeLoading);
        }

        textBeforeLoading = null;
        this.setEnabled(true);
    }
}
