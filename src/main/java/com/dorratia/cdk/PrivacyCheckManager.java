/*
 * Gates app start-up on consent to a user agreement and a privacy policy.
 * checkAndShowPrivacyIfNeeded loads both agreement URLs from a properties file and reads a stored
 * boolean. If consent is already stored it runs the callback at once; otherwise it opens a consent
 * dialog that cannot be cancelled. Agreeing stores true and runs the callback, while declining
 * opens a confirm dialog that either returns to the first dialog or finishes the activity and ends
 * the process. checkAndShowPrivacyIfNeeded sets the activity, callback and URL fields that the
 * click handlers read later, so it must run before either dialog is used.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorratia.cdk.activity.WebViewHtActivity;
import app.util.AppUtils;
import app.util.PrefsStore;

import java.util.Map;

/**
 * 隐私协议管理类
 * 负责处理隐私协议相关的弹窗显示和用户同意状态检查
 */
public class PrivacyCheckManager {
    private static final String TAG = "PrivacyCheckManager";
    /**
     * Both start empty; once the config is loaded they hold the map's values, which are null if a
     * key is missing from the file.
     */
    private String userAgreementUrl = "";
    private String privacyAgreementUrl = "";
    private OnPrivacyAgreedCallback callback;
    /**
     * Read by the confirm dialog's exit button instead of that dialog's context argument; it is
     * null until checkAndShowPrivacyIfNeeded has run.
     */
    private Activity activity;
    
    /**
     * 隐私协议同意回调接口
     */
    public interface OnPrivacyAgreedCallback {
        /**
         * 用户同意隐私协议后的回调
         */
        void onAgreed();
    }
    
    /**
     * 检查并显示隐私协议弹窗（如果需要）
     * 
     * @param activity 当前Activity
     * @param callback 用户同意后的回调
     */
    public void checkAndShowPrivacyIfNeeded(Activity activity, OnPrivacyAgreedCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // 从配置文件读取URL
        Map<String, String> userConfig = AppUtils.loadProperties(activity, "ht_developer_config.properties");
        // If the config cannot be loaded, the URLs keep their earlier values, which are empty
        // strings on a fresh instance.
        if (userConfig != null) {
            userAgreementUrl = userConfig.get("user_agreement_url");
            privacyAgreementUrl = userConfig.get("privacy_agreement_url");
            
            Log.i(TAG, "用户协议URL: " + userAgreementUrl);
            Log.i(TAG, "隐私政策URL: " + privacyAgreementUrl);
        }
        // The default of false makes the dialog show on first run; the cast unboxes the stored
        // Boolean.
        boolean agreed = (boolean) PrefsStore.getInstance(activity).get("userAgreementResult", false);
        if (!agreed) {
            Log.i(TAG, "用户未同意隐私协议，显示弹窗");
            showPrivacyDialog(activity);
        } else {
            Log.i(TAG, "用户已同意隐私协议，直接初始化");
            if (callback != null) {
                callback.onAgreed();
            }
        }
    }
    
    /**
     * 显示隐私协议弹窗
     * 
     * @param context 上下文
     */
    public Dialog showPrivacyDialog(final Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_agreement"), null);
        TextView htTvContent = dialogView.findViewById(ResourcesUtils.getId(context, "ht_tv_content"));
        Button htBtExit = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_exit"));
        Button htBtAgree = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_agree"));

        final Dialog dialog = new Dialog(context, ResourcesUtils.getStyleId(context, "ht_dialog"));
        dialog.setContentView(dialogView);
        // The back key cannot dismiss the dialog, which leaves its two buttons as the way out.
        dialog.setCancelable(false);
        
        SpannableStringBuilder tipText = new SpannableStringBuilder();
        
        // 添加提示文本
        tipText.append(ResourcesUtils.getStringFromRes(context, "ht_privacy_tip"));

        // "《用户协议》"的ClickableSpan（点击可查看）
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "点击《用户协议》");
                WebViewHtActivity.startWebViewActivity(context, userAgreementUrl, WebViewHtActivity.TYPE_USER_AGREEMENT);
            }
        };

        // "《隐私政策》"的ClickableSpan（点击可查看）
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "点击《隐私政策》");
                WebViewHtActivity.startWebViewActivity(context, privacyAgreementUrl, WebViewHtActivity.TYPE_PRIVACY_AGREEMENT);
            }
        };

        // 设置两个协议的ClickableSpan
        tipText.setSpan(userAgreementSpan,16,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setSpan(privacyPolicySpan,22,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // 设置两段自定义颜色标记
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        tipText.setSpan(userAgreementColor,16,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setSpan(privacyPolicyColor,22,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //重要：添加此行，ClickableSpan对象才会有响应
        htTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        htTvContent.setText(tipText);

        // 设置按钮点击事件
        htBtExit.setOnClickListener(v -> {
            Log.i(TAG, "点击拒绝按钮");
            showPrivacyConfirmDialog(context);
        });

        htBtAgree.setOnClickListener(v -> {
            Log.i(TAG, "点击同意按钮");
            // Dismisses the dialog first, then persists true, so later calls to
            // checkAndShowPrivacyIfNeeded skip the dialog and call the callback directly.
            dialog.dismiss();
            PrefsStore.getInstance(context).put("userAgreementResult", true);
            
            // 用户同意后回调
            if (callback != null) {
                callback.onAgreed();
            }
        });
        
        // 设置dialog背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        dialog.show();
        return dialog;
    }

    /**
     * 显示隐私协议确认弹窗
     * 
     * @param context 上下文
     */
    public Dialog showPrivacyConfirmDialog(final Activity context) {
        // 创建弹窗布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_privacy_confirm"), null);

        // 初始化控件
        TextView tvContent = dialogView.findViewById(ResourcesUtils.getId(context, "ht_tv_confirm_content"));
        Button btnConfirmExit = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_confirm_exit"));
        Button btnRethink = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_confirm_agree"));

        // 创建对话框
        final Dialog dialog = new Dialog(context, ResourcesUtils.getStyleId(context, "ht_dialog"));
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        // 设置第二个弹窗的文本内容
        SpannableStringBuilder confirmTipText = new SpannableStringBuilder();
        String confirmText = ResourcesUtils.getStringFromRes(context, "ht_privacy_confirm_tip");
        confirmTipText.append(confirmText);

        // 用户协议ClickableSpan
        ClickableSpan confirmUserAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, userAgreementUrl, WebViewHtActivity.TYPE_USER_AGREEMENT);
            }
        };

        // 隐私政策ClickableSpan
        ClickableSpan confirmPrivacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, privacyAgreementUrl, WebViewHtActivity.TYPE_PRIVACY_AGREEMENT);
            }
        };

        // 设置两个协议的ClickableSpan
        confirmTipText.setSpan(confirmUserAgreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmTipText.setSpan(confirmPrivacyPolicySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置两段自定义颜色标记
        ForegroundColorSpan confirmUserAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan confirmPrivacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        confirmTipText.setSpan(confirmUserAgreementColor, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmTipText.setSpan(confirmPrivacyPolicyColor, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置文本内容
        tvContent.setText(confirmTipText);

        // 设置按钮点击事件
        btnConfirmExit.setOnClickListener(v -> {
            Log.i(TAG, "点击我要取消 - 退出应用");
            dialog.dismiss();
            // 退出应用
            activity.finish();
            System.exit(0);
        });

        btnRethink.setOnClickListener(v -> {
            Log.i(TAG, "点击我再想想 - 返回隐私协议");
            dialog.dismiss();
            // 返回隐私协议弹窗，用户可以重新选择
        });

        // 设置dialog背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        return dialog;
    }
    
    /**
     * 清除用户对隐私协议的同意状态
     * 
     * @param activity 当前Activity
     */
    public static void clearPrivacyAgreementStatus(Activity activity) {
        // Static, so no instance fields are touched. Writing false has the same effect as a
        // missing value, and the next checkAndShowPrivacyIfNeeded shows the dialog again.
        PrefsStore.getInstance(activity).put("userAgreementResult", false);
        Log.i(TAG, "已清除隐私协议同意状态");

    }
}
