/*
 * One supply brand category row, holding only the common letter-grouped fields of EntityType.
 */
package com.evdevel.petsay.db.model;

/**
 * ts_pet_used_brand_type表的一行
 */
public class EntityPetUsedBrandType extends EntityType {

	public EntityPetUsedBrandType(int id, int pid, int sort, String title, String pinyinFull, String pinyinFirst,
			String fileName, String ext, String letter) {
		super(id, pid, sort, title, pinyinFull, pinyinFirst, fileName, ext, letter);
	}
}
