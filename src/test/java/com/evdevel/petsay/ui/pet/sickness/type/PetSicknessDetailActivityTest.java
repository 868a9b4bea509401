/*
 * Robolectric tests for which tabs PetSicknessDetailActivity builds. open makes the sickness from
 * JSON with Gson and puts it in the intent. It then round-trips the intent through a Parcel before
 * starting the activity, so the screen reads an unmarshalled copy and not the test's own object.
 * The assertions read the indicator's tab titles and a page's text through SicknessJobsTest.page.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevel.petsay.TestHost.texts;
import static com.evdevel.petsay.ui.SicknessJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Which tabs the sickness detail shows, for a sickness as it crosses to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PetSicknessDetailActivityTest {

    @Test
    public void withoutOptionalTextsOnlyTheBasicTabShowsWithEmptyValues() {
        // Gson's fromJson(String) reads leniently, so unquoted keys and single-quoted strings are
        // accepted. Fields that aren't given stay at their defaults.
        PetSicknessDetailActivity detail = open("{pet_sickness_type_id: 9, title: '咳嗽症', title_en: ''}");
        assertEquals("基本信息\n", texts(detail.findViewById(R.id.indicator)));
        // Empty and missing values still get their label followed by a blank line. Here title_en
        // is empty and the keywords aren't given at all.
        assertEquals("疾病名称\n咳嗽症\n\n疾病英文名称\n\n\n症状关键词\n\n\n", page(detail, 0));

        // With no extra at all, the pager gets no adapter and only the screen title is left.
        detail = open(null);
        assertNull(((ViewPager) detail.findViewById(R.id.pager)).getAdapter());
        assertEquals("疾病详情\n", texts(detail.getWindow().getDecorView()));
    }

    @Test
    public void eachNonEmptyTextAddsItsTabInTheScreensOrder() {
        // zz_zheng_zhuang is empty, so it adds no tab.
        PetSicknessDetailActivity detail = open("{title: 'X', yf_yu_fang: '隔离', zz_zheng_zhuang: '', "
                + "by_bing_yuan: '病毒<br/>细菌', jj_jian_jie: '简', shhljzysx_shu_hou_hu_li_ji_zhu_yi_shi_xiang: '静养'}");
        // The tabs follow the screen's fixed order (intro, pathogen, prevention, aftercare), not
        // the order of the fields in the JSON.
        assertEquals("基本信息\n简介\n病原\n预防\n术后护理及注意事项\n", texts(detail.findViewById(R.id.indicator)));
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 is the 病原 tab, and its <br/> comes out as a line break.
        assertEquals("病毒\n细菌", page(detail, 2));
    }

    /** The detail screen started with the sickness (JSON as the server gives it), parcelled as on a device. */
    private static PetSicknessDetailActivity open(String json) {
        Intent intent = new Intent(PetSayApplication.mAppContext, PetSicknessDetailActivity.class);
        if (json != null) {
            intent.putExtra(PetSicknessDetailActivity.SICKNESS_TAG, new Gson().fromJson(json, ResultPetSicknessType.class));
        }
        // Writing the intent out and reading it back forces its extras through a real marshal and
        // unmarshal.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // Unparcelling the extras needs the app's class loader to recreate the model class.
        intent.setExtrasClassLoader(ResultPetSicknessType.class.getClassLoader());
        return Robolectric.buildActivity(PetSicknessDetailActivity.class, intent).setup().get();
    }
}
