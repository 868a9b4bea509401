package com.evdevel.petsay.api;

import android.os.Environment;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.TestHost.Reply;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultComment;
import com.evdevel.petsay.model.ResultFeedbackList;
import com.evdevel.petsay.model.ResultLBSDetail;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultPetSicknessType;
import com.evdevel.petsay.model.ResultRankPerson;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.model.ResultTopic;
import com.evdevel.petsay.model.ResultVersion;
import com.evdevel.petsay.utils.PackageUtil;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.evdevel.petsay.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    /**
     * Set in setUp after startServer, so this is the instance built for this test, not one kept
     * from an earlier test.
     */
    private ApiServer mApi;

    @Before
    public void setUp() {
        TestHost.startServer();
        mApi = ApiServer.getInstance(PetSayApplication.mAppContext);
    }

    @Test
    public void registerThenLoginWithTheMd5PasswordOnly() {
        String tel = TestHost.newPhone();
        Reply regist = new Reply();
        mApi.userRegist(tel, "小明", StringUtils.md5("secret1"), regist);
        long uid = ((ResultRegist) regist.await().results).uid;
        // Registration returns the new uid, and the later login must return the same one.
        assertEquals(ApiMethod.API_USER_REGIST, regist.api);

        Reply login = new Reply();
        mApi.userLogin(tel, StringUtils.md5("secret1"), login);
        ResultRegist user = (ResultRegist) login.await().results;
        assertEquals(uid, user.uid);
        // The token has 32 characters, the length of an MD5 hex string such as the fake token used
        // in aBadTokenGetsTheTokenStatus.
        assertEquals(32, user.access_token.length());

        Reply wrong = new Reply();
        mApi.userLogin(tel, StringUtils.md5("secret2"), wrong);
        // A wrong password still arrives through success, so it is told apart by status 1 and null
        // results, not by fail.
        assertEquals(1, wrong.await().status);
        assertNull(wrong.resp.results);

        Reply generic = new Reply();
        // API_USER_COMMON with no parameters also comes back with status 1.
        mApi.post(ApiMethod.API_USER_COMMON, new HashMap<String, String>(), generic);
        assertEquals(1, generic.await().status);
    }

    @Test
    public void aBadTokenGetsTheTokenStatus() {
        ResultRegist user = TestHost.login();
        // Keeps the real uid but swaps in a well-formed token that the server has not issued.
        PreferenceUtils.updateUser(user.uid, "0123456789abcdef0123456789abcdef");
        Reply pets = new Reply();
        // Integer.MAX_VALUE as the page size asks for every pet at once.
        mApi.petList(0, 0, 0, 1, Integer.MAX_VALUE, pets);
        assertEquals(101, pets.await().status);
        assertEquals(false, pets.resp.isAuthOK());
        // Even with the token status, results parses to an empty array, not null.
        assertEquals(0, ((ResultPetInfo[]) pets.resp.results).length);
    }

    @Test
    public void postsDiggsCommentsAndTopics() throws Exception {
        ResultRegist user = TestHost.login();
        // The tag includes the new uid, so the topic counts below see only this test's posts.
        String topic = "#话题" + user.uid + "#";
        call(ApiMethod.API_SHARE_TEXT, new Call() {
            public void run(Reply r) {
                mApi.shareText(user.uid, 0, "第一条 " + topic, r);
            }
        });
        File picture = new File(Environment.getExternalStorageDirectory(), "petsay_share.jpg");
        // Files.copy without options throws if the target exists, so this relies on the test's
        // fresh external storage. The source path is relative to the directory the tests run in.
        Files.copy(new File("stubs/server/data/files/default_pet.png").toPath(), picture.toPath());
        ResultShareRoom imagePost = ((ResultShareRoom[]) call(ApiMethod.API_SHARE_MULTIPART, new Call() {
            public void run(Reply r) {
                mApi.shareMutiple(user.uid, 0, "第二条 " + topic, picture, r);
            }
        }).results)[0];
        assertEquals(1, imagePost.has_attach);
        assertTrue(imagePost.attach[0].width > 0);

        RespBaseModel mine = call(ApiMethod.API_MY_SHARE, new Call() {
            public void run(Reply r) {
                // Page 1 with size 1 holds only the newer post, the image one, while total still
                // counts both posts.
                mApi.myShare(1, 1, 0, 0, user.uid, r);
            }
        });
        assertEquals(2, mine.total);
        assertEquals(imagePost.feed_id, ((ResultShareRoom[]) mine.results)[0].feed_id);
        RespBaseModel page2 = call(ApiMethod.API_MY_SHARE, new Call() {
            public void run(Reply r) {
                mApi.myShare(2, 1, 0, 0, user.uid, r);
            }
        });
        // Results come newest first, so page 2 holds the earlier text post, which has a smaller
        // feed_id.
        assertTrue(((ResultShareRoom[]) page2.results)[0].feed_id < imagePost.feed_id);
        RespBaseModel feed = call(ApiMethod.API_SHARE_ROOM, new Call() {
            public void run(Reply r) {
                mApi.shareRoom(1, 20, 0, 0, r);
            }
        });
        assertEquals(imagePost.feed_id, ((ResultShareRoom[]) feed.results)[0].feed_id);

        call(ApiMethod.API_AGREE, new Call() {
            public void run(Reply r) {
                mApi.agree(user.uid, imagePost.feed_id, r);
            }
        });
        Reply again = new Reply();
        mApi.agree(user.uid, imagePost.feed_id, again);
        // A second digg by the same user on the same post is refused with status 1.
        assertEquals(1, again.await().status);
        call(ApiMethod.API_COMMENT_ADD, new Call() {
            public void run(Reply r) {
                mApi.comment(imagePost.feed_id, imagePost.uid, user.uid, "好可爱", r);
            }
        });
        ResultComment[] comments = (ResultComment[]) call(ApiMethod.API_COMMENT_LIST, new Call() {
            public void run(Reply r) {
                mApi.commentList(imagePost.feed_id, r);
            }
        }).results;
        assertEquals("好可爱", comments[0].content);
        // Reading the newest post again shows the one digg and the one comment just made.
        ResultShareRoom counted = ((ResultShareRoom[]) call(ApiMethod.API_MY_SHARE, new Call() {
            public void run(Reply r) {
                mApi.myShare(1, 1, 0, 0, user.uid, r);
            }
        }).results)[0];
        assertEquals(1, counted.digg_count);
        assertEquals(1, counted.comment_all_count);

        ResultTopic found = null;
        for (ResultTopic t : (ResultTopic[]) call(ApiMethod.API_TOPIC, new Call() {
            public void run(Reply r) {
                // The MAX_VALUE page size lists every topic, so this test's topic is found
                // wherever it ranks.
                mApi.topic(1, Integer.MAX_VALUE, 0, 0, r);
            }
        }).results) {
            // topic_name comes without the # marks, so they are added back before comparing.
            if (topic.equals("#" + t.topic_name + "#")) {
                found = t;
            }
        }
        // Both posts carried the tag, so the count is 2. If no topic matched, found is still null
        // and this line throws.
        assertEquals(2, found.count);
        final long topicId = found.topic_id;
        assertEquals(2, call(ApiMethod.API_TOPICLIST, new Call() {
            public void run(Reply r) {
                mApi.topicList(topicId, 1, 20, 0, 0, r);
            }
        }).total);
    }

    @Test
    public void petsRemindersStatsAndRankings() {
        ResultRegist user = TestHost.login();
        ResultPetInfo pet = (ResultPetInfo) call(ApiMethod.API_PET_ADD, new Call() {
            public void run(Reply r) {
                // Pet type 101 comes back as 金毛, the same title that 101 has in the local pet type
                // table.
                mApi.addPet(user.uid, 1, 1400000000L, 101, "旺财", 5230, 45, 30, 1, 1, "汪", null, r);
            }
        }).results;
        assertEquals("金毛", pet.pet_type_name);
        call(ApiMethod.API_PET_EDIT, new Call() {
            public void run(Reply r) {
                mApi.editPet(pet.id, "大旺财", 6000, 50, 33, 1, 1, "汪汪", null, r);
            }
        });
        // Listing by the pet's id returns just that pet, with the edited name and weight.
        ResultPetInfo[] one = (ResultPetInfo[]) call(ApiMethod.API_PET_LIST, new Call() {
            public void run(Reply r) {
                mApi.petList(pet.id, 0, 0, 1, Integer.MAX_VALUE, r);
            }
        }).results;
        assertEquals("大旺财", one[0].name);
        assertEquals(6000, one[0].weight);

        ResultRemind remind = ((List<ResultRemind>) call(ApiMethod.API_PET_REMIND_LIST, new Call() {
            public void run(Reply r) {
                // The new pet already has a type 6 reminder, and get(0) takes it.
                mApi.petRemindList(pet.id, 6, 0, r);
            }
        }).results).get(0);
        assertEquals(6, remind.remind_type_id);
        // The reminder is handled one day after its scheduled start, so its next start becomes
        // executeTime plus the period. With a 7-day period, that is start + 86400 + 604800.
        final long executeTime = remind.start_execute_time + 86400;
        call(ApiMethod.API_PET_REMIND_HANDLE, new Call() {
            public void run(Reply r) {
                // 6500 is recorded as a new weight, and the stats check below reads it back as the
                // last entry.
                mApi.petRemindHandle(remind.id, executeTime, 52, 34, 6500, 0, 0, 0, r);
            }
        });
        ResultRemind moved = ((List<ResultRemind>) call(ApiMethod.API_PET_REMIND_LIST, new Call() {
            public void run(Reply r) {
                mApi.petRemindList(pet.id, 6, 0, r);
            }
        }).results).get(0);
        assertEquals(remind.id, moved.id);
        assertEquals(executeTime + remind.remind_info.period, moved.start_execute_time);

        // Without a declared type, Gson leaves each stat entry as a LinkedTreeMap. Its values
        // arrive as strings, hence the parseFloat below.
        List<LinkedTreeMap<String, String>> stats = (List<LinkedTreeMap<String, String>>) call(
                ApiMethod.API_PET_STAT_GET_ONE, new Call() {
                    public void run(Reply r) {
                        mApi.getPetStatOne(pet.id, 3, 0, 0, r);
                    }
                }).results;
        assertEquals(3, stats.size());
        assertEquals(6500f, Float.parseFloat(stats.get(2).get("stat_weight")), 0);

        // After this post, the top of the person ranking must have a score of at least 1.
        call(ApiMethod.API_SHARE_TEXT, new Call() {
            public void run(Reply r) {
                mApi.shareText(user.uid, pet.id, "遛狗", r);
            }
        });
        ResultRankPerson top = ((ResultRankPerson[]) call(ApiMethod.API_RANK_PERSON, new Call() {
            public void run(Reply r) {
                mApi.rankPersonList(1, Integer.MAX_VALUE, r);
            }
        }).results)[0];
        assertTrue(top.socre >= 1);

        call(ApiMethod.API_PET_EDIT, new Call() {
            public void run(Reply r) {
                // Deleting reports API_PET_EDIT as its method, which is what call checks.
                mApi.delPet(pet.id, r);
            }
        });
        assertEquals(0, ((ResultPetInfo[]) call(ApiMethod.API_PET_LIST, new Call() {
            public void run(Reply r) {
                // Listing with pet id 0 now finds no pets at all.
                mApi.petList(0, 0, 0, 1, Integer.MAX_VALUE, r);
            }
        }).results).length);
    }

    @Test
    public void sicknessPlacesVersionsAndFeedback() {
        ResultPetSicknessType detail = (ResultPetSicknessType) call(ApiMethod.API_PET_SICKNESS_TYPE_DETAIL,
                new Call() {
                    public void run(Reply r) {
                        mApi.PetSicknessTypeDetail(3009, r);
                    }
                }).results;
        assertEquals("犬瘟热", detail.title);
        ResultPetSicknessType[] found = (ResultPetSicknessType[]) call(ApiMethod.API_PET_SICKNESS_SYMPTOM_SEARCH,
                new Call() {
                    public void run(Reply r) {
                        // Symptom ids are sent as a comma list that ends in a comma.
                        mApi.PetSicknessSymptomSearch(1, 20, 0, 0, "21,31,", r);
                    }
                }).results;
        assertEquals(3010, found[0].pet_sickness_type_id);

        ResultLBSDetail[] places = (ResultLBSDetail[]) call(ApiMethod.LBS_SEARCH, new Call() {
            public void run(Reply r) {
                // Longitude comes first, then latitude, matching TestHost's fix. Places come back
                // nearest first.
                mApi.BaiduPOIList(116.3975, 39.9087, 1, 20, r);
            }
        }).results;
        assertTrue(places.length > 1);
        assertTrue(places[0].detail_info.distance <= places[1].detail_info.distance);

        Reply version = new Reply();
        mApi.CheckVersion(version);
        // The status is 600 here, and it becomes 0 with null results once versionCode equals the
        // last listed version_int.
        assertEquals(600, version.await().status);
        ResultVersion[] versions = (ResultVersion[]) version.resp.results;
        assertTrue(versions[versions.length - 1].version_int > 1);
        // PackageUtil's cached PackageInfo is changed in place, and resetStatics drops it before
        // the next test.
        PackageUtil.getPackageInfo().versionCode = versions[versions.length - 1].version_int;
        Reply current = new Reply();
        mApi.CheckVersion(current);
        assertEquals(0, current.await().status);
        assertNull(current.resp.results);

        call(ApiMethod.API_FEEDBACK_ADD, new Call() {
            public void run(Reply r) {
                mApi.FeedbackAdd("很好用", "", r);
            }
        });
        ResultFeedbackList latest = (ResultFeedbackList) call(ApiMethod.API_FEEDBACK_LIST, new Call() {
            public void run(Reply r) {
                // The reply is a single ResultFeedbackList, the latest entry, not an array.
                mApi.FeedbackList(0, r);
            }
        }).results;
        assertEquals("很好用", latest.feedback);
    }

    private interface Call {
        void run(Reply reply);
    }

    /** Makes the call, waits for its reply and checks the ApiMethod and status 0. */
    private static RespBaseModel call(ApiMethod expected, Call call) {
        Reply reply = new Reply();
        call.run(reply);
        RespBaseModel resp = reply.await();
        assertEquals(expected, reply.api);
        // resp.message becomes the assertion's failure text, so a nonzero status shows the
        // server's message.
        assertEquals(resp.message, 0, resp.status);
        return resp;
    }
}
