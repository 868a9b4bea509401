/*
 * Turns a raw JSON reply into a model object, choosing the target class from the ApiMethod the
 * request used. The single static recover method logs the reply to standard output, then hands it
 * to one shared Gson instance with the class picked by the switch. Several actions share a class,
 * and any action without a case is parsed as the base RespBaseModel.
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
import com.google.gson.Gson;

/**
 * 将Json串转化成Model
 */
public class Json2Model {
    /**
     * One Gson object is reused by every call; Gson keeps no per-call state, so the instance may
     * be shared across threads.
     */
    private static Gson mGson = new Gson();

    /**
     * The api argument must be the action the response came from, since it alone selects the
     * class; a null api makes the enum switch throw NullPointerException, and malformed JSON makes
     * Gson throw JsonSyntaxException.
     */
    public static RespBaseModel recover(ApiMethod api, String response) {
        System.out.println("[Response]=" + response);

        switch (api) {
            case API_USER_REGIST:
            case API_USER_LOGIN:
                return mGson.fromJson(response, RespRegist.class);
            case API_USER_INFO_DETAIL:
                return mGson.fromJson(response, RespUserInfoDetail.class);
            case API_RANK_PERSON:
                return mGson.fromJson(response, RespRankPerson.class);
            // Six actions, including both posting actions, notices and the topic list, share the
            // timeline model RespShareRoom.
            case API_SHARE_ROOM:
            case API_SHARE_TEXT:
            case API_SHARE_MULTIPART:
            case API_MY_SHARE:
            case API_AFFICHE:
            case API_TOPICLIST:
                return mGson.fromJson(response, RespShareRoom.class);
            case API_COMMENT_LIST:
            case API_COMMENT_ADD:
                return mGson.fromJson(response, RespComments.class);
            case API_TOPIC:
                return mGson.fromJson(response, RespTopic.class);
            case API_PET_LIST:
                return mGson.fromJson(response, RespPetList.class);
            // Adding and editing a pet both reply with the RespAddPet shape.
            case API_PET_ADD:
            case API_PET_EDIT:
                return mGson.fromJson(response, RespAddPet.class);
            case API_RANK_PET:
                return mGson.fromJson(response, RespRankPet.class);
            case API_PET_REMIND_LIST:
                return mGson.fromJson(response, RespRemindList.class);
            case API_TIME_GET_CURRENT_TIME:
                return mGson.fromJson(response, RespTimeGetCurrentTime.class);
            case API_PHONEINFO:
                return mGson.fromJson(response, RespPhoneInfo.class);
            case API_FEEDBACK_ADD:
                return mGson.fromJson(response, RespFeedbackAdd.class);
            case API_FEEDBACK_LIST:
                return mGson.fromJson(response, RespFeedbackList.class);
            case API_PET_SICKNESS_TYPE_DETAIL:
                return mGson.fromJson(response, RespPetSicknessType.class);
            case API_PET_SICKNESS_SYMPTOM_SEARCH:
                return mGson.fromJson(response, RespPetSicknessSymptomSearch.class);
            case API_VERSION_CHECK_VERSION:
                return mGson.fromJson(response, RespVersion.class);
            case LBS_SEARCH:
                return mGson.fromJson(response, RespLBSDetail.class);
            // Reached by six actions: API_USER_LOGOUT, API_USER_INFO_BASE, API_AGREE,
            // API_PET_STAT_GET_ONE, API_PET_REMIND_HANDLE and API_USER_COMMON; any fields beyond
            // those of RespBaseModel are dropped.
            default:
                return mGson.fromJson(response, RespBaseModel.class);
        }
    }
}
