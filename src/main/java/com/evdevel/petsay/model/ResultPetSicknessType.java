/*
 * Describes one pet sickness entry and carries it through Android Parcels: ids, a sort value,
 * titles, pinyin strings, a letter, a file name and extension, and many free-text sections.
 * writeToParcel and the public Parcel constructor mirror each other field by field, and CREATOR
 * wraps that constructor so single items and arrays can be unparcelled. The only constructor takes
 * a Parcel, so an instance cannot be made with new and no arguments.
 */
package com.evdevel.petsay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultPetSicknessType implements Parcelable {

	/**
	 * Only pet_sickness_type_id and pid are longs and only sort is an int; every other field is a
	 * String.
	 */
	public long pet_sickness_type_id;
	public String title;
	public String title_en;
	public String pinyin_full;
	public String pinyin_first;
	public String letter;
	public long pid;
	public int sort;
	public String file_name;
	public String ext;
	/**
	 * From here to the end every field is a free-text String that this class stores and parcels
	 * without parsing or checking.
	 */
	public String keyword_zz_zheng_zhuang;
	public String keyword_str_zz_zheng_zhuang;
	public String jj_jian_jie;
	public String by_bing_yin;
	public String zz_zheng_zhuang;
	public String zd_zhen_duan;
	public String zl_zhi_liao;
	public String yy_yuan_yin;
	public String fbjl_fa_bing_ji_li;
	public String jbzd_jian_bie_zhen_duan;
	public String zlyyh_zhi_liao_yu_yu_hou;
	public String zzyzd_zheng_zhuang_yu_zhen_duan;
	public String bl_bing_li;
	public String by_bing_yuan;
	public String lxbx_liu_xing_bing_xue;
	public String sysjy_shi_yan_shi_jian_yan;
	public String blbh_bing_li_bian_hua;
	public String yf_yu_fang;
	public String pjbh_po_jian_bian_hua;
	public String shsjlxbx_sheng_huo_shi_ji_liu_xing_bing_xue;
	public String lczz_lin_chuang_zheng_zhuang;
	public String yh_yu_hou;
	public String zzhzd_zheng_zhuang_he_zhen_duan;
	public String zlyyf_zhi_liao_yu_yu_fang;
	public String fz_fang_zhi;
	public String zdyd_zhen_duan_yao_dian;
	public String fzff_fang_zhi_fang_fa;
	public String byjfbjl_bing_yin_ji_fa_bing_ji_li;
	public String flyfbjl_fen_lei_yu_fa_bing_ji_li;
	public String shhljzl_shu_hou_hu_li_ji_zhi_liao;
	public String shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang;

	/**
	 * Returns 0 because no field carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel layout: one long, five strings, one long, one int, then 33
		// strings, 41 values in all.
		dest.writeLong(this.pet_sickness_type_id);
		dest.writeString(this.title);
		dest.writeString(this.title_en);
		dest.writeString(this.pinyin_full);
		dest.writeString(this.pinyin_first);
		dest.writeString(this.letter);
		dest.writeLong(this.pid);
		dest.writeInt(this.sort);
		// file_name and ext go before the keyword and text sections, matching declaration order,
		// and the constructor reads them at the same point.
		dest.writeString(this.file_name);
		dest.writeString(this.ext);
		dest.writeString(this.keyword_zz_zheng_zhuang);
		dest.writeString(this.keyword_str_zz_zheng_zhuang);
		dest.writeString(this.jj_jian_jie);
		dest.writeString(this.by_bing_yin);
		dest.writeString(this.zz_zheng_zhuang);
		dest.writeString(this.zd_zhen_duan);
		dest.writeString(this.zl_zhi_liao);
		dest.writeString(this.yy_yuan_yin);
		dest.writeString(this.fbjl_fa_bing_ji_li);
		dest.writeString(this.jbzd_jian_bie_zhen_duan);
		dest.writeString(this.zlyyh_zhi_liao_yu_yu_hou);
		dest.writeString(this.zzyzd_zheng_zhuang_yu_zhen_duan);
		dest.writeString(this.bl_bing_li);
		dest.writeString(this.by_bing_yuan);
		dest.writeString(this.lxbx_liu_xing_bing_xue);
		dest.writeString(this.sysjy_shi_yan_shi_jian_yan);
		dest.writeString(this.blbh_bing_li_bian_hua);
		dest.writeString(this.yf_yu_fang);
		dest.writeString(this.pjbh_po_jian_bian_hua);
		dest.writeString(this.shsjlxbx_sheng_huo_shi_ji_liu_xing_bing_xue);
		dest.writeString(this.lczz_lin_chuang_zheng_zhuang);
		dest.writeString(this.yh_yu_hou);
		dest.writeString(this.zzhzd_zheng_zhuang_he_zhen_duan);
		dest.writeString(this.zlyyf_zhi_liao_yu_yu_fang);
		dest.writeString(this.fz_fang_zhi);
		dest.writeString(this.zdyd_zhen_duan_yao_dian);
		dest.writeString(this.fzff_fang_zhi_fang_fa);
		dest.writeString(this.byjfbjl_bing_yin_ji_fa_bing_ji_li);
		dest.writeString(this.flyfbjl_fen_lei_yu_fa_bing_ji_li);
		dest.writeString(this.shhljzl_shu_hou_hu_li_ji_zhi_liao);
		dest.writeString(this.shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang);
	}

	/**
	 * Must read in exactly the write order; a skipped or swapped read shifts the value of every
	 * later field into the wrong one.
	 */
	public ResultPetSicknessType(Parcel source) {
		this.pet_sickness_type_id = source.readLong();
		this.title = source.readString();
		this.title_en = source.readString();
		this.pinyin_full = source.readString();
		this.pinyin_first = source.readString();
		this.letter = source.readString();
		// pid and sort are read with readLong and readInt, matching the writeLong and writeInt
		// calls on the write side.
		this.pid = source.readLong();
		this.sort = source.readInt();
		this.file_name = source.readString();
		this.ext = source.readString();
		// The remaining 33 strings are read in the same sequence writeToParcel uses, ending with
		// shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang.
		this.keyword_zz_zheng_zhuang = source.readString();
		this.keyword_str_zz_zheng_zhuang = source.readString();
		this.jj_jian_jie = source.readString();
		this.by_bing_yin = source.readString();
		this.zz_zheng_zhuang = source.readString();
		this.zd_zhen_duan = source.readString();
		this.zl_zhi_liao = source.readString();
		this.yy_yuan_yin = source.readString();
		this.fbjl_fa_bing_ji_li = source.readString();
		this.jbzd_jian_bie_zhen_duan = source.readString();
		this.zlyyh_zhi_liao_yu_yu_hou = source.readString();
		this.zzyzd_zheng_zhuang_yu_zhen_duan = source.readString();
		this.bl_bing_li = source.readString();
		this.by_bing_yuan = source.readString();
		this.lxbx_liu_xing_bing_xue = source.readString();
		this.sysjy_shi_yan_shi_jian_yan = source.readString();
		this.blbh_bing_li_bian_hua = source.readString();
		this.yf_yu_fang = source.readString();
		this.pjbh_po_jian_bian_hua = source.readString();
		this.shsjlxbx_sheng_huo_shi_ji_liu_xing_bing_xue = source.readString();
		this.lczz_lin_chuang_zheng_zhuang = source.readString();
		this.yh_yu_hou = source.readString();
		this.zzhzd_zheng_zhuang_he_zhen_duan = source.readString();
		this.zlyyf_zhi_liao_yu_yu_fang = source.readString();
		this.fz_fang_zhi = source.readString();
		this.zdyd_zhen_duan_yao_dian = source.readString();
		this.fzff_fang_zhi_fang_fa = source.readString();
		this.byjfbjl_bing_yin_ji_fa_bing_ji_li = source.readString();
		this.flyfbjl_fen_lei_yu_fa_bing_ji_li = source.readString();
		this.shhljzl_shu_hou_hu_li_ji_zhi_liao = source.readString();
		this.shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang = source.readString();
	}

	/**
	 * The framework looks up this static field by the name CREATOR; newArray lets it allocate a
	 * typed ResultPetSicknessType array before filling it.
	 */
	public static final Parcelable.Creator<ResultPetSicknessType> CREATOR = new Parcelable.Creator<ResultPetSicknessType>() {

		@Override
		public ResultPetSicknessType[] newArray(int size) {
			return new ResultPetSicknessType[size];
		}

		@Override
		public ResultPetSicknessType createFromParcel(Parcel source) {
			return new ResultPetSicknessType(source);
		}
	};
}
