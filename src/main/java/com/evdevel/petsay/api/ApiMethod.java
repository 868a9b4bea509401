/*
 * Names each server action the app calls and pairs it with a relative request fragment, read back
 * through getValue. Most fragments are query strings beginning with "?app=api" that pick a module
 * and an action, while API_USER_COMMON uses c and action keys instead, LBS_SEARCH is a path and
 * API_USER_LOGOUT is a bare word. Json2Model switches on these constants to choose the model class
 * a reply is parsed into, so a new constant needs a case there or its reply is parsed as
 * RespBaseModel.
 */
package com.evdevel.petsay.api;

/**
 * 用于定义网络传输对应各Action的常量
 */
public enum ApiMethod {

    // ////////////
    //
    // ||Petsay||
    //
    // ////////////

    API_USER_LOGOUT("logout"),// 退出登录
    API_USER_REGIST("?app=api&mod=oauth&act=register"),// 注册
    /**
     * API_USER_LOGIN shares this line with API_USER_INFO_BASE, and the trailing comment belongs to
     * the latter; Json2Model parses login replies with the same class as register replies.
     */
    API_USER_LOGIN("?app=api&mod=oauth&act=login"), API_USER_INFO_BASE(
            "?app=api&mod=user&act=ShowBasic"), // 获取user基本信息

    API_USER_INFO_DETAIL("?app=api&mod=user&act=ShowDetail"), // 获取user详细信息

    API_RANK_PERSON("?app=api&mod=User&act=LastWeekTopList"), // 获取用户排行榜
    API_SHARE_ROOM("?app=api&mod=WeiboStatuses&act=public_timeline"), // 获取分享空间
    API_COMMENT_LIST(
            "?app=api&mod=WeiboStatuses&act=comments"),
    API_SHARE_TEXT(
            "?app=api&mod=WeiboStatuses&act=update"),
    API_SHARE_MULTIPART(
            "?app=api&mod=WeiboStatuses&act=upload"),
    API_COMMENT_ADD(
            "?app=api&mod=WeiboStatuses&act=add_comment"),
    API_AGREE(
            "?app=api&mod=WeiboStatuses&act=add_digg"),
    API_MY_SHARE(
            "?app=api&mod=WeiboStatuses&act=user_timeline"),
    API_AFFICHE(
            "?app=api&mod=notice&act=list_new"),
    API_TOPIC(
            "?app=api&mod=topic&act=topic_list"),//话题列表
    API_TOPICLIST(
            "?app=api&mod=topic&act=list_new"),

    API_PET_LIST("?app=api&mod=Pet&act=PetsList"), //请求宠物列表
    API_PET_ADD("?app=api&mod=Pet&act=AddPet"), //增加宠物
    API_PET_EDIT("?app=api&mod=Pet&act=EditPet"), //修改宠物
    API_RANK_PET("?app=api&mod=Pet&act=LastWeekTopList"), // 获取宠物排行榜
    API_PET_STAT_GET_ONE("?app=api&mod=PetStat&act=OnePet"), //获取最后一次宠物健康信息
    API_PET_REMIND_LIST("?app=api&mod=PetRemind&act=ListRemind"), //获取宠物备忘录列表
    API_PET_REMIND_HANDLE("?app=api&mod=PetRemind&act=HandlePetRemind"), //处理宠物备忘录
    API_TIME_GET_CURRENT_TIME("?app=api&mod=Time&act=GetCurrentTime"), //得到服务器当前时间
    API_PHONEINFO(
            "?app=api&mod=Phone&act=addPhone"),//手机推送信息
    API_FEEDBACK_ADD(
            "?app=api&mod=Feedback&act=FeedbackAdd"),//提交反馈
    API_FEEDBACK_LIST(
            "?app=api&mod=Feedback&act=FeedbackList"),//查看反馈列表
    API_PET_SICKNESS_TYPE_DETAIL(
            "?app=api&mod=PetSicknessType&act=PetSicknessTypeOneDetail"),//获得疾病详细信息
    API_PET_SICKNESS_SYMPTOM_SEARCH(
            "?app=api&mod=PetSicknessType&act=SearchSicknessBySymptom"),//症状搜索疾病
    API_VERSION_CHECK_VERSION(
            "?app=api&mod=Version&act=checkVersion"),
    // ////////////
    //
    // ||Supper||
    //
    // ////////////

    API_USER_COMMON("?app=api&c=user&action=login"),
    /**
     * This value is a path rather than a query string like the others.
     */
    LBS_SEARCH("/place/v2/search"),;

    /**
     * Set once by the constructor and not reassigned anywhere in this enum.
     */
    private String mUrl;

    private ApiMethod(String url) {
        this.mUrl = url;
    }

    public String getValue() {
        return mUrl;
    }
}
