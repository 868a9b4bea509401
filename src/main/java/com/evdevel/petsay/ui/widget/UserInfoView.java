/*
 * Fills a user card from one ResultUserInfoDetail: the avatar through the app's shared image
 * loader, the name, one line joining city and intro, and one line of counts.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultUserInfoDetail;

/**
 * User card: avatar, name, city and intro, and the feed/follower/following counts.
 */
public class UserInfoView extends LinearLayout {

    private NetworkImageView mIcon;
    private TextView mName;
    private TextView mIntro;
    private TextView mCount;

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The card layout is inflated into this vertical LinearLayout, and its four views are
        // looked up once here.
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this);
        mIcon = (NetworkImageView) findViewById(R.id.user_icon);
        mName = (TextView) findViewById(R.id.user_name);
        mIntro = (TextView) findViewById(R.id.user_intro);
        mCount = (TextView) findViewById(R.id.user_count);
    }

    /**
     * A null info leaves the card as it is.
     */
    public void setUserInfoDetail(ResultUserInfoDetail info) {
        if (info == null)
            return;
        mIcon.setImageUrl(info.avatar_middle, PetSayApplication.IMGLoader);
        mName.setText(info.uname);
        // City and intro are joined by two spaces only when both are present: "A" and "B" give "A
        // B", intro alone gives "B" with no leading spaces, and neither gives empty text.
        StringBuilder intro = new StringBuilder();
        if (!TextUtils.isEmpty(info.city))
            intro.append(info.city);
        if (!TextUtils.isEmpty(info.intro))
            intro.append(intro.length() > 0 ? "  " : "").append(info.intro);
        mIntro.setText(intro);
        ResultUserInfoDetail.CountInfo count = info.count_info;
        // Missing counts clear the line rather than keep an earlier user's values; otherwise feed
        // 3, followers 10 and following 2 show as "动态 3  粉丝 10  关注 2".
        if (count == null)
            mCount.setText("");
        else
            mCount.setText("动态 " + count.feed_count + "  粉丝 " + count.follower_count
                    + "  关注 " + count.following_count);
    }
}
