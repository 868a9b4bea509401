/*
 * A fragment that renders HTML text as styled text. The text travels in the fragment's arguments,
 * so it survives re-creation.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevel.petsay.R;

/**
 * One detail page: the HTML text given to newInstance, in a scrolling TextView.
 */
public class ContentFragment extends Fragment {

    private static final String KEY_CONTENT = "content";

    /**
     * The framework recreates fragments through this public empty constructor and restores their
     * arguments. That is why content is passed through newInstance rather than through a
     * constructor.
     */
    public ContentFragment() {
    }

    public static ContentFragment newInstance(String content) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Missing arguments or missing content both show an empty text instead of failing.
        String content = getArguments() == null ? null : getArguments().getString(KEY_CONTENT);
        TextView text = (TextView) view.findViewById(R.id.content_text);
        // 内容含<br/>等html标签
        text.setText(content == null ? "" : Html.fromHtml(content));
        return view;
    }
}
