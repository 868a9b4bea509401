/*
 * Robolectric tests of the symptom chooser. Its groups live in an ExpandableListView, and each
 * group expands to a GridView of symptom cells; tapping a cell toggles its selection. submit
 * clicks the action bar button and reads the form body of the queued search request before it is
 * answered, then pulls symptom_ids out of it. Each test gets a started server and a fresh activity
 * from open.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevel.petsay.TestHost.toast;
import static com.evdevel.petsay.ui.SicknessJobsTest.opened;
import static com.evdevel.petsay.ui.SicknessJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the symptom screen sends: the chosen ids, each followed by a comma. */
@RunWith(RobolectricTestRunner.class)
public class PetSicknessDiagnosisActivityTest {
    private PetSicknessDiagnosisActivity mDiagnosis;
    private ExpandableListView mGroups;

    @Before
    public void open() {
        TestHost.startServer();
        mDiagnosis = Robolectric.buildActivity(PetSicknessDiagnosisActivity.class).setup().get();
        mGroups = (ExpandableListView) mDiagnosis.findViewById(R.id.diagnosis_list);
    }

    @Test
    public void aSecondTapClearsASymptomAndEachChosenIdIsFollowedByAComma() {
        // Expanding group 0 puts its grid at flat row 1.
        tap(mGroups, 0);
        tap(grid(1), 0);
        tap(grid(1), 2);
        // A second tap on cell 0 clears it, while cell 2 stays chosen.
        tap(grid(1), 0);
        assertFalse(cell(grid(1), 0).isSelected());
        assertTrue(cell(grid(1), 2).isSelected());
        // Row 1 is now the open grid, so row 2 is the next group, and its grid lands at row 3.
        tap(mGroups, 2);
        tap(grid(3), 1);
        // The two chosen ids come out in the order picked, each followed by a comma, the last one
        // included.
        assertEquals("23,32,", submit());
    }

    @Test
    public void nothingChosenStillSearchesAndOpensAnEmptyList() {
        // With nothing chosen, the parameter is present but empty, and the search still runs.
        assertEquals("", submit());
        ListView rows = (ListView) opened(mDiagnosis).findViewById(R.id.diagnosis_list);
        assertEquals(0, rows.getCount());
        assertEquals("提交成功.", toast());
    }

    private GridView grid(int row) {
        return (GridView) mGroups.getChildAt(row);
    }

    private static TextView cell(GridView grid, int position) {
        // Selection shows on the cell's text view, which is reached through the holder kept in the
        // cell's tag.
        return ((GridItemAdapter.ListItemView) grid.getChildAt(position).getTag()).itemText;
    }

    /** Taps 提交 and gives the symptom_ids of the search request it queued, read before its reply. */
    private String submit() {
        assertTrue(mDiagnosis.findViewById(R.id.actionbar_more).performClick());
        final StringBuilder body = new StringBuilder();
        ((RequestQueue) TestHost.getField(ApiServer.class, ApiServer.getInstance(mDiagnosis), "mQueue"))
                .cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        try {
                            body.append(new String(request.getBody(), "UTF-8"));
                        } catch (Exception e) {
                            // getBody can throw AuthFailureError, and any failure here fails the
                            // test.
                            throw new AssertionError(e);
                        }
                        return false;
                    }
                });
        // This lets the still-queued request get its reply, so a test can then look at the screen
        // that reply opens.
        TestHost.idle();
        // The ? prefix lets Uri parse the form-encoded body as a query string. If several requests
        // were queued, their bodies would be joined with no separator.
        return Uri.parse("?" + body).getQueryParameter("symptom_ids");
    }
}
