/*
 * Checks how Json2Model.recover picks a response class for each ApiMethod. The test maps the
 * constants that have their own model, then walks every value of the enum and parses the same
 * minimal body into each. Any constant missing from the map is expected to come back as a plain
 * RespBaseModel, so a newly added constant passes only if it really falls back to the base model.
 */
package com.evdevel.petsay.api;

import com.evdevel.petsay.model.RespAddPet;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.RespComments;
import com.evdevel.petsay.model.RespFeedbackAdd;
import com.evdevel.petsay.model.RespFeedbackList;
import com.evdevel.petsay.model.RespLBSDetail;
import com.evdevel.petsay.model.RespPetList;
import com.evdevel.petsay.model.RespPetSicknessSymptomSearch;
import com.evdevel.petsay.model.RespPetSicknessType;
import com.evdevel.petsay.model.RespPhoneInfo;
import com.evdevel.petsay.model.RespRankPerson;
import com.evdevel.petsay.model.RespRankPet;
import com.evdevel.petsay.model.RespRegist;
import com.evdevel.petsay.model.RespRemindList;
import com.evdevel.petsay.model.RespShareRoom;
import com.evdevel.petsay.model.RespTimeGetCurrentTime;
import com.evdevel.petsay.model.RespTopic;
import com.evdevel.petsay.model.RespUserInfoDetail;
import com.evdevel.petsay.model.RespVersion;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class Json2ModelTest {

    @Test
    public void eachApiMethodGetsItsModelAndTheRestTheBaseModel() {
        // Expected class per constant; only constants with their own model go in, and every other
        // constant means RespBaseModel.
        Map<ApiMethod, Class<?>> models = new HashMap<>();
        models.put(ApiMethod.API_USER_REGIST, RespRegist.class);
        models.put(ApiMethod.API_USER_LOGIN, RespRegist.class);
        models.put(ApiMethod.API_USER_INFO_DETAIL, RespUserInfoDetail.class);
        models.put(ApiMethod.API_RANK_PERSON, RespRankPerson.class);
        // These six feed-style calls all share the RespShareRoom model, so one loop registers
        // them.
        for (ApiMethod feed : new ApiMethod[]{ApiMethod.API_SHARE_ROOM, ApiMethod.API_SHARE_TEXT,
                ApiMethod.API_SHARE_MULTIPART, ApiMethod.API_MY_SHARE, ApiMethod.API_AFFICHE,
                ApiMethod.API_TOPICLIST}) {
            models.put(feed, RespShareRoom.class);
        }
        models.put(ApiMethod.API_COMMENT_LIST, RespComments.class);
        models.put(ApiMethod.API_COMMENT_ADD, RespComments.class);
        models.put(ApiMethod.API_TOPIC, RespTopic.class);
        models.put(ApiMethod.API_PET_LIST, RespPetList.class);
        models.put(ApiMethod.API_PET_ADD, RespAddPet.class);
        models.put(ApiMethod.API_PET_EDIT, RespAddPet.class);
        models.put(ApiMethod.API_RANK_PET, RespRankPet.class);
        models.put(ApiMethod.API_PET_REMIND_LIST, RespRemindList.class);
        models.put(ApiMethod.API_TIME_GET_CURRENT_TIME, RespTimeGetCurrentTime.class);
        models.put(ApiMethod.API_PHONEINFO, RespPhoneInfo.class);
        models.put(ApiMethod.API_FEEDBACK_ADD, RespFeedbackAdd.class);
        models.put(ApiMethod.API_FEEDBACK_LIST, RespFeedbackList.class);
        models.put(ApiMethod.API_PET_SICKNESS_TYPE_DETAIL, RespPetSicknessType.class);
        models.put(ApiMethod.API_PET_SICKNESS_SYMPTOM_SEARCH, RespPetSicknessSymptomSearch.class);
        models.put(ApiMethod.API_VERSION_CHECK_VERSION, RespVersion.class);
        models.put(ApiMethod.LBS_SEARCH, RespLBSDetail.class);

        // values() covers every constant, including ones added later, so none can slip past the
        // check.
        for (ApiMethod api : ApiMethod.values()) {
            // Example: API_PET_EDIT is in the map and expects RespAddPet, while a constant that
            // was never put in expects RespBaseModel.
            Class<?> expected = models.containsKey(api) ? models.get(api) : RespBaseModel.class;
            // The body carries only a status field, so the check is on which class recover builds
            // and not on the fields it fills; the constant's name labels the failure.
            assertEquals(api.name(), expected, Json2Model.recover(api, "{\"status\":0}").getClass());
        }
    }
}
