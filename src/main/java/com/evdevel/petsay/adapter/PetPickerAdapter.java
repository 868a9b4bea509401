/*
 * Letter-grouped picker for pet breeds. All grouping and display come from LetterPickerAdapter
 * with EntityPetType items.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;

import com.evdevel.petsay.db.model.EntityPetType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 品种选择：按首字母分组的宠物品种
 */
public class PetPickerAdapter extends LetterPickerAdapter<EntityPetType> {

    public PetPickerAdapter(Context context, LinkedHashMap<String, ArrayList<EntityPetType>> data) {
        super(context, data);
    }
}
