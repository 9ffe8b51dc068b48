/*
 * Shows the same consent flow, using the same properties file, preference key and dialog layouts,
 * but always opens the game through the action "<package>.GAME". onCreate loads the agreement
 * URLs, checks "userAgreementResult", and either shows the agreement dialog or calls
 * openGameActivity straight away. Agreeing saves the flag and opens the game. Declining opens a
 * confirmation dialog whose exit ends the process, while its other button returns to the agreement
 * dialog.
 */
package com.dorratia.cdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;
import app.util.PrefsStore;
import app.util.AppUtils;
import com.kk.cdk.R;

import java.util.Map;

public class SplashHtActivity extends Activity {
    /**
     * These stay empty if the properties file gives no map, and become null if the map lacks a
     * key. The link handlers read them only when tapped.
     */
    String user_agreement_url = "";
    String privacy_agreement_url = "";

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The main layout comes straight from R, while every other resource here is looked up by
        // name through ResourcesUtils.
        setContentView(R.layout.activity_ht_agreement);
        Map<String, String> maps = AppUtils.loadProperties(this, "ht_developer_config.properties");
        imageView = findViewById(ResourcesUtils.getId(this, "htsd_cdk_splash"));
        if (maps != null) {
            user_agreement_url = maps.get("user_agreement_url");
            privacy_agreement_url = maps.get("privacy_agreement_url");
        }
        Object userAgreementResult = PrefsStore.getInstance(this).get("userAgreementResult", false);
        // The preference defaults to false, so the dialog appears until the user has agreed once.
        // The cast needs a Boolean stored under this key.
        if (!(boolean) userAgreementResult) {
            showPrivacyDialog(this);
        } else {
            openGameActivity();
        }
    }

    public Dialog showPrivacyDialog(Activity context) {
        View dialogView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_agreement"), null);
        TextView tvContent = dialogView.findViewById(ResourcesUtils.getId(context, "ht_tv_content"));
        Button btExit = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_exit"));
        Button btAgree = dialogView.findViewById(ResourcesUtils.getId(context, "ht_bt_agree"));
        final Dialog dialog = new Dialog(context, ResourcesUtils.getStyleId(context, "ht_dialog"));
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(ResourcesUtils.getStringFromRes(context, "ht_privacy_tip"));
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The two-argument overload passes TYPE_CUSTOM_URL, so WebViewHtActivity leaves
                // its title as laid out. The confirmation dialog's links pass explicit types
                // instead.
                WebViewHtActivity.startWebViewActivity(context, user_agreement_url);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(context, privacy_agreement_url);
            }
        };
        // These offsets into ht_privacy_tip are 16 to 22 and 22 to 28, end exclusive, and must
        // follow any change to that string. If the text is shorter than 28 characters, setSpan
        // throws.
        spannableString.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Separate instances are needed, since setSpan with an already attached span moves it
        // instead of adding it again.
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        spannableString.setSpan(userAgreementColor, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyColor, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what sends taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);
        // The agreement dialog stays open beneath the confirmation dialog.
        btExit.setOnClickListener(v -> {
            showPrivacyConfirmDialog(context);
        });
        // Dismiss first, then save consent so later launches skip the dialog, then leave.
        btAgree.setOnClickListener(v -> {
            dialog.dismiss();
            PrefsStore.getInstance(context).put("userAgreementResult", true);
            openGameActivity();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }

    /**
     * 通过 Action 打开游戏主界面
     */
    public void openGameActivity() {
        // The action is built from the package name, for example "a.b.GAME" for package a.b. An
        // activity must declare a matching intent filter, or startActivity throws.
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".GAME");
        startActivity(intent);
        // Finishing drops this screen from the back stack.
        this.finish();
    }

    public Dialog showPrivacyConfirmDialog(Activity context) {
        View dialogView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "dialog_ht_privacy_confirm"), null);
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
                // TYPE_USER_AGREEMENT and TYPE_PRIVACY_AGREEMENT set the page title.
                WebViewHtActivity.startWebViewActivity(
                        context, user_agreement_url, WebViewHtActivity.TYPE_USER_AGREEMENT);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewHtActivity.startWebViewActivity(
                        context, privacy_agreement_url, WebViewHtActivity.TYPE_PRIVACY_AGREEMENT);
            }
        };
        // Offsets into ht_privacy_confirm_tip are 2 to 8 and 9 to 15; index 8 stays plain text.
        spannableString.setSpan(userAgreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "ht_blue"));
        spannableString.setSpan(userAgreementColor, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyColor, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);
        // Ends the process after finishing this activity.
        btExit.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
            System.exit(0);
        });
        // Closes only the confirmation dialog, returning to the agreement dialog.
        btRethink.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
