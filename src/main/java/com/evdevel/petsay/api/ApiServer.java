/*
 * Builds and queues every HTTP call on one Volley queue. Each public method turns its arguments
 * into an ordered field map and calls post or send. send puts the logged-in user's uid and
 * access_token in front and creates an ApiRequest. BaiduPOIList builds a GET URL to the
 * place-search base instead. add turns off caching and retries before queueing. ApiRequest writes
 * a form or multipart body, parses the reply with Json2Model for its ApiMethod, and calls the
 * listener's success or fail with that ApiMethod, so one listener can tell its calls apart.
 */
package com.evdevel.petsay.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.evdevel.petsay.R;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultLBSDetail;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.utils.LocationUtils;
import com.evdevel.petsay.utils.PackageUtil;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：每次调用发出一个请求，应答经Json2Model解析后在主线程交给ResponseListener
 */
public class ApiServer {
	/**
	 * Every place search uses the same keyword and a radius sent as the text 5000.
	 */
	private static final String LBS_QUERY = "宠物";
	private static final int LBS_RADIUS = 5000;
	/**
	 * The shared instance is created by the first getInstance call and kept for the life of the
	 * process.
	 */
	private static ApiServer sInstance;

	private Context mContext;
	private RequestQueue mQueue;
	private String mApiBase;
	private String mLbsBase;

	private ApiServer(Context context) {
		mContext = context;
		// One queue per instance, so all calls share its worker threads.
		mQueue = Volley.newRequestQueue(context);
		// Both base URLs are read once. Each request URL is a base followed by
		// ApiMethod.getValue().
		mApiBase = context.getString(R.string.api_base_url);
		mLbsBase = context.getString(R.string.lbs_base_url);
	}

	/**
	 * The method is synchronized so that two first calls can't create two queues. It keeps the
	 * application context, so a passed Activity isn't held by the static field.
	 */
	public static synchronized ApiServer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApiServer(context.getApplicationContext());
		}
		return sInstance;
	}

	public void phoneInfo(JsonObject info, ResponseListener l) {
		Map<String, String> params = new HashMap<>();
		for (Map.Entry<String, JsonElement> entry : info.entrySet()) {
			// JSON null becomes an empty field. Every other value must be a primitive, because
			// getAsString is used on it.
			params.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
		}
		post(ApiMethod.API_PHONEINFO, params, l);
	}

	public void userLogin(String tel, String password, ResponseListener l) {
		Map<String, String> params = new HashMap<>();
		params.put("tel", tel);
		params.put("password", password);
		post(ApiMethod.API_USER_LOGIN, params, l);
	}

	public void userRegist(String tel, String uname, String password, ResponseListener l) {
		Map<String, String> params = new HashMap<>();
		params.put("tel", tel);
		params.put("uname", uname);
		params.put("password", password);
		post(ApiMethod.API_USER_REGIST, params, l);
	}

	public void userInfoDetai(int uid, ResponseListener l) {
		// user_id is the user being asked about. It is separate from the uid that send adds for
		// the logged-in user.
		post(ApiMethod.API_USER_INFO_DETAIL, params("user_id", uid), l);
	}

	public void CheckVersion(ResponseListener l) {
		post(ApiMethod.API_VERSION_CHECK_VERSION,
				params("version_code", PackageUtil.getVersionCode(), "client_type", 2), l);
	}

	public void FeedbackAdd(String content, String contact, ResponseListener l) {
		String phoneId = PreferenceUtils.getString(mContext, "phoneId");
		post(ApiMethod.API_FEEDBACK_ADD, params("content", content, "contact", contact,
				"phone_id", phoneId.length() == 0 ? "0" : phoneId), l);
	}

	public void FeedbackList(int id, ResponseListener l) {
		post(ApiMethod.API_FEEDBACK_LIST, params("id", id), l);
	}

	public void PetSicknessTypeDetail(int id, ResponseListener l) {
		post(ApiMethod.API_PET_SICKNESS_TYPE_DETAIL, params("pet_sickness_type_id", id), l);
	}

	public void PetSicknessSymptomSearch(int page, int count, long sinceId, long maxId, String symptomIds,
			ResponseListener l) {
		post(ApiMethod.API_PET_SICKNESS_SYMPTOM_SEARCH, params("page", page, "count", count,
				"since_id", sinceId, "max_id", maxId, "symptom_ids", symptomIds), l);
	}

	public void petList(long petId, long sinceId, long maxId, int page, int count, ResponseListener l) {
		post(ApiMethod.API_PET_LIST, params("pet_id", petId, "since_id", sinceId, "max_id", maxId,
				"page", page, "count", count), l);
	}

	public void addPet(long uid, int sex, long birthday, int petTypeId, String name, int weight, int length,
			int height, int sick, int pregnancy, String autograph, File avatar, ResponseListener l) {
		// This passes its own uid. The map in send keeps the logged-in uid's key first but takes
		// this value. The avatar goes as a multipart part only if it is a non-empty file.
		send(ApiMethod.API_PET_ADD, params("uid", uid, "sex", sex, "birthday", birthday, "pet_type_id", petTypeId,
				"name", name, "weight", weight, "length", length, "height", height, "sick", sick,
				"pregnancy", pregnancy, "autograph", autograph), "avatar", avatar, l);
	}

	public void editPet(long petId, String name, int weight, int length, int height, int sick, int pregnancy,
			String autograph, File avatar, ResponseListener l) {
		send(ApiMethod.API_PET_EDIT, params("pet_id", petId, "name", name, "weight", weight, "length", length,
				"height", height, "sick", sick, "pregnancy", pregnancy, "autograph", autograph), "avatar", avatar, l);
	}

	/**
	 * 删除宠物走修改宠物的接口，结果也按API_PET_EDIT回调
	 */
	public void delPet(long petId, ResponseListener l) {
		post(ApiMethod.API_PET_EDIT, params("pet_id", petId, "is_del", 1), l);
	}

	public void petRemindList(long petId, int remindTypeId, long sinceId, ResponseListener l) {
		post(ApiMethod.API_PET_REMIND_LIST, params("pet_id", petId, "remind_type_id", remindTypeId,
				"since_id", sinceId), l);
	}

	public void petRemindHandle(long remindId, long executeTime, int length, int height, int weight, int itemId,
			int extra1, int extra2, ResponseListener l) {
		post(ApiMethod.API_PET_REMIND_HANDLE, params("remind_id", remindId, "execute_time", executeTime,
				"length", length, "height", height, "weight", weight, "item_id", itemId, "extra1", extra1,
				"extra2", extra2), l);
	}

	public void getCurrentTime(ResponseListener l) {
		// Even with no fields, send still adds uid and access_token when a user is stored.
		post(ApiMethod.API_TIME_GET_CURRENT_TIME, new HashMap<String, String>(), l);
	}

	public void getPetStatOne(long petId, int timeType, long startTime, long endTime, ResponseListener l) {
		post(ApiMethod.API_PET_STAT_GET_ONE, params("pet_id", petId, "time_type", timeType,
				"start_time", startTime, "end_time", endTime), l);
	}

	/**
	 * 以最近一次定位为中心搜索附近
	 */
	public void lbsList(int page, int count, ResponseListener l) {
		// Longitude is passed first, matching BaiduPOIList's parameter order. page stays 1-based
		// here.
		BaiduPOIList(LocationUtils.getLongitude(), LocationUtils.getLatitude(), page, count, l);
	}

	public void lbsListByLocation(ResultLBSDetail.Location location, ResponseListener l) {
		// Always the first page of 20 results, which is page_num 0.
		BaiduPOIList(location.lng, location.lat, 1, 20, l);
	}

	/**
	 * 经度在前；页码从1开始，地点接口的page_num从0开始
	 */
	public void BaiduPOIList(double longitude, double latitude, int page, int count, ResponseListener l) {
		// Example: page 3, count 20, longitude 121.4, latitude 31.2 sends location=31.2,121.4,
		// with latitude first in the text, plus page_size=20 and page_num=2. A page of 0 or below
		// also gives page_num 0.
		Map<String, String> params = params("query", LBS_QUERY, "location", latitude + "," + longitude,
				"radius", LBS_RADIUS, "page_size", count, "page_num", Math.max(page - 1, 0), "scope", 2,
				"output", "json");
		// This request doesn't go through send, so no uid or access_token is added.
		StringBuilder url = new StringBuilder(mLbsBase).append(ApiMethod.LBS_SEARCH.getValue());
		char separator = '?';
		try {
			// The first pair follows '?' and the rest follow '&', in the map's insertion order.
			// Each value is URL-encoded as UTF-8, so the keyword and the comma in location stay
			// intact.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(separator).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch only turns the checked exception into
			// an unchecked one.
			throw new RuntimeException(e);
		}
		// A GET with no fields and no file. The reply is still parsed by Json2Model under
		// LBS_SEARCH.
		add(new ApiRequest(Request.Method.GET, url.toString(), ApiMethod.LBS_SEARCH, null, null, null, l));
	}

	public void shareText(long uid, long petId, String content, ResponseListener l) {
		post(ApiMethod.API_SHARE_TEXT, params("uid", uid, "pet_id", petId, "content", content), l);
	}

	public void shareMutiple(long uid, long petId, String content, File picture, ResponseListener l) {
		// The file goes under the field "pic". Without a usable file this becomes a plain form
		// post with the same fields as shareText.
		send(ApiMethod.API_SHARE_MULTIPART, params("uid", uid, "pet_id", petId, "content", content), "pic",
				picture, l);
	}

	public void agree(long uid, long feedId, ResponseListener l) {
		post(ApiMethod.API_AGREE, params("uid", uid, "feed_id", feedId), l);
	}

	public void comment(long feedId, long toUid, long uid, String content, ResponseListener l) {
		post(ApiMethod.API_COMMENT_ADD, params("feed_id", feedId, "to_uid", toUid, "uid", uid, "content", content),
				l);
	}

	public void commentList(long feedId, ResponseListener l) {
		post(ApiMethod.API_COMMENT_LIST, params("feed_id", feedId), l);
	}

	public void affiche(int page, int count, long sinceId, long maxId, ResponseListener l) {
		// All four paging fields are always sent, zeros included.
		post(ApiMethod.API_AFFICHE, paging(page, count, sinceId, maxId), l);
	}

	public void topic(int page, int count, long sinceId, long maxId, ResponseListener l) {
		post(ApiMethod.API_TOPIC, paging(page, count, sinceId, maxId), l);
	}

	public void topicList(long topicId, int page, int count, long sinceId, long maxId, ResponseListener l) {
		Map<String, String> params = paging(page, count, sinceId, maxId);
		// paging returns a mutable LinkedHashMap, so topic_id can be appended after the paging
		// fields.
		params.put("topic_id", String.valueOf(topicId));
		post(ApiMethod.API_TOPICLIST, params, l);
	}

	public void shareRoom(int page, int count, long sinceId, long maxId, ResponseListener l) {
		post(ApiMethod.API_SHARE_ROOM, paging(page, count, sinceId, maxId), l);
	}

	public void myShare(int page, int count, long sinceId, long maxId, long uid, ResponseListener l) {
		Map<String, String> params = paging(page, count, sinceId, maxId);
		params.put("user_id", String.valueOf(uid));
		post(ApiMethod.API_MY_SHARE, params, l);
	}

	public void rankPetList(int page, int count, ResponseListener l) {
		post(ApiMethod.API_RANK_PET, params("page", page, "count", count), l);
	}

	public void rankPersonList(int page, int count, ResponseListener l) {
		post(ApiMethod.API_RANK_PERSON, params("page", page, "count", count), l);
	}

	/**
	 * 普通表单POST，登录用户的uid和access_token随之发送
	 */
	public void post(ApiMethod api, Map<String, String> params, ResponseListener l) {
		// A post is simply a send with no file field and no file.
		send(api, params, null, null, l);
	}

	/**
	 * 带文件时用multipart/form-data，文件不存在或为空则不发送文件
	 */
	private void send(ApiMethod api, Map<String, String> params, String fileField, File file, ResponseListener l) {
		// The LinkedHashMap keeps uid and access_token first, then the caller's fields in their
		// order. putAll replaces the value of a repeated key without moving it. When no user is
		// stored, only the caller's fields are sent.
		Map<String, String> all = new LinkedHashMap<>();
		ResultRegist user = PreferenceUtils.getUser();
		if (user != null) {
			all.put("uid", String.valueOf(user.uid));
			all.put("access_token", user.access_token);
		}
		all.putAll(params);
		add(new ApiRequest(Request.Method.POST, mApiBase + api.getValue(), api, all, fileField, file, l));
	}

	private void add(ApiRequest request) {
		// Replies are never served from Volley's cache. DefaultRetryPolicy(10000, 0, 1) gives a
		// 10-second timeout and zero retries, so a timeout goes straight to fail.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		mQueue.add(request);
	}

	private static Map<String, String> paging(int page, int count, long sinceId, long maxId) {
		return params("page", page, "count", count, "since_id", sinceId, "max_id", maxId);
	}

	/**
	 * 键值对依次排列，值按十进制文本发送
	 */
	private static Map<String, String> params(Object... pairs) {
		Map<String, String> params = new LinkedHashMap<>();
		// Keys sit at even indexes and each value follows at the next index. ("page", 2, "count",
		// 20) gives page=2 and count=20. pairs must have even length and String keys, and every
		// value is turned into text with String.valueOf.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return params;
	}

	/**
	 * A single call. It keeps its ApiMethod so the reply is parsed and reported under the same key
	 * the caller used.
	 */
	private static class ApiRequest extends Request<RespBaseModel> {
		private static final String BOUNDARY = "----PetSayFormBoundary7MA4YWxkTrZu0gW";
		private final ApiMethod mApi;
		private final Map<String, String> mParams;
		private final String mFileField;
		private final File mFile;
		private final ResponseListener mListener;

		ApiRequest(int method, String url, final ApiMethod api, Map<String, String> params, String fileField,
				File file, final ResponseListener listener) {
			// Any Volley error, including the ParseError built in parseNetworkResponse, reaches
			// the listener's fail with this api.
			super(method, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.fail(api, error);
				}
			});
			mApi = api;
			mParams = params;
			mFileField = fileField;
			// A missing, non-regular or zero-length file becomes null. That sends getBody and
			// getBodyContentType back to Volley's URL-encoded form of getParams.
			mFile = file != null && file.isFile() && file.length() > 0 ? file : null;
			mListener = listener;
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley form-encodes these for the default body. They are null for the GET built by
			// BaiduPOIList.
			return mParams;
		}

		@Override
		public String getBodyContentType() {
			if (mFile == null) {
				return super.getBodyContentType();
			}
			// The boundary in this header must match the one written between parts in getBody.
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (mFile == null) {
				return super.getBody();
			}
			try {
				// The whole body is built in memory. Each field goes as a UTF-8 text/plain part,
				// then the file as image/jpeg under mFileField with its own file name, then the
				// closing boundary with its trailing "--".
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write(entry.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileField
						+ "\"; filename=\"" + mFile.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(mFile);
				byte[] buffer = new byte[4096];
				int count;
				// The file is copied in 4096-byte chunks until read returns -1 at its end.
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				return out.toByteArray();
			} catch (IOException e) {
				// getBody may only throw AuthFailureError, so a read failure is wrapped in it and
				// the request ends as a failure.
				throw new AuthFailureError("cannot read " + mFile, e);
			}
		}

		@Override
		protected Response<RespBaseModel> parseNetworkResponse(NetworkResponse response) {
			try {
				// This runs on a Volley worker thread. The body is decoded with the charset from
				// the response headers, or Volley's default when they name none.
				String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				RespBaseModel model = Json2Model.recover(mApi, body);
				// A null model from Json2Model counts as a parse failure and goes to fail, never
				// to success.
				if (model == null) {
					return Response.error(new ParseError(response));
				}
				// Cache headers are parsed, but add turned caching off, so nothing is stored.
				return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				// Any exception while decoding or parsing also becomes a ParseError.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(RespBaseModel response) {
			// Volley calls this on the main thread, and only with a non-null model.
			mListener.success(mApi, response);
		}
	}
}
