/*
 * Runs once at startup: on the app's first launch it sends the phone's details to the server and
 * shows a swipeable intro pager; on any later launch it opens ActMain straight away. The
 * first-launch flag is cleared right after the request is sent, so the intro appears only once
 * even if the reply fails. While the user swipes, setAlpha cross-fades two stacked backgrounds,
 * and success stores the phone id the server returns.
 */
package com.evdevel.petsay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.StartupAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPhoneInfo;
import com.evdevel.petsay.utils.DeviceUtil;
import com.evdevel.petsay.utils.PreferenceUtils;

public class ActStartup extends BaseAct {

    private ViewGroup mGroup;
    private ImageView ivSwicher;
    private RadioGroup mIndicate;

    /**
     * The four intro backgrounds, one per pager page, indexed by page position.
     */
    private int[] sources = {
            R.drawable.background_login0, R.drawable.background_login1,
            R.drawable.background_login2, R.drawable.background_login3};

    /**
     * The page whose backgrounds are currently loaded; -1 makes the first scroll event load them.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.isFirst()) {
            ApiServer.getInstance(this).phoneInfo(DeviceUtil.getPhoneInfo(this), this);
            PreferenceUtils.noMoreFirst();
            View root = getLayoutInflater().inflate(R.layout.act_startup, null);
            setContentView(root);
            mIndicate = (RadioGroup) root.findViewById(R.id.startup_indicate);
            mGroup = (ViewGroup) root.findViewById(R.id.startup_group);
            ((RadioButton) mIndicate.getChildAt(0)).setChecked(true);
            ivSwicher = (ImageView) root.findViewById(R.id.startup_bg_swicher);
            ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
            pager.setAdapter(new StartupAdapter(this) {

                @Override
                protected void onItemClick(View item) {
                    // Disabling the item stops a second tap from starting ActMain twice before
                    // this activity finishes.
                    item.setEnabled(false);
                    startActivity(new Intent(ActStartup.this, ActMain.class));
                    finish();
                }
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    // the last page has no indicator
                    if (pos != 3) {
                        mIndicate.setVisibility(View.VISIBLE);
                        RadioButton btn = (RadioButton) mIndicate.getChildAt(pos);
                        btn.setChecked(true);
                    } else {
                        mIndicate.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    setAlpha(position, positionOffset);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } else {
            startActivity(new Intent(this, ActMain.class));
            finish();
        }
    }

    @Override
    public void success(ApiMethod api, RespBaseModel data) {
        // Only a status of 0 stores the phone id, saved as a string under the key "phoneId".
        if (data.status == 0) {
            ResultPhoneInfo info = (ResultPhoneInfo) data.results;
            PreferenceUtils.save("phoneId", String.valueOf(info.phone_id));
        }
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
    }

    // cross-fades the current page background into the next one while scrolling
    private void setAlpha(int pos, float positionOffset) {
        // The images are reloaded only when the scroll moves to a new page: the group behind gets
        // the next page's image and the switcher on top gets the current one. Position 3 wraps
        // round to sources[0].
        if (pos != this.pos) {
            this.pos = pos;
            mGroup.setBackgroundResource(sources[(pos + 1) % 4]);
            ivSwicher.setImageResource(sources[pos]);
        }
        // The top image fades out as the offset grows: at page 1 with offset 0.25 the alpha is 255
        // − 63.75, cast to 191.
        ivSwicher.setAlpha((int) (255.0F - positionOffset * 255.0F));
    }
}
