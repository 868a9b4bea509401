/*
 * Robolectric tests of the tree adapter behind a ListView: which nodes start out as visible roots,
 * and how taps expand and collapse them. build wraps FileBean rows in a SimpleTreeAdapter and
 * records every node click as name@position. rows lists the visible nodes' names, and tap clicks a
 * visible position. build must run first, because rows and tap both read mAdapter.
 */
package com.evdevel.petsay.ui.widget.tree;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TreeListViewAdapterTest {
    private final ListView mList = new ListView(RuntimeEnvironment.getApplication());
    /**
     * Each reported click as name@position, in order.
     */
    private final List<String> mClicked = new ArrayList<String>();
    private TreeListViewAdapter<FileBean> mAdapter;

    private void build(FileBean... beans) throws IllegalAccessException {
        mAdapter = new SimpleTreeAdapter<FileBean>(mList, RuntimeEnvironment.getApplication(), Arrays.asList(beans), 0);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            public void onClick(Node node, int position) {
                mClicked.add(node.getName() + "@" + position);
            }
        });
        mList.setAdapter(mAdapter);
    }

    private String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            sb.append(((Node) mAdapter.getItem(i)).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    private void tap(int position) {
        mList.performItemClick(null, position, position);
    }

    @Test
    public void rootsAreTheNodesWhoseParentIsNotInTheList() throws IllegalAccessException {
        // a sub-list whose parent 1 is absent, a self-parent and a two-node cycle
        build(new FileBean(5, 1, "a"), new FileBean(6, 1, "b"), new FileBean(7, 5, "c"),
                new FileBean(8, 8, "self"), new FileBean(10, 11, "x"), new FileBean(11, 10, "y"));
        // a and b are roots because parent 1 is absent, and self is a root because it is its own
        // parent. Of the 10–11 cycle only y comes out as a root. c stays hidden under a, which
        // starts collapsed.
        assertEquals("a b self y", rows());
        // a has the child c, so it is not a leaf. b and self have no children.
        assertFalse(((Node) mAdapter.getItem(0)).isLeaf());
        assertTrue(((Node) mAdapter.getItem(1)).isLeaf());
        assertTrue(((Node) mAdapter.getItem(2)).isLeaf());
        assertEquals(5, ((Node) mAdapter.getItem(0)).getId());
        // Parent id 1 is kept even though no node 1 exists.
        assertEquals(1, ((Node) mAdapter.getItem(0)).getpId());
    }

    @Test
    public void aTapTogglesAParentThenReportsEveryNode() throws IllegalAccessException {
        build(new FileBean(1, 0, "dog"), new FileBean(101, 1, "golden"), new FileBean(1011, 101, "puppy"),
                new FileBean(2, 0, "cat"));
        // Tapping dog shows golden at 1, and tapping golden then shows puppy at 2.
        tap(0);
        tap(1);
        assertEquals("dog golden puppy cat", rows());
        // A tap on the leaf puppy changes no rows but is still reported.
        tap(2);
        assertEquals("dog golden puppy cat", rows());
        tap(0);
        // Collapsing dog hides both golden and puppy, even though golden was expanded.
        assertEquals("dog cat", rows());
        // The listener gets every tap, parents included, each with its visible position at the
        // time.
        assertEquals(Arrays.asList("dog@0", "golden@1", "puppy@2", "dog@0"), mClicked);
    }
}
