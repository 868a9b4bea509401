/*
 * Shows the locally stored sickness categories as a tree and opens a detail screen for a tapped
 * leaf. onCreateView sets up the views and starts a background load from PetSicknessTypeDao. When
 * the load finishes, every category row is flattened into FileBean items and handed to
 * SimpleTreeAdapter. Tapping a leaf shows the shared progress dialog and asks ApiServer for its
 * detail, with this fragment as the callback. success or fail then dismisses that dialog and
 * either launches PetSicknessDetailActivity or shows a toast.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.PetSicknessTypeDao;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.ui.BaseFragment;
import com.evdevel.petsay.ui.widget.tree.FileBean;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.ui.widget.tree.SimpleTreeAdapter;
import com.evdevel.petsay.ui.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 宠物疾病分类浏览
 */
public class FragmentPetSicknessTree extends BaseFragment {
	private ListView mTreeList;
	private Context mContext;
	private ProgressDialog mProgressDlg;
	private ProgressBar mProgress;
	private ApiServer mApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater's context is kept for the dialog, the API singleton, the toast and the
		// detail Intent, so it must be set before initDatas runs.
		mContext = inflater.getContext();
		mApi = ApiServer.getInstance(mContext);
		View view = inflater.inflate(R.layout.act_tree, null);
		mProgressDlg = new ProgressDialog(mContext);
		mProgressDlg.setMessage("加载中...");
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mTreeList = (ListView) view.findViewById(R.id.id_tree);
		initDatas();
		return view;
	}

	private void initDatas() {
		// The DAO read runs off the main thread in doInBackground, and onPostExecute builds the
		// adapter back on the UI thread because it touches views.
		AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<EntityPetSicknessType>>> task = new AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<EntityPetSicknessType>>>() {
			@Override
			protected LinkedHashMap<String, ArrayList<EntityPetSicknessType>> doInBackground(Void... params) {
				return new PetSicknessTypeDao().getAll();
			}

			@Override
			protected void onPostExecute(LinkedHashMap<String, ArrayList<EntityPetSicknessType>> result) {
				// A null result or a detached fragment stops here, which leaves the list hidden
				// and the progress bar spinning.
				if (result == null || isDetached())
					return;
				List<FileBean> mDatas = new ArrayList<FileBean>();
				int size = 0;
				if (result != null)
					size = result.size();
				String[] keys = new String[result.size()];
				// Groups are walked in the map's insertion order, and each entity becomes one flat
				// FileBean of id, parent id and title; two groups of 3 and 1 entities yield 4
				// beans in that order.
				for (int i = 0; i < size; i++) {
					result.keySet().toArray(keys);
					int size_child = result.get(keys[i]).size();
					for (int j = 0; j < size_child; j++) {
						EntityPetSicknessType entity = result.get(keys[i]).get(j);
						mDatas.add(new FileBean(entity.getId().intValue(), entity.getPid().intValue(),
								entity.getTitle()));
					}
				}

				// If the adapter constructor throws IllegalAccessException, the trace is printed
				// and the list stays hidden behind the progress bar.
				try {
					final SimpleTreeAdapter<FileBean> mAdapter = new SimpleTreeAdapter<FileBean>(mTreeList, mContext,
							mDatas, 0);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							// Only leaf categories load a detail. The dialog stays up until
							// success() or fail() dismisses it.
							if (node.isLeaf()) {
								mProgressDlg.show();
								mApi.PetSicknessTypeDetail(node.getId(), FragmentPetSicknessTree.this);
							}
						}
					});
					mTreeList.setAdapter(mAdapter);
					mTreeList.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	@Override
	public void success(ApiMethod api, RespBaseModel respBaseModel) {
		if (mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}

		// The payload is cast to ResultPetSicknessType and passed whole as a Parcelable extra
		// under SICKNESS_TAG, which the detail activity reads back.
		ResultPetSicknessType mItem = (ResultPetSicknessType) respBaseModel.results;

		Intent intent = new Intent(mContext, PetSicknessDetailActivity.class);
		intent.putExtra(PetSicknessDetailActivity.SICKNESS_TAG, mItem);
		mContext.startActivity(intent);
	}

	@Override
	public void fail(ApiMethod api, VolleyError error) {
		if (mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		Toast.makeText(mContext, "获取疾病详情失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
