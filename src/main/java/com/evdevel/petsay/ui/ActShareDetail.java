/*
 * Shows one shared post with its comment thread and lets a logged-in user add a comment. onCreate
 * reads the post from the intent extras, builds a header view from it and starts the first comment
 * list request. The API replies arrive in success or fail, which stop the list's refresh or
 * load-more indicator and then fill the adapter, show the empty text or show a retry state.
 * Posting a comment disables the input controls until the request returns, and a successful post
 * reloads the comment list. The inherited page counter mPage decides whether a list reply replaces
 * or extends the adapter's data.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ShareCommentAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.Attach;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultComment;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.LoginDialog;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.dd.processbutton.iml.ActionProcessButton;

public class ActShareDetail extends BaseAct implements XListView.IXListViewListener {

    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_FOCUS = "focus";

    private ImageView imCommit;
    private TextView btnLike;
    private EditText etComment;
    private ActionProcessButton mActionProcessButton;
    private XListView mListView;
    private ExtraListView mExtraListView;
    private ShareCommentAdapter mAdapter;
    private ResultShareRoom mShareInfo;
    private ApiServer mApi;
    private long mId;

    /**
     * Builds the launch intent. The post travels as a serializable extra, and needFocusInput tells
     * onCreate to focus the comment box so the user can start typing at once.
     */
    public static Intent getInstance(Context context, ResultShareRoom info, boolean needFocusInput) {
        Intent i = new Intent(context, ActShareDetail.class);
        i.putExtra(EXTRA_DATA, info);
        i.putExtra(EXTRA_FOCUS, needFocusInput);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Without an intent there is no post to show, so the activity closes before any view is
        // built.
        if (i == null) {
            finish();
            return;
        }
        mApi = ApiServer.getInstance(this);
        View root = getLayoutInflater().inflate(R.layout.act_share_detail, null);
        setContentView(root);
        setActionbar(root);
        imCommit = (ImageView) root.findViewById(R.id.iv_commit);
        // mClickListener is a field initializer, so it already exists here even though it is
        // declared at the bottom of the class.
        imCommit.setOnClickListener(mClickListener);
        etComment = (EditText) root.findViewById(R.id.et_input);
        mActionProcessButton = (ActionProcessButton) root.findViewById(R.id.commit_progress);
        mExtraListView = (ExtraListView) root.findViewById(R.id.extraListview);
        // The scrolling list lives inside the ExtraListView wrapper under the platform list id;
        // the wrapper itself handles the progress, empty and retry states.
        mListView = (XListView) mExtraListView.findViewById(android.R.id.list);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a list reply shows that more comments
        // exist than are loaded.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new ShareCommentAdapter(this);
        // The post extra is required: its feed_id drives every later request and its fields fill
        // the header.
        mShareInfo = (ResultShareRoom) i.getSerializableExtra(EXTRA_DATA);
        boolean needFocus = i.getBooleanExtra(EXTRA_FOCUS, false);
        if (needFocus) {
            etComment.requestFocus();
        }
        mId = mShareInfo.feed_id;
        // initHeader also assigns btnLike, so it must run before commitToggle is ever called.
        View head = initHeader(mShareInfo);
        mListView.addXListViewHeader(head);
        mListView.setAdapter(mAdapter);
        mExtraListView.setOnRefreshListener(new ExtraListView.OnRetryListener() {

            @Override
            public void onRetry() {
                ActShareDetail.this.onRefresh();
            }
        });
        // Loads the first page as soon as the screen is built.
        onRefresh();
    }

    private void setActionbar(View root) {
        root.findViewById(R.id.actionbar_more).setVisibility(View.GONE);
        TextView title = (TextView) root.findViewById(R.id.actionbar_title);
        title.setText("详情");
        ((ImageView) root.findViewById(R.id.actionbar_icon)).setImageResource(R.drawable.ic_up);
        root.findViewById(R.id.actionbar_back_group).setOnClickListener(mClickListener);
    }

    /**
     * Locks or unlocks the send icon, input box and like button together while a comment request
     * is in flight.
     */
    private void commitToggle(boolean enable) {
        imCommit.setEnabled(enable);
        etComment.setEnabled(enable);
        btnLike.setEnabled(enable);
    }

    private void comment() {
        // With no stored user, a login dialog is shown and no request is sent.
        ResultRegist user = PreferenceUtils.getUser();
        if (user == null) {
            new LoginDialog(this).show();
        } else {
            String content = etComment.getText().toString().trim();
            // The text is trimmed first, so "  a " becomes "a" with length 1 and is rejected with
            // a toast.
            if (TextUtils.isEmpty(content) || content.length() < 2) {
                Toast.makeText(this, "评论内容不少于2个字符", Toast.LENGTH_SHORT).show();
            } else {
                // The process button gets progress 1 while the request runs; both success and fail
                // set it back to -1.
                mActionProcessButton.setProgress(1);
                commitToggle(false);
                // The request needs the post id, the post author's uid and the commenting user's
                // uid, and this activity receives the reply.
                mApi.comment(mShareInfo.feed_id, mShareInfo.uid, user.uid, content, this);
            }
        }
    }

    private View initHeader(ResultShareRoom data) {
        View head = getLayoutInflater().inflate(R.layout.common_header, null);
        NetworkImageView pic = (NetworkImageView) head.findViewById(R.id.shareroom_pic);
        NetworkImageView icon = (NetworkImageView) head.findViewById(R.id.shareroom_icon);
        TextView content = (TextView) head.findViewById(R.id.shareroom_content);
        TextView user = (TextView) head.findViewById(R.id.shareroom_username);
        TextView time = (TextView) head.findViewById(R.id.shareroom_timestamp);
        btnLike = (TextView) head.findViewById(R.id.bt_like);
        btnLike.setText(data.digg_count + "人赞");
        ((TextView) head.findViewById(R.id.bt_comment)).setText(data.comment_all_count + "条评论");
        // Only the first attachment with a jpg, png or gif extension is shown; if none matches,
        // the picture view keeps its layout default.
        if (data.has_attach == 1 && data.attach != null) {
            // show the first image attachment, scaled to the screen width
            for (int i = 0, len = data.attach.length; i < len; i++) {
                Attach att = data.attach[i];
                String ext = att.extension;
                if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                    float ratio = ((float) att.height) / att.width;
                    LayoutParams param = pic.getLayoutParams();
                    // The height follows the image's aspect ratio: a 600-wide, 400-high image on a
                    // 1080-pixel screen gives 0.667 × 1080 = 720 pixels.
                    param.height = (int) (ratio * PetSayApplication.mScreenWidth);
                    pic.setVisibility(View.VISIBLE);
                    pic.setImageUrl(att.attach_middle, PetSayApplication.IMGLoader);
                    break;
                }
            }
        } else {
            pic.setVisibility(View.GONE);
        }
        icon.setImageUrl(data.avatar_small, PetSayApplication.IMGLoader);
        content.setText(data.content);
        user.setText(data.uname);
        time.setText(DateUtils.dateLong2Str(data.publish_time));
        return head;
    }

    @Override
    public void success(ApiMethod api, RespBaseModel data) {
        // Every reply, including one for a posted comment, first stops the list's pull indicator
        // and hides the progress bar.
        resetListView();
        if (ApiMethod.API_COMMENT_ADD.equals(api)) {
            commitToggle(true);
            mActionProcessButton.setProgress(-1);
        }
        // A non-zero status is ignored beyond the reset above.
        if (data.status == 0)
            switch (api) {
                case API_COMMENT_ADD:
                    etComment.setText("");
                    // After a successful post the input is cleared and the comment list is
                    // requested again so the new comment appears.
                    mApi.commentList(mId, this);
                    break;
                case API_COMMENT_LIST:
                    ResultComment[] comments = (ResultComment[]) data.results;
                    // Page values 1 or 2 replace the adapter's data; higher pages are appended to
                    // it.
                    if (mPage <= 2)
                        mAdapter.setData(comments);
                    else
                        mAdapter.add(comments);
                    int count = mAdapter.getCount();
                    if (count == 0) {
                        mExtraListView.getEmptyView().setBackgroundResource(R.drawable.grid_cell_background);
                        mExtraListView.showEmpty("没有任何评论");
                    } else {
                        mExtraListView.disableEmpty();
                    }
                    // Load-more stays on while fewer comments are loaded than the server total: 20
                    // loaded of 35 keeps it on, 35 of 35 turns it off.
                    mListView.setPullLoadEnable(count >= data.total ? false : true);
                    break;

                default:
                    break;
            }
    }

    private void resetListView() {
        // Uses the same page test as success to decide whether a refresh or a load-more indicator
        // is running.
        if (mPage <= 2)
            mListView.stopRefresh();
        else
            mListView.stopLoadMore();
        mExtraListView.setProgressBar(false);
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
        resetListView();
        // Any failed request, a comment post included, puts the list into its retry state, whose
        // retry action calls onRefresh.
        mExtraListView.showRetry();
        if (ApiMethod.API_COMMENT_ADD.equals(api)) {
            commitToggle(true);
            mActionProcessButton.setProgress(-1);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the page to 1 and then sends the same request that load-more uses.
        this.mPage = 1;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The request carries only the post id.
        mApi.commentList(mId, this);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_commit:
                    comment();
                    break;
                case R.id.actionbar_back_group:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
