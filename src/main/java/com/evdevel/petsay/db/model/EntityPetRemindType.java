/*
 * One remind-type row. It has no pinyin or letter fields, so it stands apart from EntityType and
 * the letter pickers.
 */
package com.evdevel.petsay.db.model;

import java.io.Serializable;

/**
 * ts_pet_remind_type表的一行
 */
public class EntityPetRemindType implements Serializable {
	/**
	 * The int arguments are boxed into these Integer fields, so getId and getPid never return null
	 * for a constructed object.
	 */
	private Integer id;
	private Integer pid;
	private int sort;
	private String title;
	private String filename;
	private String ext;

	public EntityPetRemindType(int id, int pid, int sort, String title, String filename, String ext) {
		this.id = id;
		this.pid = pid;
		this.sort = sort;
		this.title = title;
		this.filename = filename;
		this.ext = ext;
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

	public String getFilename() {
		return filename;
	}
}
