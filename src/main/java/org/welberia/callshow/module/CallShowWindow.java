/*
 * Shows a contact card with an ad in a full-screen overlay window after a call, and tears it down
 * again. show(ContactInfo) leads to showWithAd, which fills the FullScreenView content, binds a
 * native ad, registers a screen on/off receiver, adds the container to WindowManager, schedules an
 * auto-dismiss message and starts the home-key watcher. The isShowing flag gates both show and
 * dismissWindow, so each receiver and watcher registration is matched by one teardown. Back, home,
 * recent apps, screen off, an ad click, the content's close callback and the auto-dismiss timer
 * all end in dismissWindow. That method first shows any cached interstitial, then removes the
 * window and releases listeners.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowInformView;
import org.welberia.callshow.interstitial.InterstitialAdManager;
import org.welberia.callshow.model.ContactInfo;
import org.welberia.callshow.stats.ShowCounter;
import org.sybelix.types.AdCallbacks;
import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 全屏 window 容器类，负责 window 和 container 的展示和移除，以及填充 ad 和 content。
 */
public class CallShowWindow implements ModuleListener {
    /**
     * Null when the constructor got a null context; showView and removeView then do nothing.
     */
    private WindowManager windowManager;                      // WindowManager 实例
    private WindowManager.LayoutParams windowParams;          // window 的 LayoutParams
    private BaseModule contentView;                           // 填充 container 的内容 view
    private HomeKeyWatcher homeKeyMonitor;                    // home 键监听器
    /**
     * The inflated layout tree; this is the view added to and removed from the window.
     */
    private View containerView;                               // window 的容器 view
    /**
     * The ads root of FullScreenView. It is kept invisible while an ad is bound and made visible
     * 500 ms later by message 2.
     */
    private View rootView;                                    // contentView 的根 view
    /**
     * FullScreenView returns null here, so the fallback branches below do nothing for it.
     */
    private View fallbackView;                                // 广告填充失败时作为 fallback 作用
    private boolean isShowing;                                // 是否正在显示
    /**
     * Notified on auto-dismiss, home, recent apps and screen off. Back key, ad clicks and onClosed
     * dismiss without calling it.
     */
    private CallShowInformView.CloseInformViewListener dismissListener;
    private Context appContext;
    private ContactInfo callInfo;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. What 1 is the auto-dismiss timer and what 2 reveals the content after
     * an ad is bound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj is the NativeAd passed by showAd, which only posts this message with a
                // non-null ad.
                case 2:
                    // show content after the ad was bound
                    if (msg.obj != null) {
                        showContent();
                    }
                    break;
                case 1:
                    // dismiss after the configured delay
                    if (isWindowShowing()) {
                        if (dismissListener != null) {
                            dismissListener.onCloseInformView();
                        }
                        dismissWindow();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both callbacks close the card and report a click with the same home-button source, so recent
     * apps is not told apart in the report.
     */
    private HomeKeyWatcher.HomeKeyListener homeListener = new HomeKeyWatcher.HomeKeyListener() {
        @Override
        public void onHomeKey() {
            dismissWindow();
            if (dismissListener != null) {
                dismissListener.onCloseInformView();
            }
            Bundle extras = new Bundle();
            extras.putString("name_s", "call_card_click");
            extras.putString("from_source_s", "call_card_home_btn");
            AdCallbacks.reportClick(extras);
        }

        @Override
        public void onRecentApps() {
            dismissWindow();
            if (dismissListener != null) {
                dismissListener.onCloseInformView();
            }
            Bundle extras = new Bundle();
            extras.putString("name_s", "call_card_click");
            extras.putString("from_source_s", "call_card_home_btn");
            AdCallbacks.reportClick(extras);
        }
    };


    /**
     * Registered in showWithAd and unregistered in dismissWindow, so it only acts while the card
     * is up. Screen off closes the card unless screen ads are enabled. Screen on, when ads and
     * screen ads are both allowed, shows a cached ad or loads one.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isScreenAdEnabled = CallShowConfig.getInstance(context).isScreenAdEnabled();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // SCREEN_OFF
                if (!isScreenAdEnabled) {
                    if (dismissListener != null) {
                        dismissListener.onCloseInformView();
                    }
                    dismissWindow();
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // SCREEN_ON

                if (!CallShowSettings.isAdStateEnabled(appContext)) {
                    return;
                }
                if (!isScreenAdEnabled) {
                    return;
                }
                if (context == null) {
                    return;
                }
                // A cached ad is used when present. Otherwise a load is started and the ad is
                // shown on success; in that case clicking it closes the card. Load failures are
                // ignored and the current content stays.
                if (NativeAdManager.getInstance(context).hasAd()) {
                    NativeAd ad = NativeAdManager.getInstance(context).getAd();
                    if (ad != null) {
                        showAd(ad);
                    }
                } else {
                    NativeAdLoader.getInstance(context).loadAd(new NativeAdListener() {
                        @Override
                        public void onNativeLoad(NativeAd nativeAd) {
                            if (nativeAd != null) {
                                showAd(nativeAd);
                                nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                                    @Override
                                    public void onImpression(View view) {
                                    }

                                    @Override
                                    public void onClick(View view) {
                                        dismissWindow();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                        }
                    });
                }
            }

        }
    };

    /**
     * With a null context nothing is created, and every later window operation becomes a no-op or
     * fails inside a caught block.
     */
    public CallShowWindow(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            setupContent(appContext);
        }
    }

    private void setupContent(Context context) {
        if (context == null) {
            return;
        }
        // getView must run before getCallView and getAdView, because FullScreenView finds its
        // child views only while inflating. setupWindowParams needs containerView, so it comes
        // after.
        contentView = new FullScreenView(appContext);
        contentView.setListener(this);
        containerView = contentView.getView();
        rootView = contentView.getCallView();
        fallbackView = contentView.getAdView();
        setupWindowParams();
        homeKeyMonitor = new HomeKeyWatcher(context);
    }

    private void setupWindowParams() {
        // Window type by API level: 26 and up use TYPE_APPLICATION_OVERLAY, 19 to 24 use
        // TYPE_TOAST, and both 25 and anything below 19 use TYPE_PHONE.
        int type;
        int flag;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // SDK is greater than 25 android 7.1.1
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // SDK version 4.4 to 7.0
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            // pre sdk version 4.4 and android 7.1
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // SDK version 4.4 to pre android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
            // FLAG_NOT_FOCUSABLE is left out in every branch, so the window can take key focus,
            // which the back-key listener below depends on.
            flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_SECURE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //  sdk version 26 --> later
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up the window has no FLAG_SECURE and no FLAG_FULLSCREEN;
            // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen decorations instead.
            flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // pre sdk version 19 (4.4)
        } else {
            flag = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_SECURE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, flag, PixelFormat.TRANSLUCENT
        );
        // The window uses the toast animation and is locked to portrait. showView replaces this
        // gravity with CENTER before every add.
        windowParams.windowAnimations = android.R.style.Animation_Toast;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Focusable in touch mode so the container receives key events. The listener returns
        // false, leaving the event unconsumed after the card is closed and the back press
        // reported.
        containerView.setFocusableInTouchMode(true);
        containerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismissWindow();
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "call_card_click");
                    extras.putString("from_source_s", "call_card_back_btn");
                    AdCallbacks.reportClick(extras);
                }
                return false;
            }
        });
    }

    /**
     * Picks system UI flags by API level. 26 and up hide the status and navigation bars with
     * sticky immersive mode. 25 hides only navigation. 16 to 24 only lay the content out behind
     * the bars. Below 16 the bars are dimmed with low profile. The context argument is not read.
     */
    public static void applyFullscreenFlags(Context context, View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // sdk version more than Android 8.0
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                // sdk version more than Android 7.0
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                // SDK from 19 to 24
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Exceptions from addView, such as a refused window type or a view that is already attached,
     * are swallowed. showWithAd still marks the card as showing afterwards.
     */
    public void showView(View view) {
        if (view == null) {
            return;
        }
        try {
            if (windowManager != null && windowParams != null) {
                applyFullscreenFlags(appContext, view);
                windowParams.gravity = Gravity.CENTER;
                windowManager.addView(view, windowParams);
            }
        } catch (Exception ignored) {
        }
    }

    public void removeView(View view) {
        if (view == null) {
            return;
        }
        try {
            if (windowManager != null) {
                // Removes the view synchronously. An exception, for example for a view that was
                // never attached, is swallowed.
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Final step of the ad flow: reveals the ads root and hides the fallback.
     */
    private void showContent() {
        rootView.setVisibility(View.VISIBLE);
        if (fallbackView != null) {
            fallbackView.setVisibility(View.GONE);
        }
    }

    /**
     * With an ad, the content binds it and the ads root stays invisible until message 2 arrives
     * 500 ms later. Without an ad, or before content exists, the root is hidden and nothing
     * schedules its reveal.
     */
    private void showAd(NativeAd ad) {
        if (ad != null && contentView != null) {
            contentView.showAd(ad);
            rootView.setVisibility(View.INVISIBLE);
            if (fallbackView != null) {
                fallbackView.setVisibility(View.VISIBLE);
            }
            // Reports impressions and clicks with a style chosen from the show mode: 0 gives ui_c,
            // 1 gives ui_b, 2 gives ui_a. Any other mode sends no style, and a click also closes
            // the card.
            NativeAdManager.getInstance(appContext).setEventListener(new NativeAd.NativeEventListener() {
                @Override
                public void onImpression(View view) {
                    int mode = CallShowConfig.getInstance(appContext).getShowMode();
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "call_card_show");
                    if (mode == 0) {
                        extras.putString("style_s", "call_card_ui_c");
                    } else if (mode == 1) {
                        extras.putString("style_s", "call_card_ui_b");
                    } else if (mode == 2) {
                        extras.putString("style_s", "call_card_ui_a");
                    }
                    extras.putString("from_source_s", "call_card_pop_a");
                    AdCallbacks.reportShow(extras);
                }

                @Override
                public void onClick(View view) {
                    int mode = CallShowConfig.getInstance(appContext).getShowMode();
                    Bundle extras = new Bundle();
                    extras.putString("name_s", "call_card_click");
                    if (mode == 0) {
                        extras.putString("style_s", "call_card_ui_c");
                    } else if (mode == 1) {
                        extras.putString("style_s", "call_card_ui_b");
                    } else if (mode == 2) {
                        extras.putString("style_s", "call_card_ui_a");
                    }
                    extras.putString("from_source_s", "call_card_pop_a");
                    AdCallbacks.reportClick(extras);
                    dismissWindow();
                }
            });
            // Clearing earlier what-2 messages lets a second showAd, such as one from screen on,
            // restart the 500 ms delay instead of queueing two reveals.
            handler.removeMessages(2);
            Message message = handler.obtainMessage(2, ad);
            handler.sendMessageDelayed(message, 500L);
        } else {
            rootView.setVisibility(View.INVISIBLE);
            if (fallbackView != null) {
                fallbackView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isWindowShowing() {
        return isShowing;
    }

    /**
     * Runs only while showing, so repeated calls from several close paths are harmless. Any cached
     * interstitial is shown first and released to CombAdRegistry when it closes. Then the content
     * is told to dismiss, the window is removed and the state reset, and the home watcher, screen
     * receiver and ad loader are released. The receiver is unregistered only when windowManager
     * exists; showWithAd registered it, because isShowing was set there.
     */
    void dismissWindow() {
        // if window is showing, then dismiss
        if (isShowing) {
            final CachedAd cachedAd = InterstitialAdManager.getInstance(appContext).getCachedAd();
            if (cachedAd != null) {
                cachedAd.show();
                cachedAd.setListener(new CachedAd.CachedAdListener() {
                    @Override
                    public void onClosed() {
                        CombAdRegistry.getInstance().release(cachedAd.getUnitId(), cachedAd);
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onClicked() {
                    }
                });
            }
            if (contentView != null) {
                contentView.dismiss();
            }
            if (windowManager != null) {
                if (containerView != null) {
                    // Cancels the pending auto-dismiss and content-show messages. removeView ignores
                    // a container that the system refused to add.
                    handler.removeCallbacksAndMessages(null);
                    removeView(containerView);
                    if (contentView != null) {
                        contentView.refresh();
                    }
                    // Clearing these lets the next show call pass its isShowing guard.
                    callInfo = null;
                    isShowing = false;
                }
                homeKeyMonitor.unregister();
                homeKeyMonitor.setListener(null);
                appContext.unregisterReceiver(screenReceiver);
                NativeAdLoader.getInstance(appContext).release();
            }
        }
    }

    public void setDismissListener(CallShowInformView.CloseInformViewListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * show CallShowWindow with Info
     */
    void show(ContactInfo contactInfo) {
        // callshow has been shown, should return
        if (isShowing) {
            return;
        }
        // A null contact shows nothing and leaves isShowing false.
        if (contactInfo == null) {
            return;
        }

        // The ad is fetched up front. Open-flag type 1 shows the card only when an ad is
        // available; any other value shows it even with a null ad, in which case the ads root
        // stays hidden. Exceptions here are swallowed, so a failed show gives no signal to the
        // caller.
        try {
            NativeAd ad = NativeAdManager.getInstance(appContext).getAd();
            if (CallShowConfig.getInstance(appContext).getAdOpenFlagType() != 1) {
                showWithAd(contactInfo, ad);
            } else {
                // flag type 1 will not show with null ad
                if (ad != null) {
                    showWithAd(contactInfo, ad);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Order matters. Content and ad are bound before the view is added, so the window never
     * appears empty. isShowing is set only after the receiver and timer exist, so dismissWindow
     * always finds them to release.
     */
    private void showWithAd(ContactInfo contactInfo, NativeAd ad) {
        callInfo = contactInfo;
        contentView.showCallInfo(callInfo);
        showAd(ad);
        registerScreenReceiver();
        showView(containerView);

        // dismiss callshow after the configured delay
        long delayMillis = CallShowConfig.getInstance(appContext).getDismissDelayMs();
        // Auto-dismiss is handled as message what 1 above.
        handler.sendEmptyMessageDelayed(1, delayMillis);
        isShowing = true;
        homeKeyMonitor.setListener(homeListener);
        homeKeyMonitor.register();

        // Counted once per card shown, even if addView failed inside showView.
        ShowCounter.increase(appContext, 1);
    }

    private void registerScreenReceiver() {
        // register
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // Uses the application context, so the receiver outlives any activity. It must be
        // unregistered in dismissWindow, which only happens while isShowing is true.
        appContext.registerReceiver(screenReceiver, filter);
    }

    /**
     * Content close callback, wired through contentView.setListener(this) in setupContent.
     */
    @Override
    public void onClosed() {
        dismissWindow();
    }

    /**
     * Reveals the contact-permission guide in the current content via onCallEnd.
     */
    public void showAuthGuide() {
        if (contentView != null) {
            contentView.onCallEnd();
        }
    }
}
