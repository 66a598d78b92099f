/*
 * Static helpers behind the topic (question) screens. They load each mode's saved progress object
 * from TopicRecordRepository, and when nothing is stored they build a fresh one from the door
 * bell. They also move answers, favourites, credits and question data between the local store and
 * the server. Network calls go through ContentLoader and read the user and product from the
 * application-wide userInfo and productInfo, so these must be set before any call. Most methods
 * block on database or network I/O; only updateFavorite and syncUserAnswersAsync hand work to
 * ThreadUtils themselves, and failures are mostly logged and turned into null, 0 or empty results.
 */
package com.tellenix.business.topic;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenix.net.task.SyncTask;
import com.tellenix.net.task.SubmitFavoriteTask;
import com.tellenix.net.task.DeleteFavoriteOptionTask;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.Code;
import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.doorbell.topic.ExtractModeDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.doorbell.topic.NetRankTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.bean.topic.DailyTraningTestInfo;
import com.tellenix.bean.topicInfo.DailyTrainingInfo;
import com.tellenix.bean.topicInfo.DailyTrainingWrongSetInfo;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.bean.topicInfo.ExtractModeInfo;
import com.tellenix.bean.topicInfo.LookUpNotesInfo;
import com.tellenix.bean.topicInfo.PracticeInfo;
import com.tellenix.bean.topicInfo.RedoWrongInfo;
import com.tellenix.bean.topicInfo.ReviewCollectionInfo;
import com.tellenix.bean.topicInfo.ViewRankInfo;
import com.tellenix.business.ChapterLimitHelper;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.task.NumberListRunnable;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.JsonUtils;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every member except saveCredit is static, so saveCredit alone needs
 * an instance.
 */
public class TopicDataHelper {

    private static final String TAG = "TopicDataHelper";


    /**
     * A non-zero position is returned as given. For position 0 it scans the whole list and keeps
     * the index of the last topic with a non-empty user answer, so answers at 1 and 4 of a
     * six-item list give 4. With no answered topic, or an empty or null list, the result stays 0.
     */
    public static int findLastAnsweredPosition(int position, List<TopicEntity> userTopic) {
        if (position == 0) {
            if (ListUtils.isEmpty(userTopic)) {//空的默认为0
                position = 0;
            } else {
                for (int index = 0; index < userTopic.size(); index++) {
                    if (!TextUtils.isEmpty(userTopic.get(index).getUserAnswer())) {
                        position = index;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Posts a daily-training test and returns a string resource id for the outcome:
     * R.string.dt_nocode for an empty response, the code converted by Code otherwise, and 0 if
     * anything throws first. The finally block saves the local topic records in every case,
     * passing whether the server reported success.
     */
    @StringRes
    public static int submitDailyTraining(Context context, String testId, List<TopicEntity> userTopic, DailyTrainingItemBean dailyTrainingItemBean) {
        // Both stay at their defaults (0 and false) unless the post returns a response.
        int resultCode = 0;
        boolean success = false;
        try {
            String url = ApiUrls.getSubmitDailyTrainingUrl(EverStarApplication.productInfo.getProductType(), testId);

            long beginTime = dailyTrainingItemBean.getBeginTime();
            long endTime = dailyTrainingItemBean.getEndTime();

            // The duration sent is the time actually used, capped at the test limit. A 30-minute
            // test gives a limit of 1,800,000 ms, so 2,000,000 ms used is sent as 1800 seconds,
            // while 600,000 ms used is sent as 600.
            long userTime = endTime - beginTime;
            long timeLimit = dailyTrainingItemBean.getDuration() * 60 * 1000;
            long commitTime = Math.min(timeLimit, userTime);

            FormBody.Builder params = new FormBody.Builder()
                    .add("testId", testId)
                    .add("username", EverStarApplication.userInfo.getPhoneNum())
                    .add("productType", EverStarApplication.productInfo.getProductType())
                    .add("beginTime", beginTime + "")
                    .add("endTime", endTime + "")
                    .add("duration", commitTime / 1000 + "")
                    .add("answers", toAnswerJson(userTopic, TopicMode.DailyTrainingTest));

            // Blocks on the network, so this method must run off the main thread.
            String result = ContentLoader.getInstance(context).post(url, params.build());
            success = Code.isSuccess(result);
            resultCode = TextUtils.isEmpty(result) ? R.string.dt_nocode : Code.convertCode4DailryTraning(result);
            LogUtils.log("submitDailyTraning", "result:" + result);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            TopicRecordRepository.saveTopicRecords(context, userTopic, TopicMode.DailyTrainingTest, success);
        }

        return resultCode;
    }

    /**
     * Thin delegate; the returned count comes straight from the repository.
     */
    public static long saveAnswers(Context applicationContext, ArrayList<TopicEntity> data, BaseTopicDoorBell doorBell) {
        return TopicRecordRepository.saveTopicAnswers(applicationContext, data, doorBell);
    }

    /**
     * Stored progress is keyed by topic mode plus test id; when JsonUtils gives null, a new info
     * built from the door bell is returned instead, so the result is never null.
     */
    public static DailyTrainingInfo loadDailyTrainingInfo(Context applicationContext, DailyTrainingDoorBell doorBell) {
        String favoriteJson = TopicRecordRepository.queryTopicInfoJson(applicationContext, doorBell.getTopicMode(), doorBell.getTestId() + "");
        DailyTrainingInfo dailyTrainingInfo = JsonUtils.fromJson(favoriteJson, DailyTrainingInfo.class);
        if (dailyTrainingInfo == null) {
            dailyTrainingInfo = new DailyTrainingInfo(doorBell);
        }
        return dailyTrainingInfo;
    }

    /**
     * Unlike loadDailyTrainingInfo this has no fallback, so callers must handle null when nothing
     * is stored for the mode and test id.
     */
    public static DailyTrainingInfo loadDailyTrainingInfoByMode(Context applicationContext, TopicMode topicMode, String testId) {
        String favoriteJson = TopicRecordRepository.queryTopicInfoJson(applicationContext, topicMode, testId);
        return JsonUtils.fromJson(favoriteJson, DailyTrainingInfo.class);
    }

    /**
     * The door bell is cast to HasChapterTopicDoorBell without a check, so any other type throws
     * ClassCastException; the chapter id is the record key.
     */
    public static ExamInfo loadExamInfo(Context applicationContext, BaseTopicDoorBell doorBell) {
        String recordJson = TopicRecordRepository.queryTopicInfoJson(applicationContext, doorBell.getTopicMode(), ((HasChapterTopicDoorBell) doorBell).getChapterId() + "");
        ExamInfo examInfo = JsonUtils.fromJson(recordJson, ExamInfo.class);
        if (examInfo == null) {
            examInfo = new ExamInfo((HasChapterTopicDoorBell) doorBell);
        }
        return examInfo;
    }

    /**
     * Same lookup-or-create pattern keyed by chapter id, but null is passed as the context to the
     * repository.
     */
    public static ExtractModeInfo loadExtractModeInfo(ExtractModeDoorBell doorBell) {
        String favoriteJson = TopicRecordRepository.queryTopicInfoJson(null, doorBell.getTopicMode(), doorBell.getChapterId() + "");
        ExtractModeInfo extractModeInfo = JsonUtils.fromJson(favoriteJson, ExtractModeInfo.class);
        if (extractModeInfo == null) {
            extractModeInfo = new ExtractModeInfo(doorBell);
        }
        return extractModeInfo;
    }

    /**
     * Keyed by mode and chapter id; a new PracticeInfo from the door bell covers a chapter with no
     * stored record.
     */
    public static PracticeInfo loadPracticeInfo(Context context, HasChapterTopicDoorBell doorBell) {
        String practiceJson = TopicRecordRepository.queryTopicInfoJson(context, doorBell.getTopicMode(), doorBell.getChapterId() + "");

        PracticeInfo practiceInfo = JsonUtils.fromJson(practiceJson, PracticeInfo.class);
        if (practiceInfo == null) {
            practiceInfo = new PracticeInfo(doorBell);
        }
        return practiceInfo;
    }

    /**
     * Looked up by mode alone, so there is one record per mode; the door bell's position always
     * replaces whatever position was stored.
     */
    public static RedoWrongInfo loadRedoWrongInfo(Context applicationContext, SeekPstAndChSourceTDoorBell doorBell) {
        String redoWrongJson = TopicRecordRepository.queryModeInfoJson(applicationContext, doorBell.getTopicMode());
        RedoWrongInfo redoWrongInfo = JsonUtils.fromJson(redoWrongJson, RedoWrongInfo.class);

        if (redoWrongInfo == null) {
            redoWrongInfo = new RedoWrongInfo();
        }
        redoWrongInfo.setPosition(doorBell.getPosition());
        return redoWrongInfo;
    }

    /**
     * Same as loadRedoWrongInfo for the rank view: stored by mode only, position always taken from
     * the door bell.
     */
    public static ViewRankInfo loadViewRankInfo(Context applicationContext, NetRankTopicDoorBell doorBell) {
        String netRankJson = TopicRecordRepository.queryModeInfoJson(applicationContext, doorBell.getTopicMode());
        ViewRankInfo netRankInfo = JsonUtils.fromJson(netRankJson, ViewRankInfo.class);

        if (netRankInfo == null) {
            netRankInfo = new ViewRankInfo();
        }
        netRankInfo.setPosition(doorBell.getPosition());
        return netRankInfo;
    }

    /**
     * Returns null for a null or empty list; otherwise a JSON array with one object per topic
     * holding questionId, questionBId, ansow and kstype, where kstype is the mode id as a string,
     * the same in every entry. If a put throws, the loop stops and the array built so far is still
     * returned.
     */
    public static String toAnswerJson(List<TopicEntity> userTopic, TopicMode topicMode) {
        String answerJson = null;
        if (!ListUtils.isEmpty(userTopic)) {
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < userTopic.size(); i++) {
                    TopicEntity user = userTopic.get(i);
                    JSONObject item = new JSONObject();
                    item.put("questionId", user.getQuestionId());
                    item.put("questionBId", user.getSubquestionId());
                    item.put("ansow", user.getUserAnswer());
                    item.put("kstype", topicMode.getId() + "");
                    array.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answerJson = array.toString();
        }
        return answerJson;
    }

    /**
     * Returns null when the test info cannot be fetched or lists no usable question ids.
     */
    public static List<TopicEntity> loadDailyTestQuestions(Context context, String id) {
        List<TopicEntity> sourceTopic = null;
        DailyTraningTestInfo dailyTraningTestInfo = fetchDailyTestInfoById(context, id);

        if (dailyTraningTestInfo != null && !TextUtils.isEmpty(dailyTraningTestInfo.getUserAbleQuestionIds())) {
            LogUtils.log("queryDailyTraningTestData", "DailyTraningTestInfo:" + dailyTraningTestInfo);
            // The server's saved answers are written locally before the topics are queried for the
            // same mode, so the topics are read after those answers are in the store.
            TopicRecordRepository.insertAnswers(context, dailyTraningTestInfo.getAnswers(), TopicMode.DailyTrainingTest);
            sourceTopic = TopicRecordRepository.queryTopics(context, dailyTraningTestInfo.getUserAbleQuestionIds(), TopicMode.DailyTrainingTest);
        }

        return sourceTopic;
    }

    /**
     * 按照key-value的形式返回已请求解析的问题
     */
    public static Map<String, ChaperInfoNew.ListBean> fetchQuestionsByEntities(Context context, List<TopicEntity> topicEntities) {
        // Joins the question ids with commas in list order, so ids 11, 12 and 13 become
        // "11,12,13", then asks the server for those questions. A null or empty list returns null
        // without a request.
        if (ListUtils.isEmpty(topicEntities)) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        ids.append(topicEntities.get(0).getQuestionId());
        for (int i = 1; i < topicEntities.size(); i++) {
            if (topicEntities.size() > 1) {
                ids.append(",").append(topicEntities.get(i).getQuestionId());
            }
        }

        return fetchQuestionsByIds(context, ids.toString());
    }

    /**
     * Loads the chapter question list for a product type, network first, and maps it by question
     * id; a repeated id keeps the last bean. Returns null for an empty response or an empty list,
     * but an empty or partly filled map if parsing throws.
     */
    public static ConcurrentHashMap<String, ChaperInfoNew.ListBean> loadChapterBeansByType(Context context, int productType) {
        ConcurrentHashMap<String, ChaperInfoNew.ListBean> records = new ConcurrentHashMap<>();
        try {
            String chapterInfoUrl = ApiUrls.getChapterInfoUrl(productType, EverStarApplication.productInfo.getProductServerPort());
            String cachedJson = ContentLoader.getInstance(context).load(ContentLoader.CachePolicy.NetFirst, chapterInfoUrl);

            if (TextUtils.isEmpty(cachedJson)) {
                return null;
            }
            List<ChaperInfoNew.ListBean> beans = ChaperInfoNew.objectFromData(cachedJson).getList();
            if (ListUtils.isEmpty(beans)) {
                return null;
            }
            for (ChaperInfoNew.ListBean bean : beans) {
                records.put(bean.getQuestionId(), bean);
            }

        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return records;
    }

    /**
     * Sends every locally unsynced answer in one form post and marks them synced only when the
     * response's ret field is the string "true". Any failure is logged and leaves the answers
     * unsynced for a later call.
     */
    public static void submitUnsyncedAnswers(Context context) {
        try {
            List unsyncedAnswers = TopicRecordRepository.queryUnsyncedAnswers(context);
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // The list is copied into an ArrayList before Gson serialises it, so the answers go
            // out as one JSON array.
            String recordsAsJson = new Gson().toJson(new ArrayList(unsyncedAnswers));
            formBodyBuilder
                    .add("username", EverStarApplication.userInfo.getPhoneNum())
                    .add("productType", EverStarApplication.productInfo.getProductType())
                    .add("answers", recordsAsJson);
            String result = ContentLoader.getInstance(context).postForm("https://www.edu-service.example/webq/synans.do", formBodyBuilder);
            // getString throws when ret is missing or the response is not a JSON object; the catch
            // treats that as a failed sync.
            String code = new JSONObject(result).getString("ret");
            if (TextUtils.equals("true", code)) {
                TopicRecordRepository.markAnswersSynced(context);
            }
            LogUtils.log(TAG, "submitAnswerWhichNoSync:size " + unsyncedAnswers.size() + " code:" + code);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 访问网络，查询问题对应的解析
     */
    public static Map<String, ChaperInfoNew.ListBean> fetchQuestionsByIds(Context context, String ids) {
        // The request runs before the try, so anything postForm throws is not caught here; only
        // parsing errors are. Returns null for an empty response or an empty list, and if parsing
        // fails partway the map holds the beans added so far.
        Map<String, ChaperInfoNew.ListBean> records = new ConcurrentHashMap<>();
        FormBody.Builder formBody = new FormBody.Builder()
                .add("ids", ids)
                .add("username", EverStarApplication.userInfo.getPhoneNum())
                .add("phoneId", EverStarApplication.userInfo.getTmDevice())
                .add("dbType", "" + EverStarApplication.productInfo.getProductServerPort());

        String json = ContentLoader.getInstance(context).postForm("https://www.edu-service.example/note/questions.do", formBody);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            List<ChaperInfoNew.ListBean> beans = ChaperInfoNew.objectFromData(json).getList();
            if (ListUtils.isEmpty(beans)) {
                return null;
            }
            for (ChaperInfoNew.ListBean bean : beans) {
                records.put(bean.getQuestionId(), bean);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return records;
    }

    /**
     * Plain alias for updateFavorite.
     */
    public static void setFavorite(Context context, TopicEntity topicEntity, boolean favorite) {
        updateFavorite(context, topicEntity, favorite);
    }

    /**
     * Changes the local favourite table synchronously whatever the login state: saving records the
     * question id and main item, and unfavouriting deletes by question id.
     */
    public static void updateFavorite(Context context, TopicEntity topicEntity, boolean favorite) {
        if (favorite) {
            FavoriteTopicInfo favoriteTopicInfo = new FavoriteTopicInfo();
            favoriteTopicInfo.setTestID(topicEntity.getQuestionId());
            favoriteTopicInfo.setMainitem(topicEntity.getMainTestItem());
            UploadInfoDao.saveFavorite(context, favoriteTopicInfo, true);
        } else {
            UploadInfoDao.deleteFavorite(context, topicEntity.getQuestionId());
        }
        // A signed-in user's change also goes to the server's favourite list.
        if (EverStarApplication.userInfo.hasLogin()) {
            // The task is final so the anonymous Runnable can capture it; the request runs on a
            // ThreadUtils worker and its result is not checked here.
            final SyncTask task = favorite ? new SubmitFavoriteTask(topicEntity.getQuestionId())
                    : new DeleteFavoriteOptionTask(topicEntity.getQuestionId());
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
        }
    }

    /**
     * Chooses where to open a topic list. An empty or null list gives 0, and a non-zero position
     * is returned unchanged. A position of 0 moves to the last answered index, clamped to the last
     * item, so position 0 with answers up to index 7 opens at 7, while no answers keeps 0.
     */
    public static int resolvePosition(int position, List<TopicEntity> sourceTopic) {
        if (ListUtils.isEmpty(sourceTopic)) {
            position = 0;
        } else {
            int lastAnswered = findLastAnsweredPosition(position, sourceTopic);
            lastAnswered = Math.min(lastAnswered, sourceTopic.size() - 1);
            if (lastAnswered != 0) {
                //position = 0  如果上一次有答题记录的话，默认打开到上一次答题的位置
                if (position == 0) position = lastAnswered;
            }
        }
        return position;
    }

    /**
     * Returns 0 without work unless the user is signed in and the door bell supplies a zone id.
     */
    public static long downloadUserAnswers(Context context, BaseTopicDoorBell baseTopicDoorBell) {

        if (!EverStarApplication.userInfo.hasLogin() ||
                !(baseTopicDoorBell instanceof ZoneIdProvider)) {
            return 0L;
        }

        ZoneIdProvider topicZoneIdDoorBell = (ZoneIdProvider) baseTopicDoorBell;
        long insertCounts = 0L;
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {

                int counts = TopicRecordRepository.countUnsyncedAnswers(context,
                        topicZoneIdDoorBell,
                        baseTopicDoorBell.getTopicMode());

                LogUtils.log("downloadUserAnswer", "dontSyncCounts:" + counts);

                // With local answers for this zone and mode still waiting to sync, nothing is
                // downloaded and 0 is returned.
                if (counts == 0) {//本地的，都提交了
                    String url = ApiUrls.getUserAnswerUrl(EverStarApplication.userInfo.getPhoneNum(),
                            topicZoneIdDoorBell.getZoneId(),
                            EverStarApplication.productInfo.getProductType(),
                            baseTopicDoorBell.getTopicMode());
                    //download from net
                    String result = ContentLoader.getInstance(context).load(ContentLoader.CachePolicy.NetFirst, url);
                    // An empty response returns 0 before Gson runs.
                    if (TextUtils.isEmpty(result)) {
                        return 0L;
                    }
                    // The response is parsed into a list of AnswerBean; an empty list returns 0,
                    // otherwise the count the repository reports inserting is returned.
                    ArrayList<AnswerBean> fromJson = new Gson().fromJson(result, new TypeToken<List<AnswerBean>>() {
                    }.getType());
                    if (ListUtils.isEmpty(fromJson)) return 0L;
                    insertCounts = TopicRecordRepository.insertAnswers(context, fromJson, baseTopicDoorBell.getTopicMode());
                    LogUtils.log("downloadUserAnswer", "lines:" + insertCounts);
                    return insertCounts;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return insertCounts;
    }

    /**
     * Keyed by mode only, with a new info built from the door bell when nothing is stored.
     */
    public static DailyTrainingWrongSetInfo loadDailyTrainingWrongSetInfo(Context context, DailyTrainingDoorBell doorBell) {
        String favoriteJson = TopicRecordRepository.queryModeInfoJson(context, doorBell.getTopicMode());
        DailyTrainingWrongSetInfo dailyTrainingWrongSetInfo = JsonUtils.fromJson(favoriteJson, DailyTrainingWrongSetInfo.class);
        if (dailyTrainingWrongSetInfo == null) {
            dailyTrainingWrongSetInfo = new DailyTrainingWrongSetInfo(doorBell);
        }
        return dailyTrainingWrongSetInfo;
    }

    /**
     * Stored by mode only; the door bell's position always overrides the saved one.
     */
    public static ReviewCollectionInfo loadReviewCollectionInfo(Context applicationContext, SeekPstAndChSourceTDoorBell baseTopicDoorBell) {
        String favoriteJson = TopicRecordRepository.queryModeInfoJson(applicationContext, baseTopicDoorBell.getTopicMode());
        ReviewCollectionInfo reviewCollectionInfo = JsonUtils.fromJson(favoriteJson, ReviewCollectionInfo.class);

        if (reviewCollectionInfo == null) {
            reviewCollectionInfo = new ReviewCollectionInfo();
        }

        reviewCollectionInfo.setPosition(baseTopicDoorBell.getPosition());
        return reviewCollectionInfo;
    }

    /**
     * Same flow as loadDailyTestQuestions, including writing the answers before the topics are
     * queried, but for the current test rather than one chosen by id.
     */
    public static List<TopicEntity> loadCurrentDailyTestQuestions(Context context) {
        DailyTraningTestInfo dailyTraningTestInfo = fetchCurrentDailyTestInfo(context);
        List<TopicEntity> topicEntities = null;
        if (dailyTraningTestInfo != null && !TextUtils.isEmpty(dailyTraningTestInfo.getUserAbleQuestionIds())) {
            LogUtils.log("queryDailyTraningTestData", "DailyTraningTestInfo:" + dailyTraningTestInfo);
            TopicRecordRepository.insertAnswers(context, dailyTraningTestInfo.getAnswers(), TopicMode.DailyTrainingTest);
            topicEntities = TopicRecordRepository.queryTopics(context, dailyTraningTestInfo.getUserAbleQuestionIds(), TopicMode.DailyTrainingTest);
        }

        return topicEntities;
    }

    /**
     * Loads the current test for the signed-in user, network first; when the request or parsing
     * throws, null is returned.
     */
    private static DailyTraningTestInfo fetchCurrentDailyTestInfo(Context context) {
        DailyTraningTestInfo info = null;
        try {
            String dailyTraiingQueryTestInfoUrl = ApiUrls.getCurrentDailyTrainingTestUrl(
                    EverStarApplication.productInfo.getProductType(),
                    EverStarApplication.userInfo.getPhoneNum(), 15);

            String json = ContentLoader.getInstance(context).load(ContentLoader.CachePolicy.NetFirst, dailyTraiingQueryTestInfoUrl);

            if (!TextUtils.isEmpty(json)
                    || Code.isSuccess(json)) {
                info = DailyTraningTestInfo.objectFromData(json);
            }

        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return info;
    }

    /**
     * Fetches one daily-training test by id for the current user, network first; any exception is
     * logged and gives null.
     */
    private static DailyTraningTestInfo fetchDailyTestInfoById(Context context, String id) {
        DailyTraningTestInfo info = null;

        try {
            String dailyTraiingQueryTestInfoUrl = ApiUrls.getDailyTrainingTestUrl(EverStarApplication.productInfo.getProductType(), id, EverStarApplication.userInfo.getPhoneNum());
            String json = ContentLoader.getInstance(context).load(ContentLoader.CachePolicy.NetFirst, dailyTraiingQueryTestInfoUrl);

            if (!TextUtils.isEmpty(json)
                    || Code.isSuccess(json)) {
                info = DailyTraningTestInfo.objectFromData(json);
            }

        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return info;
    }

    /**
     * Same lookup as loadReviewCollectionInfo, for notes: by mode only, position from the door
     * bell.
     */
    public static LookUpNotesInfo loadLookUpNotesInfo(Context applicationContext, SeekPstAndChSourceTDoorBell baseTopicDoorBell) {

        String favoriteJson = TopicRecordRepository.queryModeInfoJson(applicationContext, baseTopicDoorBell.getTopicMode());
        LookUpNotesInfo lookUpNotesInfo = JsonUtils.fromJson(favoriteJson, LookUpNotesInfo.class);

        if (lookUpNotesInfo == null) {
            lookUpNotesInfo = new LookUpNotesInfo();
        }

        lookUpNotesInfo.setPosition(baseTopicDoorBell.getPosition());
        return lookUpNotesInfo;
    }

    /**
     * 缓存之获取问题ID列表
     */
    public static void cacheChapterQuestionIds(Context context, HasChapterTopicDoorBell doorBell) {
        // Does nothing offline. Otherwise it fetches the chapter's question id list using the
        // chapter limit percentage and stores it only after the checks below, so a short or
        // non-matching reply leaves the saved list untouched.
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                float percent = ChapterLimitHelper.getInstance(context.getApplicationContext()).getPercent();
                //缓存一下
                String chapterIdsUrl = ApiUrls.getChapterQuestionIdsUrl(EverStarApplication.productInfo.getProductType(),
                        percent + "", doorBell.getChapterId() + "");

                String fetchedJson = ContentLoader.getInstance(context)
                        .load(ContentLoader.CachePolicy.NetFirst, chapterIdsUrl);
                //校验一下
                if (!TextUtils.isEmpty(fetchedJson) && fetchedJson.length() >= 10) {
                    // Line breaks, spaces and carriage returns are stripped so the text is matched
                    // against NUMBER_LIST_PATTERN as one compact list.
                    String questionIds = fetchedJson
                            .replace("\n", "")
                            .replace(" ", "")
                            .replace("\r", "")
                            .trim();
                    if (ListUtils.matches(NumberListRunnable.NUMBER_LIST_PATTERN, questionIds)) {
                        // Saved under the chapter id through the application context.
                        UploadInfoDao.saveChapterQuestionIds(context.getApplicationContext(),
                                doorBell.getChapterId(), questionIds);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Does nothing for door bells without a zone id. Otherwise it preloads the same user-answer
     * URL that downloadUserAnswers builds, on a ThreadUtils thread tagged with TAG. Unlike that
     * method, it checks neither login nor the network first.
     */
    public static void syncUserAnswersAsync(final Context context, final BaseTopicDoorBell baseTopicDoorBell) {
        if (!(baseTopicDoorBell instanceof ZoneIdProvider)) {
            return;
        }
        final ZoneIdProvider topicZoneIdDoorBell = (ZoneIdProvider) baseTopicDoorBell;
        ThreadUtils.execute(TAG, new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.getUserAnswerUrl(EverStarApplication.userInfo.getPhoneNum(),
                        topicZoneIdDoorBell.getZoneId(),
                        EverStarApplication.productInfo.getProductType(),
                        baseTopicDoorBell.getTopicMode());
                ContentLoader.getInstance(context).preload(ContentLoader.CachePolicy.NetFirst, url);
            }
        });
    }

    /**
     * Updates the zone's credit when a row for it already exists. Otherwise it inserts one with
     * DataBaseType set to the zone id, the credit, and the current time from UploadInfoDao.
     */
    public void saveCredit(Context context, int zoneId, int credit) {
        int result = UploadInfoDao.queryCreditCount(zoneId, context);

        if (result > 0) {
            UploadInfoDao.updateCredit(zoneId, credit, context);
        } else {
            ContentValues values = new ContentValues();

            values.clear();
            values.put("DataBaseType", zoneId);
            values.put("Credit", credit);
            values.put("DoTestTime", UploadInfoDao.getCurrentTime());

            UploadInfoDao.insertCredit(values, context);
        }

    }

}
