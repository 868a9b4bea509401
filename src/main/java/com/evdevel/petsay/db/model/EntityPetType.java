/*
 * One pet breed row: the common EntityType fields plus a size value given at construction.
 */
package com.evdevel.petsay.db.model;

/**
 * ts_pet_type表的一行
 */
public class EntityPetType extends EntityType {
	private int size;

	public EntityPetType(int id, int pid, int sort, int size, String title, String pinyinFull,
			String pinyinFirst, String fileName, String ext, String letter) {
		super(id, pid, sort, title, pinyinFull, pinyinFirst, fileName, ext, letter);
		this.size = size;
	}
}
