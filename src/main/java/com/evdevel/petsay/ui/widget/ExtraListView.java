/*
 * Frame that wraps a pull-style list with a progress bar, an empty-text view and a retry button
 * inflated from one layout. The list stays disabled until setProgressBar is first called.
 * showEmpty shows the message either as the list's empty view or as a styled footer, depending on
 * the header count. showRetry wires the retry button to a listener that must be set beforehand.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

public class ExtraListView extends FrameLayout {

    private XListView mListView;
    private TextView mEmpty;
    private Button mRetry;
    private ProgressBar mProgressBar;
    private OnRetryListener mOnRefreshListener;
    private boolean hasListener;
    private Context mContext;
    private FrameLayout footer;
    public ExtraListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    public ExtraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExtraListView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.extralistview, null);
        mContext=context;
        mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        mEmpty = (TextView) view.findViewById(android.R.id.empty);
        mListView = (XListView) view.findViewById(android.R.id.list);
        // Enabled by setProgressBar on its first call, whatever argument is passed.
        mListView.setEnabled(false);//when onfinish data load,it will work
        mRetry=(Button) view.findViewById(android.R.id.button1);
        addView(view);                                                                      
    }

    public void setProgressBar(boolean mark){
        mListView.setEnabled(true);
        mProgressBar.setVisibility(mark?View.VISIBLE:View.GONE);
    }
    
    public void showEmpty(String emptyText){
        mEmpty.setText(emptyText);
        // With fewer than two headers, mEmpty becomes the list's empty view; otherwise a styled
        // copy of it is added as a footer.
        if(mListView.getHeaderViewsCount()<2)
            mListView.setEmptyView(mEmpty);
        else{
            // The footer is built once; later calls find it set and leave its text as first given.
            if(footer==null){
                View view=mListView.getHeaderView();
                LayoutParams params=(LayoutParams) mEmpty.getLayoutParams();
                // Margins copy the header view's padding, and the copy's top padding is twice
                // mEmpty's.
                params.bottomMargin=view.getPaddingBottom();
                params.topMargin=view.getPaddingTop();
                params.leftMargin=view.getPaddingLeft();
                params.rightMargin=view.getPaddingRight();
                
                TextView tv=new TextView(mContext);
                tv.setLayoutParams(params);
                tv.setBackgroundDrawable(mEmpty.getBackground());
                tv.setGravity(mEmpty.getGravity());
                int paddingBottom=mEmpty.getPaddingBottom();
                int paddingLeft=mEmpty.getPaddingLeft();
                int paddingTop=mEmpty.getPaddingTop()*2;
                int paddingRight=mEmpty.getPaddingRight();
                tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                tv.setText(emptyText);
                
                tv.setTextColor(mEmpty.getTextColors());
                footer=new FrameLayout(mContext);
                footer.addView(tv);
                mListView.addFooterView(footer);
            }
        }     
        // Runs in both branches and removes the list's own footer view.
        mListView.removeFooterView(mListView.mFooterView);
    }
    /**
     * Removes the built footer, but the footer field stays set, so a later showEmpty will not add
     * it again.
     */
    public void disableEmpty(){
        if(footer!=null)
            mListView.removeFooterView(footer);
    }
    
    public View getEmptyView(){
        return mEmpty;
    }
    
    public void showRetry(){
        mRetry.setVisibility(View.VISIBLE);
        // The click handler is attached once, and only if a listener was set before this call. A
        // click hides the button, shows the progress bar and calls onRetry.
        if(!hasListener&&mOnRefreshListener!=null){
            hasListener=true;
            mRetry.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mOnRefreshListener.onRetry();
                }
            });
        }
    }
    public void setOnRefreshListener(OnRetryListener listener){
        mOnRefreshListener=listener;
    }
    public interface OnRetryListener{
        public void onRetry();
    }
}
