/*
 * Shows a splash layout for two seconds and then either opens the agreement dialog or goes
 * straight to the game, depending on the stored "userAgreementResult" flag. The two agreement
 * links are loaded from ht_developer_config.properties inside the delayed task, before the dialog
 * is built, and the dialog's clickable spans read them when tapped. Agreeing stores the flag, so
 * later launches skip the dialog, and then starts the game. Exiting ends the process without
 * storing the flag. The game is reached through the implicit action "<package>.GAME", after which
 * the splash finishes itself.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;
import app.util.PrefsStore;
import com.dorratia.cdk.activity.WebViewHtActivity;
import app.util.AppUtils;
import com.dorratia.sdk.R;

import java.util.Map;

/**
 * 欢迎页，校验是否已经同意过协议，做不同逻辑处理，并过度
 */
public class SplashActivity extends Activity {

    /**
     * Stays "" if the properties file yields no map; becomes null if the map lacks the key,
     * because Map.get returns null.
     */
    String user_agreement_url="";
    String privacy_agreement_url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htsd_splash_activity);
        // The Handler is bound to the main looper, so the task runs on the UI thread about 2000 ms
        // after onCreate.
        new Handler(getMainLooper()).postDelayed(()->{
            // Back (or the system) may have finished the splash in the meantime.
            if (isFinishing()) {
                return;
            }
            // 开始将 user_agreement_url、privacy_agreement_url的值存起来
            Map<String,String> map = AppUtils.loadProperties(this,"ht_developer_config.properties");
            if (map!=null) {
                user_agreement_url = map.get("user_agreement_url");
                privacy_agreement_url = map.get("privacy_agreement_url");
            }
            // 校验是否已经完成协议
            boolean userAgreementResult =(Boolean) PrefsStore.getInstance(this).get("userAgreementResult",false);
            if (!userAgreementResult) {
                showPrivacyDialog(this);
            }else {
                openGameActivity();
            }

        },2000);
    }

    /**
     * 显示隐私协议对话框
     */
    public Dialog showPrivacyDialog(Activity context ) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Layout, view ids, style, string and colour are all looked up by resource name, so these
        // names must exist in the packaged resources.
        View dialog_layout =inflater.inflate(ResourcesUtils.getLayoutId(context,"dialog_ht_agreement"), null);
        TextView ht_tv_content =  dialog_layout.findViewById(ResourcesUtils.getId(context,"ht_tv_content"));
        Button ht_bt_exit = dialog_layout.findViewById(ResourcesUtils.getId(context,"ht_bt_exit"));
        Button ht_bt_agree = dialog_layout.findViewById(ResourcesUtils.getId(context,"ht_bt_agree"));
        Dialog dialog = new Dialog(context,ResourcesUtils.getStyleId(context,"ht_dialog"));
        dialog.setContentView(dialog_layout);
        // Not cancelable, so Back or a touch outside cannot dismiss it; the user has to tap one of
        // the two buttons.
        dialog.setCancelable(false);


        // The link spans use fixed character offsets 16–22 and 22–28 of ht_privacy_tip, so the
        // link text must sit exactly there, and a string shorter than 28 characters makes setSpan
        // throw IndexOutOfBoundsException.
        SpannableStringBuilder tipText = new SpannableStringBuilder();
        tipText.append( ResourcesUtils.getStringFromRes(context,"ht_privacy_tip") );
        //设置点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 进入webview查看《用户协议》
                WebViewHtActivity.startWebViewActivity(context,user_agreement_url);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 进入webview查看《隐私协议》
                WebViewHtActivity.startWebViewActivity(context, privacy_agreement_url);
            }
        };
        // 设置点击事件
        tipText.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setSpan(privacyPolicySpan, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置颜色
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context,"ht_blue"));
        // A separate span object is needed for each range, because attaching the same span
        // instance again moves it instead of adding a second one.
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context,"ht_blue"));
        tipText.setSpan(userAgreementColor, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setSpan(privacyPolicyColor, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        ht_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        ht_tv_content.setText(tipText);
        // 事件
        ht_bt_exit.setOnClickListener((v)->{
            finish();
            // System.exit ends the whole process; the agreement flag is not stored, so the dialog
            // returns on the next launch.
            System.exit(0);
        });
        ht_bt_agree.setOnClickListener((v)->{
            // The flag is stored before navigating, so the dialog is not shown again even if the
            // game activity fails to open.
            dialog.dismiss();
            // 缓存需要保存的数据(同意协议)
            PrefsStore.getInstance(context).put("userAgreementResult",true);
            // 跳往原来主欢迎页的内容
            openGameActivity();

        });
        // A transparent window background lets the dialog layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景透明
        dialog.show();
        return dialog;
    }
    public void openGameActivity() {
        Intent intent = new Intent();
        // Resolves implicitly, so some activity must declare an intent filter for "<package>.GAME"
        // with the default category, otherwise startActivity throws ActivityNotFoundException.
        intent.setAction(getPackageName()+".GAME");
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // here.
        finish();
    }
}
