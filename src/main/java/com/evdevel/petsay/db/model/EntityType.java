/*
 * Shared row model for the letter-grouped type tables. LetterPickerAdapter groups these rows and
 * displays getTitle. Serializable lets whole rows travel in Intents or Bundles.
 */
package com.evdevel.petsay.db.model;

import java.io.Serializable;

/**
 * 按字母分组的类型表的一行：ts_pet_type、ts_pet_drug_type、ts_pet_used_brand_type、
 * ts_pet_sickness_type、ts_pet_sickness_symptom_type
 */
public class EntityType implements Serializable {
	/**
	 * id and pid are boxed from the constructor's ints, so they are never null after construction.
	 */
	private Integer id;
	private Integer pid;
	private int sort;
	private String title;
	private String pinyinFull;
	private String pinyinFirst;
	private String fileName;
	private String ext;
	private String letter;

	/**
	 * The arguments are stored in declaration order. letter is kept as the row's group letter.
	 */
	public EntityType(int id, int pid, int sort, String title, String pinyinFull, String pinyinFirst,
			String fileName, String ext, String letter) {
		this.id = id;
		this.pid = pid;
		this.sort = sort;
		this.title = title;
		this.pinyinFull = pinyinFull;
		this.pinyinFirst = pinyinFirst;
		this.fileName = fileName;
		this.ext = ext;
		this.letter = letter;
	}

	public Integer getId() {
		return id;
	}

	public Integer getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}
}
