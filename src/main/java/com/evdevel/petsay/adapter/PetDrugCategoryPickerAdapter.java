/*
 * Letter-grouped picker for drug categories. It adds nothing to LetterPickerAdapter beyond fixing
 * the item type to EntityPetDrugType.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;

import com.evdevel.petsay.db.model.EntityPetDrugType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 药品选择：按首字母分组的药品分类
 */
public class PetDrugCategoryPickerAdapter extends LetterPickerAdapter<EntityPetDrugType> {

    public PetDrugCategoryPickerAdapter(Context context, LinkedHashMap<String, ArrayList<EntityPetDrugType>> data) {
        super(context, data);
    }
}
