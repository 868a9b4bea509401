/*
 * Overlay that inflates its login layout into itself at construction and gives both of its buttons
 * one click listener chosen by the host.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evdevel.petsay.R;

/**
 * Login prompt laid over a page for users who are not logged in. It fills its parent and takes
 * all taps, so the content beneath cannot be used. android.R.id.button1 is 登录,
 * android.R.id.button2 is 注册.
 */
public class LoginView extends FrameLayout {

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this frame as parent attaches the layout, so setButtonListener can find
        // the buttons by id beneath it.
        LayoutInflater.from(context).inflate(R.layout.view_login, this);
        // Being clickable makes the frame consume every touch its buttons don't take, so touches
        // never fall through to the page.
        setClickable(true);
    }

    /**
     * Sets the same listener on both buttons; the host switches on the view id.
     */
    public void setButtonListener(OnClickListener listener) {
        // Relies on the constructors having inflated the layout; the listener replaces any set
        // earlier on either button.
        findViewById(android.R.id.button1).setOnClickListener(listener);
        findViewById(android.R.id.button2).setOnClickListener(listener);
    }
}
