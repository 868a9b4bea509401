package com.evdevel.petsay.db.model;

import java.io.Serializable;

/**
 * ts_pet_type表的一行
 */
public class EntityPetType implements Serializable {
	private Integer id;
	private Integer pid;
	private int sort;
	private int size;
	private String title;
	private String pinyinFull;
	private String pinyinFirst;
	private String fileName;
	private String ext;
	private String letter;

	public EntityPetType(int id, int pid, int sort, int size, String title, String pinyinFull,
			String pinyinFirst, String fileName, String ext, String letter) {
		this.id = id;
		this.pid = pid;
		this.sort = sort;
		this.size = size;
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
