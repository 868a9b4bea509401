/*
 * Shows the signed-in user's own shares in a pull-to-refresh list and lets them post a new share
 * with text and an optional photo. onCreateView builds the views, and the saved user decides
 * whether the login panel shows or the list and a floating edit button do. Posting goes through an
 * EditDialog; a photo comes from the camera or the gallery, passes through a crop screen and is
 * read back from a fixed file on external storage before upload. Server replies arrive in success
 * and fail, while EventBus ApiMethod events switch the screen on login, registration, logout or a
 * finished share. The canEdit flag blocks a second post until the first one is answered.
 */
package com.evdevel.petsay.ui.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.ShareRoomAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.ActPhotoCrop;
import com.evdevel.petsay.ui.ActShareDetail;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.EditDialog;
import com.evdevel.petsay.ui.widget.ExtraListView;
import com.evdevel.petsay.ui.widget.ExtraListView.OnRetryListener;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements IXListViewListener, so a pull-down gesture calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class FragmentMyShare extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView mListView;
	private ApiServer mApi;
	private LoginView loginView;
	private View editView;
	private ExtraListView mExtraListView;
	private ShareRoomAdapter mAdapter;
	private static final int REQUEST_CODE_IMAGE = 11;
	private static final int REQUEST_CODE_CAMERA = 12;
	private static final int REQUEST_CODE_ACT = 13;
	private Context mContext;
	/**
	 * Cleared when a share request is sent and set again by success or fail for the share APIs, so
	 * neither the edit button nor commit starts a second post while one is pending.
	 */
	private AtomicBoolean canEdit = new AtomicBoolean(true);
	private EditDialog mEditDialog;
	/**
	 * Fixed file under the external storage root, used for the camera output, the crop input, the
	 * dialog preview and the multipart upload.
	 */
	public static final String PICTURE_NAME = "petsay_share.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime, so onEventMainThread also receives the
		// ApiMethod that this fragment's own success posts after a share.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		FrameLayout frameLayout = new FrameLayout(inflater.getContext());
		mExtraListView = (ExtraListView) inflater.inflate(
				R.layout.common_list, null);
		// A retry from the error view restarts at page one.
		mExtraListView.setOnRefreshListener(new OnRetryListener() {
			@Override
			public void onRetry() {
				onRefresh();
			}
		});
		mListView = (XListView) mExtraListView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a loaded page reports that the server holds more items than
		// the adapter does.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mAdapter = new ShareRoomAdapter(mContext);
		mListView.setAdapter(mAdapter);

		frameLayout.addView(mExtraListView);
		loginView = new LoginView(mContext);
		loginView.setButtonListener(mClickListener);
		frameLayout.addView(loginView);
		editView = getEditView();
		frameLayout.addView(editView);

		// With no saved user only the login panel shows and no request is made; otherwise the
		// first page is requested at once.
		ResultRegist user = PreferenceUtils.getUser();
		if (user == null) {
			loginView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
		} else {
			loginView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			onRefresh();
		}
		return frameLayout;
	}

	private View getEditView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		ImageView edit_btn = new ImageView(mContext);
		edit_btn.setLayoutParams(params);
		edit_btn.setImageResource(R.drawable.ic_edit);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!canEdit.get()) {
					Toast.makeText(mContext, "亲，您刚刚才发了分享",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mEditDialog == null) {
						// Created once and reused; its camera, gallery and commit hooks call back
						// into this fragment.
						mEditDialog = new EditDialog(mContext) {
							@Override
							protected void camera() {
								pickerCamare();
							}

							@Override
							protected void gallery() {
								pickerGallery();
							}

							@Override
							protected void commit(String content, long tag) {
								// Checked again here, so a commit while a post is still pending
								// does nothing.
								if (canEdit.get()) {
									if (TextUtils.isEmpty(content)) {
										Toast.makeText(mContext,
												"亲，分享文字不能不填",
												Toast.LENGTH_SHORT).show();
									} else {
										ResultRegist user = PreferenceUtils
												.getUser();
										// With a picture the fixed file goes to shareMutiple,
										// otherwise shareText sends text only; both pass this
										// fragment, so the reply reaches success or fail.
										if (hasPicture()) {
											canEdit.set(false);
											Toast.makeText(mContext, "发送中...",
													Toast.LENGTH_SHORT).show();
											File file = new File(
													Environment
															.getExternalStorageDirectory(),
													PICTURE_NAME);
											mApi.shareMutiple(user.uid, tag,
													content, file,
													FragmentMyShare.this);
											clean();
										} else {
											Toast.makeText(mContext, "发送中...",
													Toast.LENGTH_SHORT).show();
											canEdit.set(false);
											mApi.shareText(user.uid, tag,
													content, FragmentMyShare.this);
											clean();
										}
										dismiss();
									}
								}
							}
						};
					}

					if (!mEditDialog.isShowing())
						mEditDialog.show();
				}
			}
		});
		return edit_btn;
	}

	/**
	 * button1 opens ActLogin in mode 0 with request 1 and button2 opens it in mode 1 with request
	 * 2; the default case of onActivityResult turns these back into login or registration events.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case android.R.id.button1:
				getParentFragment().startActivityForResult(
						ActLogin.getInstance(mContext, 0), 1);
				break;
			case android.R.id.button2:
				getParentFragment().startActivityForResult(
						ActLogin.getInstance(mContext, 1), 2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; a cancelled picker, camera or crop leaves everything
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE:
				// Looks up the file path in the MediaStore DATA column and hands it to the crop
				// screen; a null or empty cursor starts nothing.
				Uri uri = data.getData();
				ContentResolver resolver = mContext.getContentResolver();
				Cursor cursor = resolver
						.query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(ImageColumns.DATA));
					Intent intent = new Intent(mContext, ActPhotoCrop.class);
					intent.putExtra("path", path);
					getParentFragment().startActivityForResult(intent,
							REQUEST_CODE_ACT);
				}
				if (cursor != null)
					cursor.close();
				break;
			case REQUEST_CODE_CAMERA:
				// The camera was given this file as EXTRA_OUTPUT in pickerCamare, so its path goes
				// straight to the crop screen.
				File file = new File(Environment.getExternalStorageDirectory(),
						PICTURE_NAME);
				String pathS = file.getAbsolutePath();
				Intent intent = new Intent(mContext, ActPhotoCrop.class);
				intent.putExtra("path", pathS);
				getParentFragment().startActivityForResult(intent,
						REQUEST_CODE_ACT);
				break;
			case REQUEST_CODE_ACT:
				// The preview is set only while the dialog is still open; the bitmap is decoded at
				// full size from the fixed file.
				if (mEditDialog != null && mEditDialog.isShowing()) {
					Options option = new Options();
					option.inJustDecodeBounds = false;
					Bitmap bm_picture = BitmapFactory
							.decodeFile(new File(Environment
									.getExternalStorageDirectory(),
									PICTURE_NAME).getAbsolutePath(), option);
					mEditDialog.setPicture(bm_picture);
				}
				break;
			default:
				// Any other OK request is treated as a login screen result: code 1 counts as
				// login, and any other code, for example 2, counts as registration. Either one
				// then shows the list.
				onEventMainThread(requestCode == 1 ? ApiMethod.API_USER_LOGIN
						: ApiMethod.API_USER_REGIST);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A finished share reloads the list. Login or registration hides the login panel, shows the
	 * list and button, and reloads. Logout reverses this without sending a request.
	 */
	public void onEventMainThread(ApiMethod api) {
		switch (api) {
		case API_SHARE_TEXT:
		case API_SHARE_MULTIPART:
			onRefresh();
			break;
		case API_USER_LOGIN:
		case API_USER_REGIST:
			loginView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			mExtraListView.setVisibility(View.VISIBLE);
			onRefresh();
			break;
		case API_USER_LOGOUT:
			loginView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			mExtraListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void pickerGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				Media.EXTERNAL_CONTENT_URI);
		getParentFragment().startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}

	private void pickerCamare() {
		// The file is created if it is absent, and its URI is passed as EXTRA_OUTPUT so the camera
		// writes the image there; if creation throws, the camera still starts, only without an
		// output target.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					PICTURE_NAME);
			if (!file.exists())
				file.createNewFile();
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		getParentFragment().startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	public void success(ApiMethod api, RespBaseModel response) {
		// Stops the matching spinner, chosen by mPage, before the response is inspected.
		resetListView();
		// An auth failure switches to the login panel, but status is still checked below.
		if (!response.isAuthOK()) {
			Toast.makeText(mContext, "登陆口令失效了，请重新登陆。", Toast.LENGTH_SHORT)
					.show();
			loginView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			mExtraListView.setVisibility(View.GONE);
		}
		if (response.status == 0)
			switch (api) {
			case API_SHARE_TEXT:
			case API_SHARE_MULTIPART:
				canEdit.set(true);
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(api);
				break;
			case API_MY_SHARE:
				ResultShareRoom[] results = (ResultShareRoom[]) response.results;
				// mPage was already incremented when sent: refresh sends page 1 and leaves mPage
				// at 2, so the data is replaced; the next load sends 2, leaves 3, and appends.
				if (mPage <= 2) {
					mAdapter.setData(results);
				} else {
					mAdapter.add(results);
				}
				final int count = mAdapter.getCount();
				if (count == 0) {
					mExtraListView.getEmptyView().setBackgroundResource(
							R.drawable.grid_cell_background);
					mExtraListView.showEmpty("亲，您还没有发表过任何分享");
				} else {
					mExtraListView.disableEmpty();
				}
				// For example, 20 items against a total of 35 keeps load-more on, while 35 of 35
				// turns it off.
				mListView.setPullLoadEnable(!(count >= response.total));
				break;
			default:
				break;
			}
		else if (api == ApiMethod.API_SHARE_TEXT || api == ApiMethod.API_SHARE_MULTIPART)
			canEdit.set(true); // a share the server refused may be sent again
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		// A failed share re-enables posting.
		switch (api) {
		case API_SHARE_TEXT:
		case API_SHARE_MULTIPART:
			canEdit.set(true);
			break;
		default:
			break;
		}
		resetListView();
		// A failed page is asked for again by the next load.
		if (api == ApiMethod.API_MY_SHARE)
			mPage--;
		// Retry is shown for every failed request, share posts included.
		mExtraListView.showRetry();
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Rows with id -1 are ignored; otherwise the id is used as the adapter index and
			// checked against count before the item is fetched.
			if (id != -1) {
				final int count = mAdapter.getCount();
				if (count < 1)
					return;
				if (count <= id)
					return;
				startActivity(ActShareDetail.getInstance(mContext,
						(ResultShareRoom) mAdapter.getItem((int) id), false));
			}
		}
	};

	private void resetListView() {
		// Because mPage has already moved past the requested page, a value of at most 2 means page
		// one was asked for through a pull-down refresh.
		if (mPage <= 2) {
			mListView.stopRefresh();
		} else {
			mListView.stopLoadMore();
		}
		mExtraListView.setProgressBar(false);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes onLoadMore send the first page and replace the list.
		mPage = 1;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		ResultRegist user = PreferenceUtils.getUser();
		// Sends the current page, then advances mPage; with no saved user no request is sent, so
		// no spinner is stopped.
		if (user != null)
			mApi.myShare(mPage++, mPSize, mMinId, mMaxId, user.uid, this);
	}
}
