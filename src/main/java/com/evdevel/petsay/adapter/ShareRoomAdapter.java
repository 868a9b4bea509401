/*
 * Shows the feed of shared posts and handles the like and comment buttons on each row. getView
 * binds a post's picture, author, text, time and like count. It colors the like button by whether
 * the local database records that the signed-in user already liked the post. Both buttons share
 * one click listener, which finds its post through the view tag set in getView. A click from a
 * signed-out user opens a login dialog. A like updates the database and the in-memory count, sends
 * the like to the server and redraws; a comment click opens the post's detail screen.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.model.Attach;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.ActShareDetail;
import com.evdevel.petsay.ui.widget.LoginDialog;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;

import java.util.ArrayList;

public class ShareRoomAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected ArrayList<ResultShareRoom> mData;
    /**
     * Local store, read in getView for the like state and written when a like is made.
     */
    protected DBHelper mDbHelper;

    public ShareRoomAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = new ArrayList<ResultShareRoom>();
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * Appends in order and notifies the view even when items is null.
     */
    public void add(ResultShareRoom[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                mData.add(items[i]);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears first, so this replaces the list; null empties it.
     */
    public void setData(ResultShareRoom[] items) {
        mData.clear();
        add(items);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_list_item_2, null);
            holder = new Holder();

            holder.nivPic = (NetworkImageView) convertView.findViewById(R.id.shareroom_pic);
            holder.nivIcon = (NetworkImageView) convertView.findViewById(R.id.shareroom_icon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.shareroom_content);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.shareroom_username);
            holder.tvTimestamp = (TextView) convertView.findViewById(R.id.shareroom_timestamp);
            holder.btComment = (Button) convertView.findViewById(R.id.bt_comment);
            holder.btLike = (Button) convertView.findViewById(R.id.bt_like);

            // Listeners are attached once per inflated row; the post they act on comes from the
            // tags, which are reset on every bind.
            holder.btComment.setOnClickListener(mClickListener);
            holder.btLike.setOnClickListener(mClickListener);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ResultShareRoom feed = mData.get(i);
        // Only the first attachment with extension jpg, png or gif is shown; with none, no picture.
        if (feed.has_attach == 1 && feed.attach != null) {
            // The picture is hidden first, so a post whose attachments hold no image shows no
            // picture, even on a recycled row.
            holder.nivPic.setVisibility(View.GONE);
            int length = feed.attach.length;
            for (int j = 0; j < length; j++) {
                Attach attach = feed.attach[j];
                if (attach.extension.equals("jpg") || attach.extension.equals("png") || attach.extension.equals("gif")) {
                    // The height keeps the image's aspect ratio at full screen width: a 400x300
                    // image on a 1080-pixel screen gets (300/400)*1080 = 810. The float cast
                    // prevents integer division, which would give 0 here.
                    holder.nivPic.getLayoutParams().height = (int)(((float) attach.height / attach.width) * PetSayApplication.mScreenWidth);
                    holder.nivPic.setVisibility(View.VISIBLE);
                    holder.nivPic.setImageUrl(attach.attach_middle, PetSayApplication.IMGLoader);
                    break;
                }
            }
        } else {
            holder.nivPic.setVisibility(View.GONE);
        }

        holder.nivIcon.setImageUrl(feed.avatar_small, PetSayApplication.IMGLoader);
        holder.tvContent.setText(feed.content);
        holder.tvUsername.setText(feed.uname);
        holder.tvTimestamp.setText(DateUtils.dateLong2Str(feed.publish_time));
        // The count reads as a plus sign followed by the number, for example "+12".
        holder.btLike.setText("+" + feed.digg_count);

        ResultRegist user = PreferenceUtils.getUser();
        // Without a signed-in user, the button always takes the unliked style.
        if (user != null && mDbHelper.isAgree(user.uid, feed.feed_id)) {
            holder.btLike.setBackgroundResource(R.drawable.btn_red);
            holder.btLike.setTextColor(Color.WHITE);
        } else {
            holder.btLike.setBackgroundResource(R.drawable.btn_white);
            // Style and color are set in both branches, so a recycled row never keeps the other
            // state's look.
            holder.btLike.setTextColor(0xff505050);
        }

        // The tags let the shared click listener recover this row's post.
        holder.btLike.setTag(feed);
        holder.btComment.setTag(feed);

        return convertView;
    }

    private static class Holder {
        NetworkImageView nivPic;
        NetworkImageView nivIcon;
        TextView tvContent;
        TextView tvUsername;
        TextView tvTimestamp;
        Button btComment;
        Button btLike;
    }

    /**
     * Success does nothing; the database and the like count were already updated before the
     * request was sent.
     */
    private ResponseListener mResponseListener = new ResponseListener() {
        @Override
        public void success(ApiMethod method, RespBaseModel result) {
        }

        @Override
        public void fail(ApiMethod method, VolleyError error) {
            //数据请求失败
            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click while signed out opens the login dialog instead of acting on the post.
            if (PreferenceUtils.getUser() == null) {
                LoginDialog mLoginDialog = new LoginDialog(mContext);
                mLoginDialog.show();
            } else {
                ResultShareRoom feed = (ResultShareRoom) v.getTag();

                switch (v.getId()) {
                    case R.id.bt_like:
                        long uid = PreferenceUtils.getUser().uid;
                        int feedId = feed.feed_id;

                        // A post the database already marks as liked is ignored, so repeated taps
                        // do not count twice.
                        if (!mDbHelper.isAgree(uid, feedId)) {
                            // The post-increment passes the count as it was before this like, then
                            // raises feed.digg_count by one so the redraw shows the new total.
                            mDbHelper.agree(uid, feedId, feed.digg_count++, true, true);
                            // The server call follows the local write. On failure the listener
                            // only shows a toast, and the local like stays.
                            ApiServer.getInstance(mContext).agree(uid, feedId, mResponseListener);
                            notifyDataSetChanged();
                        }
                        break;

                    case R.id.bt_comment:
                        // Starts the detail screen with the Intent that ActShareDetail.getInstance
                        // builds for this post.
                        mContext.startActivity(ActShareDetail.getInstance(mContext, feed, true));
                        break;
                }
            }
        }
    };
}
