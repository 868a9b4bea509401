/*
 * Displays one sickness record as swipeable tabs, with one page per section of text. onCreate
 * reads the record from the launching Intent and fills two parallel lists. A fixed
 * basic-information page comes first, followed by one page for each non-empty optional text field,
 * in the order checked below. SicknessAdapter serves those lists to a ViewPager, which is then
 * bound to a TabPageIndicator. If the extra is missing, no pages are set up at all.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物疾病详情
 */
public class PetSicknessDetailActivity extends BaseAct {
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Titles and contents are parallel: index i of one matches index i of the other, because every
	 * branch adds to both together, and SicknessAdapter relies on that.
	 */
	List<String> mTitleList = new ArrayList<String>();
	List<String> mContentList = new ArrayList<String>();
	/**
	 * Extra key written by FragmentPetSicknessTree.success and read back in onCreate.
	 */
	public static final String SICKNESS_TAG = "sickness_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls here and in initActionbar.
		setContentView(R.layout.activity_pet_common_detail);
		((TextView) findViewById(R.id.actionbar_title)).setText("疾病详情");
		initActionbar();

		// A missing or null extra skips the whole block, so the screen keeps only its action bar
		// and the pager never gets an adapter.
		ResultPetSicknessType mItem = getIntent().getParcelableExtra(SICKNESS_TAG);
		if (mItem != null) {
			// 基本信息
			mTitleList.add("基本信息");
			// The basic page joins three labeled values with <br/> tags and substitutes an empty
			// string for any null or empty field; with no English name, that entry reads
			// 疾病英文名称<br/><br/><br/>.
			StringBuilder mInfo = new StringBuilder();
			mInfo.append("疾病名称").append("<br/>").append((!TextUtils.isEmpty(mItem.title) ? mItem.title : ""))
					.append("<br/>").append("<br/>");
			mInfo.append("疾病英文名称").append("<br/>").append((!TextUtils.isEmpty(mItem.title_en) ? mItem.title_en : ""))
					.append("<br/>").append("<br/>");
			mInfo.append("症状关键词").append("<br/>")
					.append((!TextUtils.isEmpty(mItem.keyword_str_zz_zheng_zhuang) ? mItem.keyword_str_zz_zheng_zhuang : ""))
					.append("<br/>").append("<br/>");
			mContentList.add(mInfo.toString());

			// From here each optional field adds a page only when TextUtils.isEmpty is false, so
			// null and empty strings are both skipped; with only jj_jian_jie and zl_zhi_liao
			// filled, the tabs are 基本信息, 简介, 治疗.
			if (!TextUtils.isEmpty(mItem.jj_jian_jie)) {
				mTitleList.add("简介");
				mContentList.add(mItem.jj_jian_jie);
			}
			if (!TextUtils.isEmpty(mItem.by_bing_yin)) {
				mTitleList.add("病因");
				mContentList.add(mItem.by_bing_yin);
			}
			if (!TextUtils.isEmpty(mItem.zz_zheng_zhuang)) {
				mTitleList.add("症状");
				mContentList.add(mItem.zz_zheng_zhuang);
			}
			if (!TextUtils.isEmpty(mItem.zd_zhen_duan)) {
				mTitleList.add("诊断");
				mContentList.add(mItem.zd_zhen_duan);
			}
			if (!TextUtils.isEmpty(mItem.zl_zhi_liao)) {
				mTitleList.add("治疗");
				mContentList.add(mItem.zl_zhi_liao);
			}
			if (!TextUtils.isEmpty(mItem.yy_yuan_yin)) {
				mTitleList.add("原因");
				mContentList.add(mItem.yy_yuan_yin);
			}
			if (!TextUtils.isEmpty(mItem.fbjl_fa_bing_ji_li)) {
				mTitleList.add("发病机理");
				mContentList.add(mItem.fbjl_fa_bing_ji_li);
			}
			if (!TextUtils.isEmpty(mItem.jbzd_jian_bie_zhen_duan)) {
				mTitleList.add("鉴别诊断");
				mContentList.add(mItem.jbzd_jian_bie_zhen_duan);
			}
			if (!TextUtils.isEmpty(mItem.zlyyh_zhi_liao_yu_yu_hou)) {
				mTitleList.add("治疗与预后");
				mContentList.add(mItem.zlyyh_zhi_liao_yu_yu_hou);
			}
			if (!TextUtils.isEmpty(mItem.zzyzd_zheng_zhuang_yu_zhen_duan)) {
				mTitleList.add("症状与诊断");
				mContentList.add(mItem.zzyzd_zheng_zhuang_yu_zhen_duan);
			}
			if (!TextUtils.isEmpty(mItem.bl_bing_li)) {
				mTitleList.add("病理");
				mContentList.add(mItem.bl_bing_li);
			}
			if (!TextUtils.isEmpty(mItem.by_bing_yuan)) {
				mTitleList.add("病原");
				mContentList.add(mItem.by_bing_yuan);
			}

			if (!TextUtils.isEmpty(mItem.lxbx_liu_xing_bing_xue)) {
				mTitleList.add("流行病学");
				mContentList.add(mItem.lxbx_liu_xing_bing_xue);
			}
			if (!TextUtils.isEmpty(mItem.sysjy_shi_yan_shi_jian_yan)) {
				mTitleList.add("实验室检验");
				mContentList.add(mItem.sysjy_shi_yan_shi_jian_yan);
			}
			if (!TextUtils.isEmpty(mItem.blbh_bing_li_bian_hua)) {
				mTitleList.add("病理变化");
				mContentList.add(mItem.blbh_bing_li_bian_hua);
			}
			if (!TextUtils.isEmpty(mItem.yf_yu_fang)) {
				mTitleList.add("预防");
				mContentList.add(mItem.yf_yu_fang);
			}

			if (!TextUtils.isEmpty(mItem.pjbh_po_jian_bian_hua)) {
				mTitleList.add("剖检变化");
				mContentList.add(mItem.pjbh_po_jian_bian_hua);
			}
			if (!TextUtils.isEmpty(mItem.shsjlxbx_sheng_huo_shi_ji_liu_xing_bing_xue)) {
				mTitleList.add("生活史及流行病学");
				mContentList.add(mItem.shsjlxbx_sheng_huo_shi_ji_liu_xing_bing_xue);
			}
			if (!TextUtils.isEmpty(mItem.lczz_lin_chuang_zheng_zhuang)) {
				mTitleList.add("临床症状");
				mContentList.add(mItem.lczz_lin_chuang_zheng_zhuang);
			}
			if (!TextUtils.isEmpty(mItem.yh_yu_hou)) {
				mTitleList.add("预后");
				mContentList.add(mItem.yh_yu_hou);
			}

			// The order of these checks is the tab order, and a new field needs its title and
			// content added in the same branch to keep the two lists aligned.
			if (!TextUtils.isEmpty(mItem.zzhzd_zheng_zhuang_he_zhen_duan)) {
				mTitleList.add("症状和诊断");
				mContentList.add(mItem.zzhzd_zheng_zhuang_he_zhen_duan);
			}
			if (!TextUtils.isEmpty(mItem.zlyyf_zhi_liao_yu_yu_fang)) {
				mTitleList.add("治疗与预防");
				mContentList.add(mItem.zlyyf_zhi_liao_yu_yu_fang);
			}
			if (!TextUtils.isEmpty(mItem.fz_fang_zhi)) {
				mTitleList.add("防治");
				mContentList.add(mItem.fz_fang_zhi);
			}

			if (!TextUtils.isEmpty(mItem.zdyd_zhen_duan_yao_dian)) {
				mTitleList.add("诊断要点");
				mContentList.add(mItem.zdyd_zhen_duan_yao_dian);
			}
			if (!TextUtils.isEmpty(mItem.fzff_fang_zhi_fang_fa)) {
				mTitleList.add("防治方法");
				mContentList.add(mItem.fzff_fang_zhi_fang_fa);
			}
			if (!TextUtils.isEmpty(mItem.byjfbjl_bing_yin_ji_fa_bing_ji_li)) {
				mTitleList.add("病因及发病机理");
				mContentList.add(mItem.byjfbjl_bing_yin_ji_fa_bing_ji_li);
			}
			if (!TextUtils.isEmpty(mItem.flyfbjl_fen_lei_yu_fa_bing_ji_li)) {
				mTitleList.add("分类与发病机理");
				mContentList.add(mItem.flyfbjl_fen_lei_yu_fa_bing_ji_li);
			}
			if (!TextUtils.isEmpty(mItem.shhljzl_shu_hou_hu_li_ji_zhi_liao)) {
				mTitleList.add("术后护理及治疗");
				mContentList.add(mItem.shhljzl_shu_hou_hu_li_ji_zhi_liao);
			}
			if (!TextUtils.isEmpty(mItem.shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang)) {
				mTitleList.add("术后护理及注意事项");
				mContentList.add(mItem.shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang);
			}

			// The adapter is created only after both lists are complete, and the pager receives it
			// before the indicator is bound to the pager.
			mAdapter = new SicknessAdapter(getSupportFragmentManager());
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

			mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);
		}
	}

	/**
	 * The back control in the action bar simply finishes the activity.
	 */
	private void initActionbar() {
		findViewById(R.id.actionbar_back_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * getCount comes from the title list and getItem indexes the content list by the same
	 * position, so both lists must stay the same length.
	 */
	class SicknessAdapter extends FragmentPagerAdapter {

		public SicknessAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets only its content string; its title comes separately from
			// getPageTitle.
			return ContentFragment.newInstance(mContentList.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.get(position);
		}

		@Override
		public int getCount() {
			return mTitleList.size();
		}
	}
}
