/*
 * Main screen that shows a health score and launches the cleaning features. On each resume it
 * reads three preference flags to pick a status message, a header background and a random score,
 * then rewrites two of those flags from the last-clean timestamp, so the result shows on the next
 * resume. The scan ball and four feature buttons share one click handler that starts the matching
 * activity. For phone boost, a boost within the last five minutes opens the result screen instead.
 * The toolbar's navigation icon opens and closes the side drawer.
 */
package com.kc.cleaner.master.supercleaner;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.cleaner.R;
import com.google.cleaner.components.activity.BatterySaverActivity;
import com.google.cleaner.components.activity.CpuCoolerActivity;
import com.google.cleaner.components.activity.JunkFilesNewActivity;
import com.google.cleaner.components.activity.PhoneBoostActivity;
import com.google.cleaner.components.activity.ResultActivity;
import com.google.cleaner.components.activity.ScanSaverActivity;
import com.google.cleaner.components.activity.core.MainCoreActivity;
import com.google.cleaner.components.fragment.NavigationFragment;

import unnamed.AnalyticsTracker;
import unnamed.AppContext;
import unnamed.PrefsHelper;
import unnamed.RandomUtil;

public class MainActivity2 extends MainCoreActivity implements View.OnClickListener,NavigationFragment.OnNavigationItemClickListener
{
    private TextView stateText;
    private CustomProgress progressBar;
    private TextView scoreText;
    private ImageView cpuCoolerImg;
    private ImageView batterySaverImg;
    private ImageView phoneBoostImg;
    private ImageView junkFileImg;
    private View topLayout;
    private View  mainView;
    private View batterySaverButton;
    private View phoneBoostButton;
    private View junkFileButton;
    private View cpuCoolerButton;
    private View ballImage;
    private View ballView;
    private View logoView;
    private Toolbar toolbar;
    /**
     * Cancelled in onPause if it has been set.
     */
    AnimatorSet animatorSet ;

    /**
     * True when any of the three scan flags was set at the last resume; it is then shown with a
     * danger or risk background.
     */
    public boolean dangerState=false;
    /**
     * Checked before the four feature buttons act; the scan ball ignores it and sets it back to
     * true.
     */
    boolean buttonsEnabled=true;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Sets the flags for the next resume: never_scan while no clean has been stamped, and the
     * 12-hour flag once the last clean is older than that.
     */
    private void refreshScanState() {
        long lastClean = PrefsHelper.getLong(this, "scan_system_time");
        PrefsHelper.setBoolean("never_scan", lastClean == 0);
        // 12 * 60 * 60 * 1000 is 43,200,000 ms. A clean stamped 13 hours ago gives a difference of
        // about 46,800,000, so the flag becomes true. A stored value of zero leaves this flag
        // false, because the never_scan flag covers that case.
        PrefsHelper.setBoolean("12_hour_no_need_scan",
                lastClean != 0 && System.currentTimeMillis() - lastClean > 12 * 60 * 60 * 1000L);
    }

    private void stopAnimations() {
    }
    /**
     * The progress bar and the score text always show the same value; score+"" gives its decimal
     * text.
     */
    private void updateScore(int score)
    {
        progressBar.setProgress(score);
        scoreText.setText(score+"");
    }
    /**
     * Needs the layout set by setContentView, since every view here comes from findViewById.
     */
    private void initToolbar() {
        toolbar=findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout=findViewById(R.id.drawer_layout);
        drawerLayout.setFocusableInTouchMode(false);
        // No toolbar is passed to the toggle, so the toolbar's navigation click is handled by hand
        // below.
        drawerToggle=new ActionBarDrawerToggle(this,drawerLayout,null,R.string.navigation_drawer_open,R.string.navigation_drawer_close)
        {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the options menu each time the drawer finishes closing or opening.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.main_ic_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_NAVIGATION");
                // Tapping the icon flips the drawer, closing it if open and opening it otherwise.
                if(drawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }else{
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    private void initViews() {
        mainView = findViewById(R.id.activity_main);
        ballView = findViewById(R.id.ball);
        ballImage = findViewById(R.id.main_ball_img);
        logoView = findViewById(R.id.main_logo_view);
        phoneBoostButton = findViewById(R.id.phone_boost_btn);
        junkFileButton = findViewById(R.id.junk_file_btn);
        cpuCoolerButton = findViewById(R.id.cpu_cooler_btn);
        batterySaverButton = findViewById(R.id.battery_saver_btn);
        topLayout = findViewById(R.id.layout_top);
        cpuCoolerImg = findViewById(R.id.cpu_cooler);
        batterySaverImg = findViewById(R.id.battery_saver);
        phoneBoostImg = findViewById(R.id.phone_boost);
        junkFileImg = findViewById(R.id.junk_file);
        stateText = findViewById(R.id.tv_state);
        scoreText = findViewById(R.id.scanning_score_text);
        progressBar = findViewById(R.id.main_progress);

    }

    /**
     * All five views route to onClick, which dispatches on the view id. The fields must already be
     * filled by initViews.
     */
    private void setClickListeners() {
        batterySaverButton.setOnClickListener(this);
        phoneBoostButton.setOnClickListener(this);
        cpuCoolerButton.setOnClickListener(this);
        junkFileButton.setOnClickListener(this);
        ballView.setOnClickListener(this);
    }

    private void initExtras() {
    }

    @Override
    public void onNavigationItemClick(int position)
    {
        // Positions 0 to 2 close the drawer; any other position does nothing.
        switch (position)
        {
            case 0:
            case 1:
            case 2:{
                closeNavigationDrawer();

                break;
            }
            default:
                break;
        }
    }


    public void closeNavigationDrawer() {
           drawerLayout.closeDrawers();
    }

    @Override
    public void onClick(View v)
    {
        // Stays null when a button is disabled, when the ball is tapped and when the boost result
        // screen is shown, so the check at the end starts nothing in those cases.
        Intent intent=null;
        switch (v.getId())
        {
            // The ball starts the scan screen directly rather than through the shared intent.
            case R.id.ball:{
                buttonsEnabled=true;
                startActivity(new Intent(MainActivity2.this,ScanSaverActivity.class));
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_SCAN");
            }
            break;
            case R.id.battery_saver_btn:{
                // A disabled button exits here before any analytics event is logged.
                if (!buttonsEnabled) {
                    break;
                }
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_BATTERY_SAVER");
                intent = new Intent(MainActivity2.this, BatterySaverActivity.class);
            }
                break;
            case R.id.phone_boost_btn:{
                if (!buttonsEnabled) {
                    break;
                }
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_PHONE_BOOSTER");
                // Boost again only if the last boost was more than five minutes ago
                if (System.currentTimeMillis()- PrefsHelper.getLong(AppContext.get(),"phone_booster_time")>5*60*1000) {
                    intent = new Intent(MainActivity2.this, PhoneBoostActivity.class);
                } else {
                    // Example: a boost stamped 3 minutes ago gives 180,000 ms, which is not above
                    // 300,000, so this branch opens the result screen with code 3 and the
                    // safe-state message.
                    AnalyticsTracker.getInstance().logEvent(AppContext.get(), eventSource, "AD_RESULT_CREATE_FROM_BOOST");
                    ResultActivity.start(this, 3, getString(R.string.safe_state_phone_booster), "");
                }
            }
            break;
            case R.id.junk_file_btn:{
                if (!buttonsEnabled) {
                    break;
                }
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_JUNK_FILE");
                intent = new Intent(MainActivity2.this, JunkFilesNewActivity.class);
            }
            break;
            case R.id.cpu_cooler_btn:{
                if (!buttonsEnabled) {
                    break;
                }
                AnalyticsTracker.getInstance().logEvent(MainActivity2.this, eventSource, "MAIN_CPU_COOLER");
                intent = new Intent(MainActivity2.this, CpuCoolerActivity.class);
            }
            break;
        }
        if(intent!=null)
        {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the init calls, which look up views in this layout.
        setContentView(R.layout.activity_new_main);
        initToolbar();
        initViews();
        // Runs after initViews because it attaches listeners to the fields that initViews fills.
        setClickListeners();
        initExtras();


    }




    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopAnimations();
        if(animatorSet!=null) {
            animatorSet.cancel();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each branch below replaces this 100. The outer test is the OR of the three flags the
        // inner chain checks, so one inner branch always matches.
        int score=100;
        if(PrefsHelper.getBoolean("12_hour_no_need_scan",false)|| PrefsHelper.getBoolean("never_scan",false) || PrefsHelper.getBoolean("problem_need_scan",false))
        {
            topLayout.setBackgroundResource(R.drawable.shape_main_activity_danger_bg);
            dangerState = true;
            // Priority order is never scanned, then the 12-hour flag, then a reported problem.
            // Example: if both never_scan and 12_hour_no_need_scan are true, only the never
            // message and a 40 to 60 score appear.
            if(PrefsHelper.getBoolean("never_scan",false))
            {
                stateText.setText(R.string.message_never);
                score= RandomUtil.randomInRange(40,60);
            }else if(PrefsHelper.getBoolean("12_hour_no_need_scan",false))
            {
                stateText.setText(R.string.message_tiem_12);
                score= RandomUtil.randomInRange(60,80);
                // Replaces the danger background set just above, so the 12-hour case shows the
                // risk background instead.
                topLayout.setBackgroundResource(R.drawable.shape_main_activity_risk_bg);
            }else if(PrefsHelper.getBoolean("problem_need_scan",false))
            {
                stateText.setText(R.string.message_top_danger);
                score= RandomUtil.randomInRange(20,40);
            }
        }else {
            // With no flag set, the safe background is used and the score falls between 95 and
            // 100.
            score= RandomUtil.randomInRange(95,100);
            topLayout.setBackgroundResource(R.drawable.shape_main_activity_safe_bg);
            dangerState= false;
            stateText.setText(R.string.message_title_secure);
        }
        updateScore(score);
        // The flags shown in this call were written on the previous resume. refreshScanState only
        // rewrites never_scan and the 12-hour flag, so problem_need_scan keeps whatever value
        // other code gave it.
        refreshScanState();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Sets the stopped flag inherited from the base activity.
        stopped = true;
    }
}
