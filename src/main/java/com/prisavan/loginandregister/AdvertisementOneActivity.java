/*
 * Shows a launch-screen ad carousel, then starts the page named by the launching Intent and
 * finishes itself. setupView reads login state and a rotation index from preferences. parseIntent
 * then picks the target class and decodes the ad list from the "banner" extra, and setupView wires
 * the pager, dot indicator, skip button and brand text. Two main-thread handlers share the
 * activity state: one counts the skip button down once per second and the other advances the pager
 * every two seconds. Countdown end, skip, ad tap, a missing ad list and onResume after a tap all
 * lead into jumpToTarget, which the jumped flag limits to one run.
 */
package com.prisavan.loginandregister;

import adapter.AdsPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpUtils;
import com.prisavan.utils.OnViewClickListener;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.RootAdsViewPager;
import com.bkquestionbank_secondfire.R;
import com.google.gson.Gson;

import java.util.Calendar;

import mapper.BannerMapper;

/**
 * 启动页广告
 *
 */
public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Set by the pager's touch listener; while true, the scroll runnable neither advances the page
     * nor reschedules itself.
     */
    private boolean touching=false;

    /**
     * The handler lowers this by one per second and jumps when it reaches 1. With 5 the button
     * shows 5, 4, 3, 2, 1 and the page leaves about five seconds after it opens.
     */
    private int countdown = 5; // 倒计时秒数
    /**
     * Cleared by the skip button and by an ad tap; once false, the countdown no longer jumps and
     * onResume jumps instead.
     */
    private boolean autoJump = true; // 是否自动跳转
    private ADMData adData=null;//广告页数据
    /**
     * Filled at the end of parseIntent from the user's default course, or else from the first
     * course of the stored category.
     */
    private String courseId="";
    private boolean loginState=false;
    private Context context;

    private RootAdsViewPager rootAdPager;
    private AdsPagerAdapter rootAdsAdapter;//广告适配器
    private LinearLayout indicator;//指示器

    private View rootViewDefault; //默认广告
    private View rootViewFire;//消防类广告

    private TextView jump; // 跳过按钮
    private TextView title;//广告内容一
    private TextView content;//广告内容二

    /**
     * Only its runtime class is used, as the component of the Intent built in jumpToTarget.
     */
    private Activity targetActivity;
    private HomeSelectCourse selectedCourse;
    private PrefsHelper prefs;
    private PrefsHelper.Editor edit;

    /**
     * 立即跳页面事件
     */
    private OnViewClickListener mOnViewClickListener = new OnViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.id_jump:
                    // Records the skip against the first ad in the list with type code "3" before
                    // leaving.
                    MainActivity.addAdRecord(adData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                    // Clearing autoJump keeps a countdown tick that is still pending from trying
                    // to jump a second time.
                    autoJump = false;
                    jumpToTarget();
                    break;
            }
        }
    };
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick either decrements and, through updateCountdown, posts the next tick a
            // second later, or, at 1, ends the chain; with autoJump false the count just stops at
            // 1.
            if (msg.what == 1001) { // 倒计时消息
                if (countdown == 1) {
                    if (autoJump) {
                        jumpToTarget(); // 倒计时结束后，如果未取消，则跳转到目标页面
                    }
                } else {
                    countdown--;
                    updateCountdown();
                }
            }
            return false;
        }
    });

    //主线程handler
    private Handler handler = new Handler(Looper.getMainLooper());
    //滚动任务
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Moving past the current page is allowed because the pager starts deep inside a large
            // virtual range, and onPageSelected and onItemClick map positions back to ads modulo
            // the list size.
            if (!touching && adData != null && adData.getList().size() > 1) {
                int currentItem = rootAdPager.getCurrentItem();
                currentItem++;
                // 设置成下一页,true表示使用平滑滚动
                rootAdPager.setCurrentItem(currentItem, true);
                // Rescheduling happens only inside this branch, so a tick that finds the pager
                // touched or only one ad ends the loop until onAttachedToWindow posts it again.
                handler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertisement);
        // The application context is what the ad records receive.
        context=appContext;
        setupView();
    }

    // 初始化界面元素
    private int bootAdPosition;
    private void setupView() {
        // The editor and the views below are set up before parseIntent, because parseIntent saves
        // the rotation index and may hide the indicator and lock swiping.
        prefs=new PrefsHelper(appContext, null, 0);
        loginState=prefs.getBoolean("login_state", false);
        bootAdPosition=prefs.getInt("CurBootAdPosition", 0);
        edit=prefs.edit();
        rootAdsAdapter=new AdsPagerAdapter();
        indicator=findViewById(R.id.root_ad_pager_indicator);
        rootAdPager=findViewById(R.id.root_ad_pager);
        // This must run before the adapter gets its data, since it may trim adData down to a
        // single ad.
        parseIntent();

        // With ads disabled or an empty list the page moves straight on; isAdShowing is set only
        // on the path that shows ads.
        if (App.isAdEnabled) {
            if (adData != null && adData.getList().size() > 0) {
                App.isAdShowing=true;
                rootAdPager.setAdapter(rootAdsAdapter);
                rootAdsAdapter.setData(adData.getList());
                buildIndicator();

                if (adData != null && adData.getList().size() > 1) {
                    // Starts the pager on the largest multiple of the list size at or below
                    // 1073741823, so the first ad shows with room to swipe both ways. With 2 ads,
                    // 1073741823 is odd, so the loop settles on 1073741822, which is index 0.
                    for (int i = 1073741823; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            rootAdPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else
                    rootAdPager.setCurrentItem(0);
            } else {
                jumpToTarget();
            }
        } else {
            jumpToTarget();
        }

        rootAdPager.setOnRootAdsPagerItemClickListener( // 设置广告点击事件，若广告多页切记统一跳转
                new RootAdsViewPager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Maps the virtual page back to a list index; page 1073741823 with 2 ads
                        // gives index 1.
                        position %= adData.getList().size();
                        // With autoJump off, onResume moves on to the target once the user returns
                        // from the ad's page.
                        autoJump=false;
                        // Logged-out users skip the ad action and go straight to the target page.
                        if(loginState){
                            if (adData!=null&&adData.getList().size()>0) {
                                final ADMData.ListBean listBean = adData.getList().get(position);
                                if (listBean != null) {
                                    // Records the click with type code "2", then turns the ad into
                                    // a banner and jump parameters.
                                    MainActivity.addAdRecord(listBean.getId(), "2", "", context, getClass().getSimpleName());
                                    ViewPagerBanner viewPagerBanner = BannerMapper.toBanner(listBean);
                                    final JumpParam jumpParam = new JumpParam(viewPagerBanner);
                                    // The jump runs on a new thread, so this page stays open and
                                    // onResume later completes the exit.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JumpUtils.getInstance().jump(appContext, jumpParam);
                                        }
                                    }).start();

                                    // For page id "16" the target page is also started right away.
                                    if (TextUtils.equals(jumpParam.getPageId(), "16"))
                                        jumpToTarget();
                                }
                            }
                        }else {
                            jumpToTarget();
                        }
                    }
                });
        rootAdPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnPagerTouchListener() {
            @Override
            public void onTouchStateChanged(boolean state) {
                touching=state;
            }
        });

        //监听ViewPager滑动
        rootAdPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {//当ViewPager页面停住的时候

                //利用ViewPager停止滚动时的pagePosition与图片数量进行取余 计算出指示器的位置
                int positionCheck = adData.getList().size() != 0 ? position % adData.getList().size() : 0;
                //修改指示器
                selectIndicator(positionCheck);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rootViewDefault =findViewById(R.id.default_ad);
        rootViewFire =findViewById(R.id.bkw_firecontrol_ad);
        // The skip button and the two texts are found before showBrandText, which writes into
        // title and content.
        jump = findViewById(R.id.id_jump);
        jump.setOnClickListener(mOnViewClickListener); // 设置按钮点击事件
        title = findViewById(R.id.id_tv_title);
        content = findViewById(R.id.id_tv_content);
        // The first call shows the starting count and posts the first 1001 tick one second later.
        updateCountdown(); // 更新倒计时显示
        if(showBrandText()) {
            rootViewDefault.setVisibility(View.GONE);
            rootViewFire.setVisibility(View.VISIBLE);
        }else {
            rootViewFire.setVisibility(View.GONE);
            rootViewDefault.setVisibility(View.VISIBLE);
        }
    }

    //判断是否显示带有品牌名的广告内容
    private boolean showBrandText(){
        // Compares a fixed package string with the listed package names. A match fills the brand
        // texts and returns true; otherwise the default layout stays visible.
        switch ("com.bkquestionbank_secondfire"){

            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                // The current calendar year is prepended to the content string.
                String adContent = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                title.setText(getResources().getString(R.string.advertisement_title));
                content.setText(adContent);
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!autoJump) {
            jumpToTarget(); // 已取消自动跳转（如点击过广告）时，返回后直接跳转到目标页面
        }
    }

    // 解析Intent中的参数
    private void parseIntent() {
        Intent intent = getIntent(); // 获取启动当前Activity的Intent
        if (intent != null) {
            // 判断页面类型
            String pageType = intent.getStringExtra("act");
            // The "act" extra chooses the target. For "main", the selected-course JSON, when
            // present and non-empty, is decoded so that jumpToTarget can forward it.
            switch (pageType) {
                case "main":
                    targetActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null
                            && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectedCourse = new Gson().fromJson(
                                intent.getStringExtra("homeSelectCourse"),
                                HomeSelectCourse.class);
                    }
                    break;
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    targetActivity = new SelectExaminActivity();
                    if("com.bkquestionbank".equals("com.bkquestionbank_secondfire")){
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;

            }
        }
        if (intent!=null){
            // The ad list arrives as JSON in the "banner" extra; a missing or empty list leads on
            // to the target at once.
            adData=new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            if(adData == null || adData.getList().size() == 0){
                jumpToTarget();
            } else if (MainActivity.isSecondfirePackageListed()&&(adData.getList()!=null && adData.getList().size()>0)){
                // Wraps to 0 when the saved index runs past the end; with 3 ads and a saved 3, ad
                // 0 is shown and 1 is saved.
                if (bootAdPosition>adData.getList().size()-1){
                    bootAdPosition=0;
                }
                ADMData.ListBean curBootBean = adData.getList().get(bootAdPosition);
                // The list is trimmed in place to the chosen ad, so the adapter, indicator and
                // click handler all see a one-item list.
                adData.getList().clear();
                adData.getList().add(curBootBean);
                bootAdPosition++;
                //保存当前显示的位置
                edit.putInt("CurBootAdPosition", bootAdPosition);
                edit.apply();
                indicator.setVisibility(View.GONE);
                if (adData.getList().size()==1){
                    // A single ad gets no swiping, matching the hidden indicator.
                    rootAdPager.setNoScroll(true);
                }
            }
        }

        // The default course comes from a per-user preferences file named after the user id and
        // takes priority over the category.
        String defaultCourseJson = new PrefsHelper(appContext, "user_" + App.getUser(appContext).getUid(), 0).getString("default_course", "");
        String categoryJson = prefs.getString("App_category", null);
        HomeSelectCourse category = null;
        if (!TextUtils.isEmpty(categoryJson)) {
            category = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
        }
        if (!TextUtils.isEmpty(defaultCourseJson)) {
            HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(defaultCourseJson, HomeSelectCourse.CourseListBean.class);
            courseId = defaultCourse.getId();
        } else if (category != null && category.getCourseList() != null
                && category.getCourseList().size() > 0)
            courseId = category.getCourseList().get(0).getId();
    }

    // 跳转到目标页面
    private boolean jumped = false;
    /**
     * Countdown end, skip, ad click and onResume can all reach here. jumped makes sure the
     * target starts and this page finishes only once.
     */
    private void jumpToTarget() {
        if (jumped)
            return;
        // Builds the Intent from the target's class and forwards selectedCourse as JSON when one
        // was decoded.
        Intent intent = new Intent(this, targetActivity.getClass());
        if (selectedCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }
        jumped = true;
        startActivity(intent);
        finish(); // 关闭当前Activity
    }
    // 更新跳过按钮倒计时
    private void updateCountdown() {
        // Each call sets the text and posts the next 1001 tick; the null check stops the chain
        // after onDestroy clears mHandler.
        String text = "跳过" + countdown + "s"; // 设置文本
        jump.setText(text);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1001, 1000); // 每秒更新一次
        }
    }

    // 处理用户按下返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the page leaves only through jumpToTarget.
            return true; // 屏蔽返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping pending ticks and nulling the handler keeps late countdown messages from
            // driving a destroyed activity.
            mHandler.removeMessages(1001);
            mHandler = null;
        }
    }

    /*****************
     * 广告指示器
     *****************/
    private void selectIndicator(int position) {
        //循环遍历indicator中位置
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Highlights only the dot at position; onPageSelected has already reduced it modulo
            // the list size.
            View childAt = indicator.getChildAt(i);
            if (i == position)
                childAt.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            else
                childAt.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
        }
    }

    /**
     * 创建 indicator
     */
    private void buildIndicator() {
        // With one ad no dots are added, so selectIndicator has nothing to mark.
        if (adData != null && adData.getList().size() > 1) {//当数据源长度大于1才添加
            //根据图片数量动态添加指示器
            for (int i = 0; i < adData.getList().size(); i++) {
                View view = new View(this);
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                // LayoutParams and margins take raw pixels here: 20 by 20 dots with 10 px on each
                // side.
                LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(20, 20);
                marginParams.setMargins(10, 0, 10, 0);
                view.setLayoutParams(marginParams);
                indicator.addView(view);
            }
        }
    }

    /**
     * 页面附加到窗口时开始自动滚动
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the scroll loop; the first tick runs immediately and moves to the next page.
        if (runnable != null && handler != null)
            handler.post(runnable);
    }

    /**
     * 页面从窗口分离时停止自动滚动
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks so the loop stops once the window is gone.
        if (runnable != null && handler != null)
            handler.removeCallbacks(runnable);
    }
}
