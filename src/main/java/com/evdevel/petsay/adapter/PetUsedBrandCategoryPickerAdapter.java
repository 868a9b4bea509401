/*
 * Letter-grouped picker for supply brand categories. It only fixes LetterPickerAdapter's item type
 * to EntityPetUsedBrandType and passes the map through.
 */
package com.evdevel.petsay.adapter;

import android.content.Context;

import com.evdevel.petsay.db.model.EntityPetUsedBrandType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 用品品牌选择：按首字母分组的品牌分类
 */
public class PetUsedBrandCategoryPickerAdapter extends LetterPickerAdapter<EntityPetUsedBrandType> {

    public PetUsedBrandCategoryPickerAdapter(Context context, LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> data) {
        super(context, data);
    }
}
