/*
 * Draws 27 index letters in equal vertical slots and maps the touch height to a slot. mChoose
 * holds the touched slot, drawn in a highlight colour and bold; onTouchEvent reports each new slot
 * to the listener, shows its letter in the optional dialog TextView, and clears both when the
 * touch ends.
 */
package com.evdevel.petsay.ui.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index A-Z and "#" drawn top to bottom. Touching or sliding over it reports the letter
 * under the finger and shows it in the dialog TextView until the finger lifts.
 */
public class SideBar extends View {

    /**
     * Array order is the drawing order from the top, so slot i of the height belongs to
     * LETTERS[i].
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    private int mChoose = -1;// 当前选中的字母
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView dialog) {
        mTextDialog = dialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Example: a height of 540 px gives 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text is 12sp but never taller than 90% of a slot: at scaledDensity 3 that is min(36, 18)
        // = 18 px for 20 px slots.
        mPaint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, singleHeight * 0.9f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xff3399ff : 0xff666666);
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the glyph in its slot; ascent is negative. With slot 20, ascent -14 and
            // descent 4 the baseline sits (20 + 14 - 4) / 2 = 15 px below the slot top.
            float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null)
                mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // Example: y 100 on a 540 px bar gives 100 / 540 * 27 = 5, the letter F. A finger dragged
        // above or below the bar gives an index outside 0..26, which is ignored.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // The listener fires only when the slot changes, so sliding within one letter reports it
        // once.
        if (c != mChoose && c >= 0 && c < LETTERS.length) {
            if (mListener != null)
                mListener.onTouchingLetterChanged(LETTERS[c]);
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            mChoose = c;
            invalidate();
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
