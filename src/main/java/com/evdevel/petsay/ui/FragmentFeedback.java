/*
 * Feedback form that sends the trimmed comment text and contact field to the server. A tap on the
 * send button is checked first, then passed to FeedbackAdd with this fragment as listener. An
 * accepted reply clears both fields, while a refused or failed one leaves them in place for
 * another try.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.RespBaseModel;

public class FragmentFeedback extends BaseParamFragment implements View.OnClickListener, ResponseListener {
	private Context mContext;
	private ApiServer mApi;
	private EditText mContact, mContent;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);

		View mParent = inflater.inflate(R.layout.act_feedback, null);
		setCurrentView(mParent);
		mParent.findViewById(R.id.actionbar_back_group).setOnClickListener(this);
		mParent.findViewById(R.id.button).setOnClickListener(this);
		((TextView) mParent.findViewById(R.id.actionbar_title)).setText("用户反馈");

		mContact = (EditText) mParent.findViewById(R.id.feedback_contact);
		mContent = (EditText) mParent.findViewById(R.id.feedback);

		return mParent;
	}

	/**
	 * Only the comment text is required: an empty or all-whitespace entry shows a prompt and
	 * returns false, while the contact field may be empty.
	 */
	private boolean check() {
		boolean valid = false;

		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, "请输入您的意见", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button:
				if (check())
					mApi.FeedbackAdd(mContent.getText().toString().trim(), mContact.getText().toString().trim(), this);
				break;
			case R.id.actionbar_back_group:
				((ActMain) getActivity()).getSlidingPaneLayout().openPane();
				break;
		}
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// A refused feedback keeps its text, as a failed request does.
		if (!response.isSuccess()) {
			// Passes a null error, which fail never reads; it only shows the toast.
			fail(api, null);
			return;
		}
		Toast.makeText(mContext, "反馈成功，我们会尽快联系您", Toast.LENGTH_LONG).show();
		// Cleared only after an accepted reply, so sending again needs new text.
		mContent.setText("");
		mContact.setText("");
	}


	@Override
	public void fail(ApiMethod api, VolleyError error) {
		Toast.makeText(mContext, "反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
