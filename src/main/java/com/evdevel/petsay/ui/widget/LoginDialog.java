/*
 * Dialog that prompts the user to log in. Its login and register buttons open ActLogin with mode 0
 * or 1, and every button closes the dialog.
 */
package com.evdevel.petsay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evdevel.petsay.R;
import com.evdevel.petsay.ui.ActLogin;

public class LoginDialog extends Dialog {
    
    private Context mContext;
    
    public LoginDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext=context;
        final View parent = getLayoutInflater().inflate(R.layout.dlg_login, null);
        super.setContentView(parent);

        final WindowManager.LayoutParams p = getWindow().getAttributes();
        final Display dispaly = getWindow().getWindowManager().getDefaultDisplay();
        // Sets the window width to 80% of the display width; for example, 1080 px becomes 864.
        p.width = (int) (dispaly.getWidth() * 0.8);
        getWindow().setAttributes(p);
        setupViews(parent);
    }

    private void setupViews(View parent) {
        parent.findViewById(R.id.dlg_notnow).setOnClickListener(mClickListener);
        parent.findViewById(R.id.dlg_login).setOnClickListener(mClickListener);
        parent.findViewById(R.id.dlg_regist).setOnClickListener(mClickListener);
    }
    
    private View.OnClickListener mClickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_login:
                    // Login opens ActLogin with 0, and register below with 1.
                    mContext.startActivity(ActLogin.getInstance(mContext,0));
                    break;
                case R.id.dlg_regist:
                    mContext.startActivity(ActLogin.getInstance(mContext,1));
                    break;
            }
            // Reached for every click, including the not-now button, so each choice closes the
            // dialog.
            dismiss();
        }
    };
}
