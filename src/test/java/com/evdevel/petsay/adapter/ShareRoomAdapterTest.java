/*
 * Runs the same check on ShareRoomAdapter and AfficheAdapter, each with its own picture view id. A
 * row built for an image post shows its picture. The same row, reused for a post whose only
 * attachment is a zip, hides it.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.model.Attach;
import com.evdevel.petsay.model.ResultShareRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A post's row, in the feed and in the notices: its picture is the first image attachment. */
@RunWith(RobolectricTestRunner.class)
public class ShareRoomAdapterTest {

    @Test
    public void aRecycledRowShowsNoPictureForAPostWhoseAttachmentsHoldNoImage() {
        TestHost.startServer();
        Context context = PetSayApplication.mAppContext;
        ShareRoomAdapter[] adapters = {new ShareRoomAdapter(context), new AfficheAdapter(context)};
        int[] pictures = {R.id.shareroom_pic, R.id.pic};
        for (int i = 0; i < adapters.length; i++) {
            adapters[i].setData(new ResultShareRoom[]{post("png"), post("zip")});
            FrameLayout parent = new FrameLayout(context);
            View row = adapters[i].getView(0, null, parent);
            assertEquals(View.VISIBLE, row.findViewById(pictures[i]).getVisibility());
            // assertSame proves the adapter recycled the row it was given, so the GONE check below
            // tests reused state, not a new view.
            assertSame(row, adapters[i].getView(1, row, parent));
            assertEquals(View.GONE, row.findViewById(pictures[i]).getVisibility());
        }
    }

    private static ResultShareRoom post(String extension) {
        Attach attach = new Attach();
        attach.extension = extension;
        attach.width = 400;
        attach.height = 300;
        // Both posts have has_attach 1 and a single attachment, so the extension is the only
        // difference between them.
        attach.attach_middle = "http://127.0.0.1:18765/files/upload." + extension;
        ResultShareRoom post = new ResultShareRoom();
        post.has_attach = 1;
        post.attach = new Attach[]{attach};
        post.content = "附件是" + extension;
        return post;
    }
}
