/*
 * Runs the clean screen opened from the notification. It cancels notification 111001, starts a
 * process cleaner and a timed chain of animations, then opens the flow activity with the freed
 * byte count. Cleaning and animation run independently. The result text reads freeMemory when the
 * fade-in starts at about three seconds, so memory reported after that still shows the no-RAM
 * text. A hold animator ending near 5.4 s starts the slide, and the slide's end opens the next
 * screen. An intent flagged ask_consent skips all of this and only requests the feature's modules.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sword.taskmanager.processclear.ProcessCleaner;
import com.sword.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

import org.sybelix.types.AdCallbacks;
import org.lormetor.notify.clean.ad.NotifyCleanAdCache;
import org.lormetor.notify.clean.ad.NotifyCleanAdTracker;
import org.lormetor.notify.clean.ad.NotifyCleanRewardAdLoader;
import org.lormetor.notify.clean.animation.boost.CleanNotifyBoosterView;
import org.lormetor.notify.clean.helper.CleanNotifyHelper;
import org.lormetor.notify.clean.text.NotifyCleanBuilder;
import org.lormetor.notify.clean.utils.NotifyCleanUtils;
import org.lormetor.notify.clean.utils.SizeUtils;

/**
 * 点击通知后启动这个 activity：执行内存清理并展示清理结果，然后跳转到 NotifyCleanFlowActivity。
 */
public class NotifyCleanMiddleActivity extends Activity {

    /**
     * Bytes freed, written by the cleaner callback; it stays 0 when cleaning is not supported,
     * which yields the no-RAM text and passes 0 to the flow activity.
     */
    private long freeMemory = 0L;
    private CleanNotifyBoosterView boosterView;
    private TextView resultText;
    private View resultRootView;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator holdAnimator;
    private ObjectAnimator slideAnimator;
    private Context appContext;
    private ProcessCleaner processCleaner;
    boolean resultShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for resources and singletons so they do not hold on to
        // this activity.
        appContext = getApplicationContext();
        if (getIntent().getBooleanExtra("ask_consent", false)) {
            // The plain notification's tap: the feature's consent is asked for, nothing is cleaned.
            NotifyCleanGdprConfig.showGdprDialog(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_notify_clean_middle);
        CleanNotifyHelper.updateCount(appContext, 12);
        resultRootView = findViewById(R.id.clean_boost_result_root_view);
        boosterView = findViewById(R.id.booster_view);
        resultText = findViewById(R.id.result_des);
        initManagers();
        // Animations start before cleaning, so the screen sequence runs even when no cleaner is
        // created.
        startAnimations();
        startCleaning();
        cancelNotification();
        AdCallbacks.logEvent("NotifyClean", "nc_btn", "nc_notification");
    }

    private void cancelNotification() {
        try {
            NotificationManager nm = NotifyCleanNotifier.getNotificationManager(getApplicationContext());
            if (nm == null) {
                return;
            }
            // Errors, and a missing manager, are ignored so the screen still opens.
            nm.cancel(111001);
        } catch (Exception e) {
        }
    }

    private void initManagers() {
        // Ad work starts here at the same time as cleaning; the cache is released again in
        // onDestroy.
        NotifyCleanAdCache.getInstance(appContext).preload();
        NotifyCleanRewardAdLoader.getInstance(appContext).requestAd(null);
        NotifyCleanAdTracker.getInstance(appContext).track();
    }

    private void startCleaning() {
        // When unsupported, processCleaner stays null and freeMemory stays 0; onDestroy
        // null-checks the field for this case.
        if (NotifyCleanUtils.isCleanSupported(getApplicationContext())) {
            this.processCleaner = new ProcessCleaner(this, new ProcessCleaner.ClearCallback() {
                @Override
                public void onCleaned(long cleanedMemory, int cleanedApps, List<ProcessRunningInfo> infos) {
                    freeMemory = cleanedMemory;
                    onCleanFinished();
                }
            });
            this.processCleaner.start(true);
        }
    }

    private void onCleanFinished() {
        // && binds tighter than ||, so this reads finishing OR (API 17+ AND destroyed);
        // isDestroyed exists only from API 17. A callback that arrives late still has set
        // freeMemory, and onDestroy stops the cleaner.
        if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        processCleaner.stop();
        NotifyCleanUtils.markCleaned(this);
    }

    private Animator.AnimatorListener toFlowListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Fires when the slide ends; onDestroy removes this listener first so a destroyed
            // activity does not start the next screen.
            openFlowActivity();

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener slideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // If the activity is going away the slide never starts, so the flow activity is not
            // opened.
            if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && NotifyCleanMiddleActivity.this.isDestroyed()) {
                return;
            }
            slideResultUp();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener resultTextListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && NotifyCleanMiddleActivity.this.isDestroyed()) {
                return;
            }
            if (null == resultText) {
                return;
            }
            // The float concatenates with its decimal, e.g. an MB value of 50.0 becomes "50.0MB"
            // inside the finish title, with the value shown in yellow.
            if (freeMemory > 0) {
                float MB = SizeUtils.bytesToMegabytes(freeMemory);
                // A small positive byte count can convert to 0 MB and then shows the no-RAM text.
                if (MB > 0) {
                    String result = MB + "MB";
                    resultText.setText(NotifyCleanBuilder.buildResultText(
                            appContext,
                            R.string.clean_icon_toast_layout_clean_finish_title,
                            R.color.clean_alert_yellow,
                            1,
                            result));
                } else {
                    resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
                }
            } else {
                resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
            }
        }


        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void startAnimations() {

        boosterView.startBoostAnimation();
        // The booster view fades out over 5 s while the result view fades in.
        boosterView.animate().alpha(0.0f).setDuration(5000).start();

        // Animates alpha from its current value to 1 over 2 s after a 3 s delay, ending at 5 s;
        // the listener fills the text as the fade starts.
        fadeInAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1.0f);
        fadeInAnimator.setDuration(2 * 1000).setStartDelay(3 * 1000);
        fadeInAnimator.addListener(resultTextListener);
        fadeInAnimator.start();

        // Animating alpha from 1 to 1 changes nothing visible; it acts as a 400 ms timer from 5 s
        // whose end starts the slide at about 5.4 s.
        holdAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1.0f, 1.0f);
        holdAnimator.setDuration(400).addListener(slideListener);
        holdAnimator.setStartDelay(5 * 1000);
        holdAnimator.start();
    }


    private void slideResultUp() {
        // Moves the result view 500 dp up, converted to pixels; with its 0.5 s delay and 1 s run,
        // the flow activity opens at about 6.9 s.
        slideAnimator = ObjectAnimator.ofFloat(
                resultRootView,
                View.TRANSLATION_Y,
                SizeUtils.dipToPx(getApplicationContext(), -500));
        slideAnimator.setDuration(1 * 1000).setStartDelay(500);
        slideAnimator.addListener(toFlowListener);
        slideAnimator.start();
    }


    private void openFlowActivity() {
        Intent intent = new Intent(this, NotifyCleanFlowActivity.class);
        // The freed byte count is passed as a long under total_free_memory; it is 0 when nothing
        // was reported.
        intent.putExtra("total_free_memory", freeMemory);
        startActivity(intent);
        // Must follow startActivity directly to apply the grow-in and fade-out transition.
        overridePendingTransition(R.anim.grow_from_bottom_short, R.anim.window_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != fadeInAnimator) {
            // Listeners are removed before end(), because end() fires onAnimationEnd; without
            // this, ending the hold or slide would start the slide or open the flow activity after
            // destruction.
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.end();
        }

        if (null != holdAnimator) {
            holdAnimator.removeAllListeners();
            holdAnimator.end();
        }

        if (null != slideAnimator) {
            slideAnimator.removeAllListeners();
            slideAnimator.end();
        }
        if (null != processCleaner) {
            processCleaner.stop();
        }
        // Frees the cache preloaded in initManagers.
        NotifyCleanAdCache.getInstance(appContext).release();
    }

}
