package com.evnovik.colorbomb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that runs pause() when pressed, before its click listener, so a subclass can show
 * that the press is being handled.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        pause();
        return super.performClick();
    }

    protected void pause() {
    }
}
