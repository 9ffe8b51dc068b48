/*
 * Runs a privacy consent step before the game starts, then hands off to the next screen. onCreate
 * loads the two agreement URLs into fields and reads the stored flag "userAgreementResult". If the
 * flag is false, showPrivacyDialog runs; otherwise openGameActivity runs at once. In the dialog,
 * the text links open WebViewHtActivity with those URLs. Agreeing stores the flag and moves on,
 * while declining opens a confirmation dialog whose exit button ends the process. openGameActivity
 * picks its target from this activity's own manifest meta-data and falls back to an action intent,
 * then finishes this activity.
 */
package com.dorratia.cdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;
import app.util.PrefsStore;
import app.util.AppUtils;

import java.util.Map;

/**
 * 隐私协议启动页 Activity
 * 作为游戏启动时的第一个 Activity，用于显示隐私协议弹窗
 */
public class PrivacySplashActivity extends Activity {

    private static final String TAG = "PrivacySplash";

    /**
     * Both URLs stay empty strings when the properties map is null, and become null when the map
     * lacks a key. The span click handlers read these fields when tapped, so they are already set
     * by the time any link can be clicked.
     */
    String userAgreementUrl = "";
    String privacyAgreementUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 设置布局
        setContentView(ResourcesUtils.getLayoutId(this, "privacy_splash_layout"));

        Log.i(TAG, "PrivacySplashActivity 启动");

        // 获取开发者配置
        Map<String, String> maps = AppUtils.loadProperties(this, "ht_developer_config.properties");
        if (maps != null) {
            userAgreementUrl = maps.get("user_agreement_url");
            privacyAgreementUrl = maps.get("privacy_agreement_url");
        }

        // 检查用户是否已经同意隐私协议
        Object userAgreementResult = PrefsStore.getInstance(this).get("userAgreementResult", false);
        // The preference defaults to false, so a first launch always shows the dialog. The cast
        // needs the stored value to be a Boolean.
        if (!(boolean) userAgreementResult) {
            Log.i(TAG, "用户未同意隐私协议，显示弹窗");
            // 显示隐私协议弹窗
            showPrivacyDialog(this);
        } else {
            Log.i(TAG, "用户已同意隐私协议，直接进入游戏");
            // 用户已同意，直接打开游戏
            openGameActivity();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    public Dialog showPrivacyDialog(Activity context) {
        View dialogView = LayoutInflater.from(context)
                .inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_agreement"), null);
        TextView tvContent = dialogView.findViewById(ResourcesUtils.getId(context, "ht_tv_content"));
        Button btExit = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_exit"));
        Button btAgree = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_agree"));
        final Dialog dialog = new Dialog(context, ResourcesUtils.getStyleId(context, "ht_dialog"));
        dialog.setContentView(dialogView);
        // Non-cancelable, so the back key and outside taps cannot close it; the user has to press
        // one of the two buttons.
        dialog.setCancelable(false);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(ResourcesUtils.getStringFromRes(context, "ht_privacy_tip"));

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, userAgreementUrl, WebViewHtActivity.TYPE_USER_AGREEMENT);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, privacyAgreementUrl, WebViewHtActivity.TYPE_PRIVACY_AGREEMENT);
            }
        };
        // The spans sit at fixed character offsets of the ht_privacy_tip string, with the end
        // index exclusive: 16 to 22 and 22 to 28, six characters each. If that text changes, these
        // offsets must change with it. setSpan throws IndexOutOfBoundsException when the string is
        // shorter than 28 characters.
        spannableString.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own span instance because calling setSpan again with the same object
        // moves it rather than adding a second copy.
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        spannableString.setSpan(userAgreementColor, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyColor, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the TextView never reach ClickableSpan.onClick, so
        // the links would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);

        // This dialog is not dismissed here. The confirmation dialog opens on top of it, so
        // "rethink" in that dialog leaves the user back at this one.
        btExit.setOnClickListener(v -> {
            showPrivacyConfirmDialog(context);
        });

        btAgree.setOnClickListener(v -> {
            Log.i(TAG, "用户点击同意");
            // The flag is saved before leaving, so the next launch takes the direct path in
            // onCreate. openGameActivity then finishes this activity.
            dialog.dismiss();
            PrefsStore.getInstance(context).put("userAgreementResult", true);
            // 打开游戏主界面
            openGameActivity();
        });

        // Transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // onCreate ignores the returned dialog; it is held only by the button listeners.
        return dialog;
    }

    public Dialog showPrivacyConfirmDialog(Activity context) {
        View dialogView = LayoutInflater.from(context)
                .inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_privacy_confirm"), null);
        TextView tvContent = dialogView.findViewById(ResourcesUtils.getId(context, "ht_tv_confirm_content"));
        Button btExit = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_confirm_exit"));
        Button btRethink = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_confirm_agree"));
        final Dialog dialog = new Dialog(context, ResourcesUtils.getStyleId(context, "ht_dialog"));
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(ResourcesUtils.getStringFromRes(context, "ht_privacy_confirm_tip"));

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, userAgreementUrl, WebViewHtActivity.TYPE_USER_AGREEMENT);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, privacyAgreementUrl, WebViewHtActivity.TYPE_PRIVACY_AGREEMENT);
            }
        };
        // These offsets apply to ht_privacy_confirm_tip: 2 to 8 and 9 to 15. The character at
        // index 8 belongs to neither link. They must be kept in step with the string text.
        spannableString.setSpan(userAgreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        spannableString.setSpan(userAgreementColor, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyColor, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);

        // finish removes the activity, and System.exit(0) then ends the whole process, so no other
        // screen of the app is left running.
        btExit.setOnClickListener(v -> {
            Log.i(TAG, "用户选择退出");
            dialog.dismiss();
            finish();
            System.exit(0);
        });

        // Only the confirmation dialog closes. The agreement dialog underneath was never
        // dismissed, so the user can still agree or exit.
        btRethink.setOnClickListener(v -> {
            Log.i(TAG, "用户选择再想想");
            dialog.dismiss();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return dialog;
    }

    /**
     * 打开游戏主界面
     */
    private void openGameActivity() {
        Log.i(TAG, "打开游戏主界面");
        Intent intent;
        
        // 优先从 SDK 的 Manifest meta-data 读取下一个 Activity
        String nextActivity = getNextActivityFromManifest();
        
        // Three cases reach startActivity. If meta-data names a loadable class, an explicit intent
        // is built for it. If the class is missing, or nothing is configured, an action intent
        // "<package>.GAME" is used; for package a.b the action is "a.b.GAME".
        if (nextActivity != null && !nextActivity.isEmpty()) {
            // 如果 meta-data 中配置了主 Activity
            Log.i(TAG, "跳转到配置的下一个 Activity: " + nextActivity);
            try {
                // Class.forName only checks that the class can be loaded. The class must also be
                // declared as an activity in the manifest, or startActivity fails.
                Class<?> mainActivityClass = Class.forName(nextActivity);
                intent = new Intent(this, mainActivityClass);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "找不到配置的 Activity 类: " + nextActivity + ", 使用默认跳转", e);
                // 如果类找不到，降级使用 Action 跳转
                intent = new Intent();
                intent.setAction(getPackageName() + ".GAME");
            }
        } else {
            // 如果未配置，使用 Action 跳转
            Log.i(TAG, "使用默认跳转到 MainActivity (.GAME)");
            intent = new Intent();
            intent.setAction(getPackageName() + ".GAME");
        }
        
        // If no activity matches the intent, startActivity throws ActivityNotFoundException;
        // nothing here catches it.
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in the game does not
        // return to the consent step.
        finish();
    }

    /**
     * 从 SDK 的 Manifest meta-data 读取下一个 Activity 类名
     */
    private String getNextActivityFromManifest() {
        try {
            // getComponentName means the meta-data is read from this activity's own manifest
            // entry, not from the application element.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                getComponentName(),
                PackageManager.GET_META_DATA
            );
            if (activityInfo.metaData != null) {
                String nextActivity = activityInfo.metaData.getString("next_activity");
                if (nextActivity != null && !nextActivity.isEmpty()) {
                    return nextActivity;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "读取 Manifest meta-data 失败", e);
        }
        // null covers absent meta-data, an empty value and a failed lookup; the caller treats all
        // three as "not configured".
        return null;
    }
}
