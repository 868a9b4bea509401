/*
 * Letter-grouped picker for sickness categories. It only fixes LetterPickerAdapter's item type to
 * EntityPetSicknessType and passes the map through.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;

import com.evdevel.petsay.db.model.EntityPetSicknessType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 疾病选择：按首字母分组的疾病分类
 */
public class PetSicknessCategoryPickerAdapter extends LetterPickerAdapter<EntityPetSicknessType> {

    public PetSicknessCategoryPickerAdapter(Context context, LinkedHashMap<String, ArrayList<EntityPetSicknessType>> data) {
        super(context, data);
    }
}
