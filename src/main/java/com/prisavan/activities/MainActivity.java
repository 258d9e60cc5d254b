/*
 * Runs the app's main screen. It gets the user's exam category and course list from one of three
 * places: the launching intent, the cached "App_category" preference, or the
 * findUserInterestCourse request. From that it builds a bottom tab bar in a RecyclerView, using
 * either a fixed list per template or the server's tab list, and swaps the fragment in
 * main_content_fl to match the chosen tab type. Control goes from onCreate or onNewIntent through
 * loadHomeCourses, then parseHomeCourses or handleMessage, into loadTabs and setupTabs, which end
 * in setupMainBar and showFragment. State is shared through static fields here and on App:
 * currentCourse, homeSelectCourse, mainBarAdapter, App.currentTab, and App.jumpTarget, a pending
 * jump that onResume, setupTabs and showFragment read and reset to -1. Static helpers also request
 * ad lists, gate them per page through tabEnabledMap, show them in a dialog and report ad events.
 */
package com.prisavan.activities;

import ai.MainBarAdapter;
import ay.AdDialog;
import bb.LoginManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.JumpUtils;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.Md5Utils;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.VolleyHttpUtil;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogUtils;
import com.prisavan.view.MyScrollView;
import com.bkquestionbank_secondfire.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前选择的课程
     */
    public static HomeSelectCourse.CourseListBean currentCourse;

    public static int mainBarRefreshCount;
    /**
     * 主页底边栏的父图层
     */
    public static LinearLayout mainMenuLayout;
    /**
     * 离线底图
     */
    public static LinearLayout offlineLayout;
    /**
     * 屏幕宽度(px)
     */
    public static int screenWidthPx;
    /**
     * 主页底边栏的选中的title
     */
    private TextView selectedTextView;

    /**
     * 主页底边栏的选中的图标
     */
    private ImageView selectedIcon;
    /**
     * 屏幕高度(px)
     */
    public static int screenHeightPx;
    /**
     * 屏幕宽度(dp)
     */
    public static int screenWidthDp;
    /**
     * 屏幕高度(dp)
     */
    public static int screenHeightDp;
    /**
     * 屏幕密度(每寸像素：120/160/240/320)
     */
    public static int screenDensityDpi;
    /**
     * 屏幕密度
     */
    public static float screenDensity;
    /**
     * 首页的Fragment
     */
    public static HomeFragment homeFragment;

    /**
     * 课程的Fragment
     */
    public static ClassFragment classFragment;
    /**
     * 我的班级的Fragment
     */
    public static MyClassFragment myClassFragment;
    /**
     * Course list of the current category, captured in setupTabs so the default course can be
     * picked by index.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * 用户的本地存储
     */
    private PrefsHelper userPrefs;
    /**
     * Preferences opened with no file name; the category JSON cached under "App_category" is
     * written through it in handleMessage.
     */
    public PrefsHelper defaultPrefs;
    /**
     * Category that drives the tabs. Its template id picks the bar layout, its course list
     * supplies currentCourse, and its category id goes into the red dot, class and tab requests.
     * It is replaced from the intent, the cache, a server reply or a handler message, and
     * getTemplateId puts an empty one in place when it is null.
     */
    public static HomeSelectCourse homeSelectCourse;

    /**
     * 我的Fragment
     */
    private MyFragment myFragment;
    /**
     * Latest instances created by showFragment for the matching tab and template; each tab switch
     * builds a fresh fragment instead of reusing these.
     */
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    /**
     * Fragment的父图层
     */
    private FrameLayout mainContentLayout;
    /**
     * 根布局的选中的
     */
    private LinearLayout selectedHomeBar;
    // 底部栏
    private LinearLayout homeBarLayout, myBarLayout;
    private int selectedTabType = Integer.MIN_VALUE;
    /**
     * 按返回键的上次的时间
     */
    private long lastBackPressTime = 0;
    /**
     * One-shot flags keyed by tab title, all starting true. consumeTabFlag returns a flag and
     * clears it, and App.resetAdFlags makes them all true again. The double-brace form builds an
     * anonymous HashMap subclass filled in its instance initializer.
     */
    public static Map<String, Boolean> tabEnabledMap = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
        put("题库", true);
        put("热卖", true);
        put("学习", true);
        put("发现", true);
        put("微课堂", true);
        put("干货", true);
    }};
    public static boolean tabFlagC = true;
    public static boolean tabFlagE = true;
    //标识activity是否在前台运行
    public static boolean resumed = false;
    //标示是否已经完成加载
    public static boolean courseLoaded = false;

    /**
     * Bottom bar list; setupMainBar gives it a grid layout with one column per tab.
     */
    private RecyclerView mainBarRecyclerView;

    /**
     * Ids from the launching or latest intent; courseId is also the target course setupTabs
     * receives from handleMessage when a pending tab type is set.
     */
    private String categoryId;
    private String courseId;

    /**
     * Taken from the launching intent's "tag" extra, 2 when absent.
     */
    public int intentTag;

    /**
     * 首页
     */
    public ModuleHomeFragment1 moduleHomeFragment;
    /**
     * 直播
     */
    public LiveFragmentNew liveFragment;

    /**
     * Entries of the bottom bar. Templates 1, 3 and 4 clear and refill this list with four fixed
     * entries. Other templates point the field at the category's own tab list, and
     * parseHomeCourses refills it from the server's appTabbarList.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();//主页底边栏列表

    /**
     * Static, so it can be reached through the class; setupMainBar replaces it on every rebuild of
     * the bar.
     */
    public static MainBarAdapter mainBarAdapter;//主页底边栏列表对应的Adapter
    private boolean hasRedDot = false;//是否需要显示小红点
    /**
     * Counts the reloads setupTabs starts when no tab list is available. It lives for the activity
     * instance, so after two retries a missing list only shows an error toast.
     */
    private int retryCount = 0;//失败之后重试的次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //GrowingIO绑定用户id
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        //初始化
        setContentView(R.layout.com_main_layout);
        //获取屏幕相关属性值
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are copied into static fields for use elsewhere. The dp sizes divide pixels by
        // the density factor and truncate: 1080 px at density 3.0 gives 360 dp, and 1080 px at
        // 2.75 gives 392 (from 392.7).
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        screenDensity = dm.density;
        screenWidthDp = (int) (screenWidthPx / screenDensity);
        screenHeightDp = (int) (screenHeightPx / screenDensity);
        // 获取Sharedpreferences对象
        userPrefs = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), 0);
        // The per-user preferences file is named after the uid, and its "default_course" JSON
        // restores the last chosen course before any network data arrives.
        String defaultCourseString = userPrefs.getString("default_course", "");
        currentCourse = new Gson().fromJson(defaultCourseString, HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        intentTag = intent.getIntExtra("tag", 2);
        courseLoaded = true;
        // The offline flag is kept on App; showFragment reads it to highlight the fixed home and
        // mine buttons.
        App.isOffline = intent.getBooleanExtra("offlineTag", false);
        /**跳转的位置 {@link #showFragment(int)}**/
        int showTag = intent.getIntExtra("showtag", 1);
        // Offline, the views are bound before offlineLayout is shown. The course comes from App
        // and only the "我的" page is shown. defaultPrefs stays null.
        if(App.isOffline){
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;//当前选择的课程，作为板块的课程来使用
            showFragment(6);
        }else{
            defaultPrefs = new PrefsHelper(context, null, 0);
            // Online path: the category first comes from the intent's "homeSelectCourse" JSON,
            // which may be absent and then yields null.
            homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
            // Views are bound before any tab loading because setupMainBar works on
            // mainBarRecyclerView, which bindViews looks up.
            bindViews();
            // Polling started here is stopped, and its timers released, in onDestroy.
            App.getInstance().startMessagePolling();
            if (App.notificationPollingEnabled)
                App.getInstance().startNotificationPolling();
            App.getInstance().loadHomeData(this);
            // The intent's data is used directly only when it has courses and a non-empty bar
            // list. Otherwise the category is first fetched or read from cache, and the tabs are
            // rebuilt once it arrives.
            if (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                loadHomeCourses(showTag);//加载数据，之后更新当前页面
            } else {
                loadTabs(showTag);//更新当前页面
            }
            if (App.getInstance().growingIoEnabled) {
                addGioMessage();//GrowingIO绑定渠道和用户id
            }
        }
        // Read after both branches, so offline starts read these extras too.
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");

        if (TextUtils.isEmpty(categoryId)) {
        } else {
            // A non-empty categoryId implies courseId is set, since it is dereferenced below. With
            // no stored default course, currentCourse is null and the course is looked up.
            if (homeSelectCourse.getCourseList() == null || currentCourse != null && currentCourse.getId().equals(courseId)) {
                return;
            } else {
                // The loop scans every course without stopping, so with duplicate ids the last
                // match becomes current; no match leaves currentCourse as it was.
                for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                    if (courseId.equals(courseListBean.getId())) {
                        currentCourse = courseListBean;
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // showFragment case 2 reads "isClass" from getIntent(), so the new intent replaces it.
        VdsAgent.onNewIntent(this, intent);
        setIntent(intent);
        int showTag = intent.getIntExtra("showtag", 1);
        // Makes the bar container visible again before the category is reloaded.
        mainMenuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mainMenuLayout, View.VISIBLE);
        // Replaces the category with the new intent's data, which may be null. loadHomeCourses
        // then runs whether or not the intent carried courses, so the category is always
        // refreshed.
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // A pending "my class" jump (9528) overrides the requested tab, and setupTabs and
        // showFragment turn it into the class list.
        if (App.jumpTarget == 9528) {
            //跳转到“我的班级”
            showTag = 9528;
        }
        //判断课程是否删除
        if (homeSelectCourse != null && !ListUtils.isEmpty(homeSelectCourse.getCourseList())) {
            loadHomeCourses(showTag);
        } else {
            loadHomeCourses(showTag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resumed is cleared here rather than in onPause, so it stays true while the activity is
        // only paused.
        resumed = false;
        //停止之前的定时器
        App.getInstance().stopPolling();
        //回收定时器
        App.getInstance().releaseTimers();
        Beta.unregisterDownloadListener();
    }

    /**
     * @Function: 获取首页底边栏列表
     * @param showTag 跳转页
     */
    public void loadHomeCourses(int showTag) {
        //只有一个考试
        if (!"1212".contains(",")) {
            // Single-category path (the literal id list has no comma). The category comes from the
            // "App_category" cache; if that is empty, the subject picker is started with this
            // activity's handler. handleMessage stores a category delivered in message 1824 under
            // the same key, so a later load skips the picker.
            PrefsHelper prefs = new PrefsHelper(context, null, 0);
            String json = prefs.getString("App_category", null);
            if (TextUtils.isEmpty(json)){
                SelectSubjectActivity.start(context, handler, "1212");
            }else {
                homeSelectCourse = new Gson().fromJson(json, HomeSelectCourse.class);
                loadTabs(showTag);
            }
            return;
        }

        // Multi-category path: asks the server for the user's chosen exam and courses. showTag is
        // captured by the success lambda, so the requested tab survives the round trip.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("sessionid", App.getUser(context).getSessionid());
        requestParams.put("uid", App.getUser(context).getUid());
        requestParams.put("market", App.market);
        // The loading view shown here is hidden in both the success and the error callback.
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目",
                requestParams, s -> parseHomeCourses(showTag, s), this::showHomeCourseError);
    }

    /**
     * 处理首页底边栏返回结果
     *
     * @param showTag  跳转页
     * @param response 请求结果
     */
    private void parseHomeCourses(int showTag, String response) {
        // Loading is hidden before parsing, so it clears even if the body is malformed. A non-zero
        // errcode leaves every field as it was.
        hideLoading();
        try {
            JSONObject result = new JSONObject(response);
            int errcode = result.optInt("errcode");
            if (errcode == 0) {
                //解析课程列表
                JSONArray jarray = result.optJSONArray("courseList");
                // Membership changes only for the entry whose id equals App's current course id
                // and that carries an isMember key. "1" sets App.isMember and records the id; any
                // other value clears both. With no current course, or no matching entry, the
                // previous membership stays.
                if (jarray.length() > 0) {
                    for (int j = 0; j < jarray.length(); j++) {
                        JSONObject jsonObject = jarray.getJSONObject(j);
                        String id = jsonObject.optString("id");
                        if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                            if (id.equals(App.getInstance().currentCourse.getId())) {
                                if (jsonObject.has("isMember")) {
                                    String isMember = jsonObject.optString("isMember");
                                    if (isMember.equals("1")) {
                                        App.isMember = true;
                                        App.memberCourseId = id;
                                    } else {
                                        App.isMember = false;
                                        App.memberCourseId = "";
                                    }
                                }
                            }
                        }
                    }
                }
                JSONObject interestExamJsonObject = result.optJSONObject("interestExam");
                // The interestExam object becomes the new category, replacing any earlier one.
                // isShowUnit is read from the top level of the reply and copied onto it.
                homeSelectCourse = new Gson().fromJson(interestExamJsonObject.toString(), HomeSelectCourse.class);
                homeSelectCourse.setIsShowUnit(result.optInt("isShowUnit"));

                // 创建底边栏tab数据
                JSONArray appTabbarArray = result.optJSONArray("appTabbarList");
                // A non-empty appTabbarList refills mainBarList in server order and is stored on
                // the category; setupTabs uses that list for templates other than 1, 3 and 4. An
                // absent or empty array leaves whatever tab list Gson read from interestExam.
                if (appTabbarArray != null && appTabbarArray.length() > 0) {
                    mainBarList.clear();
                    for (int i = 0; i < appTabbarArray.length(); i++) {
                        MainBarList mainBarListBean = new Gson().fromJson(appTabbarArray.opt(i).toString(), MainBarList.class);
                        mainBarList.add(mainBarListBean);
                    }
                    homeSelectCourse.setAppTabbarList(mainBarList);
                }

                //判断考试id是否包含在预设的考试id里
                boolean contains = true;
                String categoryId = String.valueOf(homeSelectCourse.getCategoryId());
                // With a comma-separated list, the category must match one entry; otherwise the
                // exam picker opens and the tabs are not rebuilt. For a list "5,7" and category 7,
                // "5" fails and sets contains to false, then "7" matches, sets it back to true and
                // stops. With no comma the check is skipped and contains stays true.
                if ("1212".contains(",")) {
                    for (String s : "1212".split(",")) {
                        if (s.equals(categoryId)) {
                            contains = true;
                            break;
                        }
                        contains = false;
                    }
                }
                if (!contains && "1212".contains(",")) {
                    Intent intent = new Intent(context, SelectExaminActivity.class);
                    if("com.bkquestionbank".equals("com.bkquestionbank_secondfire")){
                        intent = new Intent(context, SelectExaminTwoActivity.class);
                    }
                    startActivity(intent);
                    return;
                }
                // Posted to the handler, so the tab rebuild runs after this network callback has
                // returned rather than inside it.
                handler.post(() -> reloadHome(showTag));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载主页上下栏
     *
     * @param showTag 跳转页
     */
    private void reloadHome(int showTag) {
        // Rebuilds the tabs with no target course, which setupTabs receives as "0".
        loadTabs(showTag);//更新首页上下栏
    }

    /**
     * 处理请求错误
     *
     * @param error 请求错误
     */
    private void showHomeCourseError(VolleyError error) {
        // Only the loading view and a toast; nothing is retried and the previous tabs stay.
        hideLoading();
        showToast(R.string.network_error);
    }

    /**
     * 获取该考试是否有班级
     */
    public void loadClassTabbar(String categoryId) {
        // Asks whether the category offers class study; parseClassTabbar gets the same categoryId
        // through the lambda. onResume calls this for a 9527 jump.
        Map<String, String> params = new HashMap();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params
                , s -> parseClassTabbar(categoryId, s)
                , this::showClassTabbarError);
    }

    private void parseClassTabbar(String categoryId, String response) {
        hideLoading();
        try {
            JSONObject result = new JSONObject(response);
            int errcode = result.optInt("errcode");
            if (errcode == 0) {
                // With a non-zero errcode or no isShow field nothing happens, so App.jumpTarget
                // keeps its value in those cases.
                if (result.has("isShow")) {
                    if (result.optString("isShow").equals("1")) {
                        List<HomeSelectCourse.CourseListBean> courseListBeans = new ArrayList<>();
                        // The pending course goes to the subject picker as a one-element list and
                        // is then cleared, so it is used once. Without one, the jump is dropped by
                        // resetting App.jumpTarget.
                        if (App.pendingClassCourse != null) {
                            courseListBeans.add(App.pendingClassCourse);
                            SelectSubjectActivity.startForClass(context, courseListBeans, categoryId, 0, -2);
                            App.pendingClassCourse = null;
                        } else {
                            App.jumpTarget = -1;
                        }
                    } else {
                        // No class module: a tip dialog offers the customer chat or a plain
                        // dismiss. App.jumpTarget is reset right after the dialog is shown,
                        // without waiting for either button.
                        showTipDialog(null, "暂无班级学习功能模块，如有疑问请联系客服",
                                "联系客服", new DialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int id, View v) {
                                        if (NetworkUtils.isConnected(MainActivity.this)) {
                                            // The chat is opened with the uid both as sdk_token
                                            // and as the customer id passed to entryChat. Without
                                            // a network connection only the error toast appears.
                                            String uid = App.getUser(context).getUid();
                                            Map<String, String> userInfo = new HashMap<>();
                                            userInfo.put("sdk_token", uid);
                                            userInfo.put("nick_name", App.getUser(context).getNickname());
                                            userInfo.put("cellphone", App.getUser(context).getUsername());
                                            userInfo.put("description", "用户");
                                            UdeskConfig.Builder builder = new UdeskConfig.Builder();

                                            builder.setdefaultUserInfo(userInfo);
                                            UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                        } else {
                                            hideLoading();
                                            showToast(R.string.network_error);
                                        }
                                    }
                                }, "我知道了", new DialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int id, View v) {
                                        hideLoading();
                                    }
                                }
                        );
                        App.jumpTarget = -1;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取判断该考试是否有班级的类失败的方法
     *
     * @param error
     */
    private void showClassTabbarError(VolleyError error) {
        hideLoading();
        showToast(R.string.network_error);
    }

    /**
     * 获取小红点
     *
     * @param categoryId
     * @param type
     */
    public void loadRedDot(String categoryId, String type) {
        // Uses the same endpoint as loadClassTabbar but also sends type, uid and session;
        // parseRedDot reads only the redDot field.
        Map<String, String> params = new HashMap();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级"
                , params, s -> parseRedDot(s)
                , this::showRedDotError);
    }

    /**
     * 处理获取小红点返回结果
     *
     * @param response
     */
    private void parseRedDot(String response) {
        hideLoading();
        try {
            JSONObject result = new JSONObject(response);
            int errcode = result.optInt("errcode");
            if (errcode == 0) {
                // Any value other than "1", or a missing field, clears the dot. The result is kept
                // even when no adapter exists yet, but is pushed only to one that does.
                if (result.has("redDot") && "1".equals(result.optString("redDot"))) {
                    hasRedDot = true;
                } else {
                    hasRedDot = false;
                }
                if (mainBarAdapter != null)
                    mainBarAdapter.setRedDot(hasRedDot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小红点失败调用
     *
     * @param error
     */
    private void showRedDotError(VolleyError error) {
        hideLoading();
        showToast(R.string.network_error);
    }

    /**
     * 设置主页底边栏
     *
     * @param showTag     跳转页
     * @param isFirstCall 是否主动切换考试
     * @param isRefresh   是否是刷新
     */
    public void setupMainBar(int showTag, boolean isFirstCall, boolean isRefresh) {
        // A null or empty list stops here with an error toast before anything is built.
        if (mainBarList == null || mainBarList.size() <= 0) {
            showToast(R.string.unknown_error);
            return;
        }
        // Span count equals the tab count, so all tabs sit in one row of equal columns; four tabs
        // give four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, mainBarList.size());
        mainBarRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = mainBarRecyclerView.getRecycledViewPool();
        // Keeps up to 10 recycled views of view type 0 in the pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        mainBarRecyclerView.setRecycledViewPool(recycledViewPool);
        // A new adapter is built on every call with the requested tab preselected, replacing the
        // static one.
        mainBarAdapter = new MainBarAdapter(showTag, context, mainBarList, getTemplateId(), isFirstCall, isRefresh);
        mainBarRecyclerView.setAdapter(mainBarAdapter);
        // getTemplateId, called just above, fills in homeSelectCourse if it was null, so this read
        // never sees null. The red dot is requested again on every rebuild.
        loadRedDot(String.valueOf(homeSelectCourse.getCategoryId()), "8");
        mainBarAdapter.setOnMainBarClickListener(new MainBarAdapter.OnMainBarClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click on the tab already shown does nothing. Otherwise the adapter's selection
                // and the fragment both switch to the entry's type, parsed from its string form.
                if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                    mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                    showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                }
            }

            @Override
            public void onScrollTopClick(View view) {
                // Scrolls the current fragment's home_scrollview to the top; a fragment without
                // that view is left alone.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                //查找fragment的布局根节点view
                View fragmentHomeView = fragment.getView();
                //查找ScrollView
                MyScrollView scrollView = fragmentHomeView.findViewById(R.id.home_scrollview);
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    /**
     * 设置主页底边栏默认选项
     *
     * @param showTag 跳转页
     */
    public void setupMainBarDefault(int showTag) {
        // Plain bar setup: neither a category switch nor a refresh.
        setupMainBar(showTag, false, false);
    }

    /**
     * 获取底边栏adapter
     *
     * @return
     */
    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * 设置主页数据
     *
     * @param showTag        跳转页
     * @param targetCourseId 需要跳转的科目id
     */
    private void setupTabs(int showTag, String targetCourseId) {
        // Without a category or courses, the exam picker opens and nothing else is set up.
        if (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList())) {
            FileLogger.logError("VolleyHttpUtil", "-----------" + "homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        }

        // Templates 1, 3 and 4 get four fixed tabs whose numbers are the types showFragment
        // switches on. Any other template, including the 0 that getTemplateId supplies, takes the
        // category's own tab list by reference.
        switch (getTemplateId()) {
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));//1.首页
                mainBarList.add(new MainBarList(R.drawable.main_icon_micro_class_selector, "微课堂", 14));//14 微课堂
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));//4.精选
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));//6.我的
                break;
            case 3:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));//1.首页
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));//15 学习
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));//4.热卖
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));//6.我的
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));//1.首页
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));//19 题库
                mainBarList.add(new MainBarList(R.drawable.main_icon_gan_huo_selector, "干货", 16));//16:干货
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));//6.我的
                break;
            default:
                mainBarList = homeSelectCourse.getAppTabbarList();
                break;
        }

        // A null list starts a fresh category load, at most twice per activity, and returns; the
        // reload comes back through this method.
        if (mainBarList == null) {
            if (retryCount < 2) {
                //主页出现异常重新加载
                retryCount++;
                loadHomeCourses(1);
                return;
            }
            showToast(R.string.unknown_error);
            return;
        }

        if (mainBarList.size() > 0) {
            // A showTag of 1 means the first tab, whatever its type. Any other value is kept only
            // if some tab has that type, otherwise the first tab is used. With tabs typed [1, 14,
            // 4, 6], 1 gives 1, 4 stays 4, and 9 falls back to 1.
            if (showTag == 1) {
                showTag = Integer.parseInt(mainBarList.get(0).getType());
            } else {
                boolean missing = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    if (showTag == Integer.parseInt(mainBarList.get(i).getType())) {
                        break;
                    }
                    if (i == mainBarList.size() - 1) {
                        missing = true;
                    }
                }
                if (missing) {
                    showTag = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            // The bar is built with the resolved tab selected before the matching fragment is
            // shown below.
            setupMainBarDefault(showTag);
        } else {
            showToast(R.string.unknown_error);
        }
        //将考试科目列表放入App中，方便其他界面调用
        App.getInstance().homeSelectCourse = homeSelectCourse;
        //默认显示的考试
        courseList = homeSelectCourse.getCourseList();
        int defaultIndex = 0;
        //跳转考试科目
        if (!"0".equals(targetCourseId) && !TextUtils.isEmpty(targetCourseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (targetCourseId.equals(courseList.get(i).getId())) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        // The chained assignment points the static field and App's copy at the same bean.
        currentCourse = App.getInstance().currentCourse = courseList.get(defaultIndex);
        String defaultCourse = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), 0).getString("default_course", null);
        // A stored default course overrides the first course, but only if its id is still in the
        // fetched list and no "my class" jump (9528) is pending; showTag has been resolved to a tab
        // by now. The stored bean itself, not the list's entry, becomes current.
        if (!TextUtils.isEmpty(defaultCourse) && App.jumpTarget != 9528) {
            //从本地缓存读取当前选择的科目信息如果为null则显示默认显示的考试科目，Sharepreferences存储的key是"default_course"，如果非null判断网络请求的列表里是否有该科目，如果有设置当前科目为本地缓存的科目，没有设置当前科目为默认科目
            HomeSelectCourse.CourseListBean defaultCourseBean = new Gson()
                    .fromJson(defaultCourse,
                            HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean bean : homeSelectCourse.getCourseList()) {
                if (bean.getId().equals(defaultCourseBean.getId())) {
                    App.getInstance().currentCourse = defaultCourseBean;
                    currentCourse = defaultCourseBean;
                    break;
                }
            }
        }
        //显示跳转的fragement
        switch (showTag) {
            // Listed types are shown directly. Anything else, including 1 and 3, takes the default
            // branch, which shows the home tab or, for 9528, the class list, so type 3 does not
            // start its activity from here.
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
                showFragment(showTag);
                break;
            default:
                if (showTag == 9528) {
                    showFragment(5);//查看“我的班级”课程列表
                } else {
                    showFragment(1);//默认选中“首页”
                }
                break;
        }
        // Runs after the tab is shown, so a jump saved before login opens on top of the main
        // screen.
        jumpToPendingParam();
    }

    /**
     * 跳转到登录前的目标Activity
     */
    private void jumpToPendingParam() {
        // A jump saved before login runs only when it is pending, the default preferences record a
        // logged-in state and the user is not a visitor. The pending flag is cleared before
        // jumping so the jump fires once; a null parameter leaves it pending.
        if (LoginManager.getInstance().isJumpPending(this)) {
            PrefsHelper prefs = new PrefsHelper(context, null, 0);
            boolean isLoggedIn = prefs.getBoolean("login_state", false);
            if (isLoggedIn && !App.isVisitor) {
                JumpParam param = LoginManager.getInstance().getJumpParam(context);
                if (param != null) {
                    LoginManager.getInstance().setJumpPending(context, false);
                    JumpUtils.getInstance().jump(context, param);
                }
            }
        }
    }

    /**
     * 加载考试主页
     *
     * @param showTag 跳转页
     */
    private void loadTabs(int showTag) {
        // "0" tells setupTabs there is no target course.
        setupTabs(showTag, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1824 carries a category in obj and is cached under "App_category", the key
            // loadHomeCourses reads on its single-category path; a null obj is ignored.
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    // 将App分类信息保存到本地
                    PrefsHelper.Editor edit = defaultPrefs.edit();
                    edit.putString("App_category",
                            new Gson().toJson(homeSelectCourse));
                    edit.apply();
                    // A pending tab type is used together with the intent's courseId and then
                    // reset; otherwise the first tab is shown with no target course.
                    if (pendingTabType != -1) {
                        setupTabs(pendingTabType, courseId);
                        pendingTabType = -1;
                    } else {
                        loadTabs(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    private int pendingTabType = -1;

    /**
     * 工具方法：根据 key 查询并消费标记
     * 若 key 存在，返回当前值（并立即重置为 false）；若 key 不存在，返回 false。
     *
     * @param key 要操作的 key（例如 "首页"）
     * @return 如果 key 存在且原来为 true，则返回 true；否则返回 false。
     */
    public static boolean consumeTabFlag(String key) {
        // An unknown key returns false without touching the map or the reset flag.
        if (!tabEnabledMap.containsKey(key)) {
            return false;
        }
        // A reset request makes every flag true first and is then consumed, so it applies once.
        if (App.resetAdFlags) {
            for (String k : tabEnabledMap.keySet()) {
                tabEnabledMap.put(k, true);
            }
            App.resetAdFlags = false;
        }
        // Changing the value of an existing key while iterating keySet is not a structural change,
        // so the iteration is unaffected. The first call for "首页" returns true and stores false;
        // later calls return false until the next reset.
        for (String k : tabEnabledMap.keySet()) {
            if (k.equals(key)) {
                boolean prev = tabEnabledMap.get(k);
                tabEnabledMap.put(k, false);
                return prev;
            }
        }
        return false;
    }

    /**
     * 获取广告列表
     *
     * @param categoryId 考试ID
     * @param courseId   科目ID
     */
    public static void requestAds(String type, String categoryId, String courseId, String version, String pageType, Context context) {
        // The Md5Utils tag of pageType serves as both the request tag and the key passed to
        // consumeTabFlag.
        String pageTag = Md5Utils.getTag(pageType);
        Map<String, String> requestParams = new HashMap(16);
        requestParams.put("type", type);
        requestParams.put("market", App.market);
        requestParams.put("categoryid", categoryId);
        requestParams.put("courseid", courseId);
        requestParams.put("uid", App.getUser(context).getUid());
        requestParams.put("version", version);
        requestParams.put("pageType", pageType);
        // A page change forces the request with isChange "1" and clears the change flag without
        // consuming the page's flag. Otherwise the request goes out only if consumeTabFlag returns
        // true, so each key fires at most once between resets, with isChange "0".
        if (App.adPageChanged) {
            requestParams.put("isChange", "1");
            App.adPageChanged = false;
        } else {
            if (!consumeTabFlag(pageTag)) {
                return;
            }
            requestParams.put("isChange", "0");
        }
        // Both outcomes go to static handlers that use the passed context, so callers need not be
        // this activity.
        VolleyHttpUtil.request(context, pageTag, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", requestParams
                , s -> showAds(context, s), e -> showAdsError(context, e));
    }

    private static void showAds(Context context, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The body is parsed twice, once for errcode and then with Gson into ADMData. A dialog
            // opens only when the list has entries.
            if (json.optInt("errcode") == 0) {
                ADMData admData = new Gson().fromJson(response, ADMData.class);
                if (admData != null && admData.getList().size() > 0) {
                    showAdDialog(admData.getList(), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告列表失败时调用
     *
     * @param error 网络请求错误信息
     */
    private static void showAdsError(Context context, VolleyError error) {
        // A network failure shows only a short toast; no ad appears and nothing is retried.
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 添加广告记录
     *
     * @param adId     广告Id
     * @param event
     * @param pageType
     */
    public static void addAdRecord(String adId, String event, String pageType, Context context, String tag) {
        Map<String, String> requestParams = new HashMap(16);
        requestParams.put("market", App.market);
        requestParams.put("uid", App.getUser(context).getUid());
        requestParams.put("id", adId);
        requestParams.put("event", event);
        requestParams.put("pageType", pageType);
        // Reports an ad event. The success handler parses the body and reads errcode but acts on
        // neither, so only a network error becomes visible, as a toast.
        VolleyHttpUtil.request(context, tag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", requestParams
                , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleResponse(s);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            json.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , error -> showAdRecordError(context, error));
    }

    /**
     * 添加广告记录失败时调用
     *
     * @param error 网络请求错误信息
     */
    private static void showAdRecordError(Context context, VolleyError error) {
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here and cleared only in onDestroy.
        resumed = true;
        if (App.jumpTarget != -1) {
            // 9527 starts the class check only when a class course with a category id is set. In
            // that case the jump stays pending until parseClassTabbar or a later step resets it.
            if (App.jumpTarget == 9527) {
                /*设置跳转我的班级*/
                if (App.classJumpCourse != null && App.classJumpCourse.getCategoryId() != null) {
                    loadClassTabbar(App.classJumpCourse.getCategoryId());
                }
            } else if (App.jumpTarget == 9528) {
                // 9528 is left in place for setupTabs and showFragment, which turn it into the
                // class list.
                return;
            } else {
                // Any other pending value is shown as a tab type. showFragment already clears the
                // jump; it is cleared here again.
                showFragment(App.jumpTarget);
                App.jumpTarget = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @Function: 获取组件
     */
    private void bindViews() {
        // Static layouts are assigned here, so they point at this activity's views until another
        // instance binds its own.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecyclerView = findViewById(R.id.mainbar_rv);
        mainContentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        // 首页按钮
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        // 我的按钮
        myBarLayout = findViewById(R.id.main_mybar_ll);
        // onClick routes these two fixed buttons to tabs 1 and 6.
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * @Function: 显示相应的Fragument
     */
    public void showFragment(int type) {
        //跳转指定页面
        if (App.jumpTarget != -1) {
            // A pending jump overrides the requested type, and 9528 maps to tab 5, the class list.
            type = App.jumpTarget;
        }
        if (App.jumpTarget == 9528) {
            type = 5;
        }
        // Every branch replaces the fragment in main_content_fl within this one transaction. The
        // replace runs as the argument to the VdsAgent call, which only receives its result.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle;
        switch (type) {
            case 1:
                App.currentTab = 1;
                bundle = new Bundle();
                // Only the template 1 and default home fragments get the current course as Gson
                // JSON. homeFragment, which showNoticeDialog uses, is assigned only in the default
                // branch.
                bundle.putString("courseListBean", new Gson().toJson(currentCourse));//传给首页的参数
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, moduleHomeFragment,
                            transaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, findFragment,
                            transaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragmentTwo,
                            transaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, homeFragment,
                            transaction.replace(R.id.main_content_fl, homeFragment));
                }

                //离线状态下设置首页按钮的选中状态
                if (App.isOffline) {
                    selectHomeBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2: {
                App.currentTab = 2;
                classFragment = new ClassFragment();
                bundle = new Bundle();
                // Reads "isClass" from the activity's current intent, which onNewIntent replaces;
                // 0 when absent.
                bundle.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, classFragment,
                        transaction.replace(R.id.main_content_fl, classFragment));
                break;
            }
            case 3:
                // Type 3 opens a separate activity instead. App.currentTab is not changed, and the
                // transaction still commits with nothing in it.
                startActivity(new Intent(this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4:
            case 10: {
                // Types 4 and 10 share the course-list fragment and record whichever type was
                // requested.
                App.currentTab = type;
                bundle = new Bundle();
                // A pending course id is passed once and then reset to -1.
                if (App.jumpCourseId != -1) {
                    bundle.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // The title comes from the bar entry typed "4", even when type 10 was requested,
                // and falls back to "购买" when no such entry exists.
                String title = "购买";
                if(mainBarList != null && mainBarList.size() > 0){
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if("4".equals(mainBarList.get(i).getType())){
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title",title);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseOneFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment courseTow = new FeaturedCourseTowFragment();
                    courseTow.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, courseTow,
                            transaction.replace(R.id.main_content_fl, courseTow));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, featuredCourseFragment,
                            transaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            }
            case 5: {
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myClassFragment,
                        transaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            }
            case 6:
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, mineFragment,
                            transaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment towMine = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, towMine,
                            transaction.replace(R.id.main_content_fl, towMine));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment bktkMine = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, bktkMine,
                            transaction.replace(R.id.main_content_fl, bktkMine));
                } else {
                    // Decided by isClassroomApp, which compares two fixed package strings.
                    if (isClassroomApp()) {
                        bkktMyFragment = new BkktMyFragment();
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, bkktMyFragment,
                                transaction.replace(R.id.main_content_fl, bkktMyFragment));
                    } else {
                        myFragment = new MyFragment();
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myFragment,
                                transaction.replace(R.id.main_content_fl, myFragment));
                    }

                }
                //离线状态下设置"我的"按钮的选中状态
                if (App.isOffline) {
                    selectHomeBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7: {
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, liveFragmentNew,
                        transaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            }
            case 8: {
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, myQuestionsFragment,
                        transaction.replace(R.id.main_content_fl, myQuestionsFragment));
                break;
            }
            case 9: {
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, publicClassFragment,
                        transaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            }
            case 11: {
                App.currentTab = 11;
                bundle = new Bundle();
                // Cases 11 and 12 pass App.jumpCourseId as it is, -1 included, without resetting
                // it; both read the category from App's copy.
                bundle.putInt("courseId", App.jumpCourseId);
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment videoModuleFragment = new HomeVideoModuleFragment();
                videoModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, videoModuleFragment,
                        transaction.replace(R.id.main_content_fl, videoModuleFragment));
                break;
            }
            case 12: {
                App.currentTab = 12;
                bundle = new Bundle();
                bundle.putInt("courseId", App.jumpCourseId);
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankCourseFragment,
                        transaction.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            }
            case 13: {
                App.currentTab = 13;
                bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment liveModuleFragment = new HomeLiveModuleFragment();
                liveModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, liveModuleFragment,
                        transaction.replace(R.id.main_content_fl, liveModuleFragment));
                break;
            }
            case 14: {
                App.currentTab = 14;
                bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                // Types 14 and 16 use the same fragment class and differ only in the title
                // argument.
                bundle.putString("title", "微课堂");
                HomeMicroClassFragment microClassFragment = new HomeMicroClassFragment();
                microClassFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, microClassFragment,
                        transaction.replace(R.id.main_content_fl, microClassFragment));
                break;
            }
            case 15: {
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, studyFragment,
                        transaction.replace(R.id.main_content_fl, studyFragment));
                break;
            }
            case 16: {
                App.currentTab = 16;
                bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                bundle.putString("title", "干货");
                HomeMicroClassFragment dryGoodsFragment = new HomeMicroClassFragment();
                dryGoodsFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, dryGoodsFragment,
                        transaction.replace(R.id.main_content_fl, dryGoodsFragment));
                break;
            }
            case 19: {
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, questionBankFragment,
                        transaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
            }
            // An unknown type commits an empty transaction and leaves App.currentTab unchanged.
            default:
                break;
        }
        transaction.commit();

        //页面跳转相关通知的消息处理
        if (App.jumpTarget != -1) {
            // A jump that is still pending rebuilds the bar with that type selected, so the
            // highlight follows the jump; the jump is then cleared.
            setupMainBarDefault(App.jumpTarget);
            App.jumpTarget = -1;
        }
    }

    /**
     * 设置底部栏的按钮属性
     *
     * @param resId 根布局id
     */
    public void selectHomeBar(int resId, int iconId, int textId) {
        // The previous selection is cleared first so only one button stays highlighted, and the
        // new views become the remembered selection.
        if (selectedHomeBar != null) {
            selectedHomeBar.setSelected(false);
        }
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
        }
        selectedHomeBar = findViewById(resId);
        selectedIcon = findViewById(iconId);
        selectedTextView = findViewById(textId);
        selectedHomeBar.setSelected(true);
        selectedIcon.setSelected(true);
        selectedTextView.setSelected(true);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both ids are the fixed buttons wired in bindViews; any other view is ignored.
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                showFragment(1);
                break;
            case R.id.main_mybar_ll:
                showFragment(6);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. First press at 10000 ms shows the toast and stores
        // 10000; a press at 11500 (gap 1500) exits, while one at 12500 (gap 2500) only shows the
        // toast again. Since the stored time starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CustomToast exitToast = CustomToast.create(
                    getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            exitToast.show();
            VdsAgent.showToast(exitToast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit order: LoginManager is told first, then the normal back handling, release of
            // the VOD player, App-wide exit and finish.
            LoginManager.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 显示广告框
     *
     * @param listBeans
     * @param activity
     */
    public static void showAdDialog(List<ADMData.ListBean> listBeans, Context activity) {
        // A null or empty list, or a null context, shows nothing.
        if (listBeans == null) return;
        if (listBeans.size() <= 0) return;
        if (activity == null) return;
        AdDialog dialog = new AdDialog(activity, listBeans);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * @Function: 显示通知窗口
     */
    public void showNoticeDialog() {
        // The dialog is centered, full width, untitled and cannot be cancelled by back or outside
        // taps, so only its two buttons close it.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature has to come before content is added, which happens at
            // setContentView further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg,null);
        //关闭
        view.findViewById(R.id.close_iv).setOnClickListener(v -> onNoticeCloseClick(dialog, v));
        //去开启
        View btnGo = view.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> onNoticeGoClick(dialog, v));
        // Syncs the stored "isOpenNoticeAuthority" value with the system setting through
        // homeFragment. Stored "0" while notifications are on sends "1"; stored "1" while they are
        // off sends "0"; an empty value sends nothing. homeFragment must already exist, and only
        // the default-template home branch of showFragment creates it.
        PrefsHelper prefs = new PrefsHelper(context, null, 0);
        String storedAuthority = prefs.getString("isOpenNoticeAuthority", "");
        if(isNotificationEnabled(MainActivity.this) && !TextUtils.isEmpty(storedAuthority)){
            if("0".equals(storedAuthority)){
                homeFragment.updateNoticeAuthority("1");
            }
        } else {
            if("1".equals(storedAuthority)){
                homeFragment.updateNoticeAuthority("0");
            }
        }
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void onNoticeCloseClick(final Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        dialog.dismiss();
        // Closing also tells LoginManager that the notice was dismissed.
        LoginManager.getInstance().onNoticeClosed(context);
    }

    private void onNoticeGoClick(final Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        dialog.dismiss();
        Intent mIntent = new Intent();
        // API 26 and up pass the package through EXTRA_APP_PACKAGE, API 21 to 25 pass
        // "app_package" and "app_uid" extras, and older systems open the app details page through
        // a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.0
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", getPackageName());
            mIntent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK is set on the intent before the settings screen is started.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * 判断通知权限
     */
    public boolean isNotificationEnabled(Context context) {
        // Any exception from the compat check is printed and counts as notifications off.
        boolean areNotificationsEnabled = false;
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }

    /**
     * 获取当前考试的模板id
     *
     * @return 模板id
     */
    public int getTemplateId() {
        // When there is no category, an empty one with template 0 is stored in the field. Later
        // null checks then pass, while its course list stays empty.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    /**
     * 判断是否是课堂版应用
     */
    public static boolean isClassroomApp() {
        // Compares two fixed package strings, so the result cannot change at run time.
        return "com.bkclassroom".equals("com.bkquestionbank_secondfire");
    }

    public static boolean isSecondfirePackageListed() {
        // Switches on a fixed package string, so the result depends only on whether that string is
        // among the cases; it matches the last case here.
        switch ("com.bkquestionbank_secondfire") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "com.bkquestionbank_secondfire":
                return true;
            default:
                return false;
        }
    }

    public static boolean isCloudPackageListed() {
        // Same fixed-string switch, against a different set of package names.
        switch ("com.bkquestionbank_secondfire") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    public static boolean isTfkingPackageListed() {
        // Same fixed-string switch, against a third set of package names.
        switch ("com.bkquestionbank_secondfire") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }

    public static boolean isPackageExcluded() {
        return false;
    }

    private void addGioMessage() {
        // Sends the device uuid, user id, package, market and visitor flag to the server, with
        // platform "2". The reply is ignored, and an error only cancels loading.
        Map<String, String> requestParams = new HashMap(8);
        requestParams.put("phone_uuid", App.getPhoneUuid(context));
        requestParams.put("userid", App.getUser(context).getUid());
        requestParams.put("package_name", "com.bkquestionbank_secondfire");
        requestParams.put("market", App.market);
        requestParams.put("is_visitor", App.isVisitor ? "1" : "0");
        requestParams.put("platform", "2");
        VolleyHttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", requestParams
                , s -> ignoreResponse(s), this::onGioError);
    }

    private static void ignoreResponse(String response) {
    }

    private void onGioError(VolleyError error) {
        cancelLoading();
    }
}
