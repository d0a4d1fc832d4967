/*
 * Builds a consent dialog that the user cannot cancel, from a JSON config, falling back to a
 * built-in default when the config is empty. xieyi turns the "title" lines into text whose <url>
 * markers become clickable agreement names taken from "xieyi". It turns the "title2" lines into
 * reminder text with the bar-enclosed parts in red. quanxian lists the "quanxian" permission
 * entries. Agreeing or exiting dismisses the dialog and reports through onConsentListener, while
 * declining swaps the guide panel for a tips panel the user can go back from; every button tap
 * also sends a log through TZHttpManager.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.common.utils.AnimationUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 指引弹窗<br>
 */
public class UserGuideDialog extends BaseDialog {
    /**
     * ly_guide and ly_tips are the two alternating panels; the decline and rollback handlers keep
     * just one of them shown.
     */
    private RelativeLayout ly_guide, ly_tips;
    private LinearLayout li_xieyi, li_quanxian, li_remind;
    private TextView tv_quanxian_title;
    private Button tv_consent, tv_turn_down, tv_rollback, tv_exit;

    /**
     * Receives the final choice, called right after dismiss on agree and on exit.
     */
    private onConsentListener consentListener;
    /**
     * JSON text; xieyi replaces it with defultConfig when it is empty, and quanxian then parses
     * whatever is left here.
     */
    private String config;
    public UserGuideDialog(Activity context, String config, onConsentListener consentListener) {
        super(context);
        this.config = config;
        this.consentListener = consentListener;
        initView();
    }

    /**
     * Built-in config: two title lines, the first holding two <url> markers, two permission
     * entries and two agreement entries, matching the keys read by xieyi and quanxian.
     */
    private String defultConfig="{\"load_img\":{\"key\":\"\",\"url\":\"\"},\"quanxian\":[{\"context\":\"读取设备唯一标识用于保护账号安全\",\"key\":\"设备信息\"},{\"context\":\"实现账号、图片的缓存和使用，图片保存与分享\",\"key\":\"存储权限\"}],\"shouquan_open_status\":1,\"title\":[\"欢迎下载本游戏，我们非常重视个人信息和隐私保护，请在使用我们的服务前，详细阅读并同意\\u003curl\\u003e和\\u003curl\\u003e。\",\"为了提供完整的游戏体验，我们会向你申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝会导致游戏异常，您将无法进入游戏。\"],\"xieyi\":[{\"key\":\"《用户注册协议》\",\"url\":\"\"},{\"key\":\"《隐私政策协议》\",\"url\":\"\"}]}";
    private void initView() {
        View view = LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzsdk_user_protect_guide", "layout", tzContext), null);
        ly_guide = view.findViewById(LayoutUtil.getIdByName("tzsdk_ly_guide", "id", tzContext));
        ly_tips = view.findViewById(LayoutUtil.getIdByName("tzsdk_ly_tips", "id", tzContext));

        li_xieyi = view.findViewById(LayoutUtil.getIdByName("tzsdk_li_xieyi", "id", tzContext));
        li_quanxian = view.findViewById(LayoutUtil.getIdByName("tzsdk_li_quanxian", "id", tzContext));
        tv_quanxian_title = view.findViewById(LayoutUtil.getIdByName("tzsdk_tv_quanxian_title", "id", tzContext));

        tv_consent = view.findViewById(LayoutUtil.getIdByName("tzsdk_tv_consent", "id", tzContext));
        tv_turn_down = view.findViewById(LayoutUtil.getIdByName("tzsdk_tv_turn_down", "id", tzContext));
        tv_rollback = view.findViewById(LayoutUtil.getIdByName("tzsdk_tv_rollback", "id", tzContext));
        tv_exit = view.findViewById(LayoutUtil.getIdByName("tzsdk_tv_exit", "id", tzContext));
        li_remind = view.findViewById(LayoutUtil.getIdByName("tzsdk_li_remind", "id", tzContext));
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // With both cancel routes off, neither the back key nor an outside touch closes the
        // dialog; only agree or exit does.
        setCancelable(false);

        // xieyi must run first: it swaps in the default config when config is empty, and quanxian
        // parses config without that check.
        xieyi();
        quanxian();

        tv_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before calling back, so the listener starts the game view with the
                // dialog already gone.
                UserGuideDialog.this.dismiss();
                consentListener.gotoGameView();
                // sdk点击log 用户同意协议 性能日志
                TZHttpManager.getInstance().sdkLog(tzContext, LogAction.GUIDE_AGREE, "");
            }
        });

        tv_turn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches only while the tips panel is hidden, so repeated taps don't replay the
                // fade; the refusal log is still sent on every tap.
                if (ly_tips.getVisibility() == View.GONE) {
                    ly_guide.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_tips, 200);
                }
                // sdk点击log 用户拒绝协议  性能日志
                TZHttpManager.getInstance().sdkLog(tzContext, LogAction.GUIDE_REFUSE_FIRST, "");
            }
        });

        tv_rollback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the decline handler: returns from the tips panel to the guide and logs
                // each tap.
                if (ly_guide.getVisibility() == View.GONE) {
                    ly_tips.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_guide, 200);
                }
                // sdk点击log 用户返回协议  性能日志
                TZHttpManager.getInstance().sdkLog(tzContext, LogAction.GUIDE_RETHINK, "");
            }
        });

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sdk点击log 用户退出游戏  性能日志
                TZHttpManager.getInstance().sdkLog(tzContext, LogAction.GUIDE_REFUSE, "");
                // Closes only after the final-refusal log is sent, then hands control to exitGame.
                UserGuideDialog.this.dismiss();
                consentListener.exitGame();
            }
        });
    }

    private void xieyi() {
        try {
            // A null or empty config falls back to the default here, and the replacement stays in
            // the field for quanxian.
            if(TextUtils.isEmpty(config)){
                config=defultConfig;
            }
            JSONObject jsonObject = new JSONObject(config);
            jsonObject.toString();
            JSONArray titleArr = jsonObject.optJSONArray("title");
            JSONArray title2Arr = jsonObject.optJSONArray("title2");
            JSONArray xieyiArr = jsonObject.optJSONArray("xieyi");
            titleArr.length();
            //顶部提示文字
            for (int i = 0; i < titleArr.length(); i++) {
                TextView textView = new TextView(tzContext);
                textView.setTextColor(Color.parseColor("#FF000000"));
                textView.setTextSize(SDKUtils.px2sp(tzContext, SDKUtils.dp2px(tzContext, 12)));
                textView.setHighlightColor(Color.parseColor("#f6f6f6"));
                // Every line after the first gets a top margin of 15 through setTopMargin.
                if (i > 0) {
                    setTopMargin(textView, 15);
                }
                // LinkMovementMethod is what lets the ClickableSpans built by fill receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // ToDBC turns full-width characters into ASCII before fill splits on "<url>", so
                // full-width markers still match. Each line restarts at agreement index 0.
                textView.setText(fill(ToDBC(titleArr.optString(i)), xieyiArr, 0));
                li_xieyi.addView(textView);
            }
            //提醒文字，|包围的部分标红
            for (int i = 0; title2Arr != null && i < title2Arr.length(); i++) {
                TextView textView = new TextView(tzContext);
                textView.setTextColor(Color.parseColor("#FF000000"));
                textView.setTextSize(SDKUtils.px2sp(tzContext, SDKUtils.dp2px(tzContext, 12)));
                textView.setHighlightColor(Color.parseColor("#f6f6f6"));
                if (i > 0) {
                    setTopMargin(textView, 15);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // Example: "read |this| now" splits into ["read ", "this", " now"]; the
                // odd-indexed pieces (here "this") are the enclosed parts, and the shown text has
                // every bar removed.
                String oldString=ToDBC(title2Arr.optString(i));
                String[] split=oldString.split("\\|");
                String newString=oldString.replaceAll("\\|","");
                li_remind.addView(textView);
                CharSequence s= fill(newString, xieyiArr, 0);
                textView.setText(s);
                if(split.length>1){
                    // Each enclosed piece is coloured red at its first occurrence in the filled
                    // text. The text is re-read each round, so red spans from earlier rounds are
                    // kept.
                    for(int j=1;j<split.length;j=j+2){
                        s= textView.getText();
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(s);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff0000")),
                                builder.toString().indexOf(split[j]),builder.toString().indexOf(split[j]) + split[j].length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(builder);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts full-width forms to their ASCII counterparts. U+3000 becomes a plain space, and
     * U+FF01..U+FF5E move down by 65248 (0xFEE0), so '＜' U+FF1C becomes '<' U+003C. The input must
     * be non-null.
     */
    public static String ToDBC(String input) {
        char c [] = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00'&& c[i] <'\uFF5F'){
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    //显示颜色还有点击事件
    private SpannableStringBuilder fill(String data, JSONArray jsonArray,  int i) {
        // Replaces each <url> marker with the next agreement's key, starting at index i, and makes
        // each inserted key an orange, underlined link to its url.
        SpannableStringBuilder builder;
        String[] split = data.split("<url>");
        int startIndex = 0;
        String replace = "";
        List<String> keys = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        try {
            for (int j = 0; j < split.length; j++) {
                if (j == 0) {
                    replace += split[j];
                } else {
                    // Each marker uses up the next "xieyi" entry. With i = 0, "A<url>B<url>C"
                    // becomes "A" + key0 + "B" + key1 + "C", and the keys and urls are collected
                    // in that order.
                    replace += jsonArray.getJSONObject(i).getString("key") + split[j];
                    keys.add(jsonArray.getJSONObject(i).getString("key"));
                    urls.add(jsonArray.getJSONObject(i).getString("url"));
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder = new SpannableStringBuilder(replace);
        int orange = tzContext.getResources().getColor(LayoutUtil.getIdByName("ralvenor_btn_orange", "color", tzContext));
        // m is the offset in the built text where the next key starts. In the example above with a
        // 3-character key0, j=0 moves m to 1, the first link covers 1..4, and m becomes 1 + 3 +
        // len("B") = 5 for key1.
        for (int j = 0, m = startIndex; j < split.length; j++) {
            final String url;
            if (j > 0) {
                url= urls.get(j-1);
                final ClickableSpan clickSpan = new ClickableSpan() {
                    // 重写父类点击事件
                    @Override
                    public void onClick(View widget) {
                        // An empty url shows a toast; any other url opens the agreement page in a
                        // ProtocolWebViewDialog.
                        if(TextUtils.isEmpty(url))
                        {
                            ToastUtils.showToast(getOwnerActivity(),"未配置地址",true);
                        }else {
                            new ProtocolWebViewDialog(getOwnerActivity(), url).show();
                        }
                    }
                    // 重写父类方法
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true); // 显示下划线
                    }
                };

                // Both the link and the orange colour cover exactly the inserted key text, from m
                // to m plus the key's length.
                builder.setSpan(clickSpan,
                        m , m + keys.get(j-1).length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(
                        new ForegroundColorSpan(orange),
                        m, m + keys.get(j - 1).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                m = m + keys.get(j - 1).length() + split[j].length();
            } else {
                m += split[j].length();
            }
        }
        return builder;
    }

    /**
     * Replaces the view's layout params with full-width, wrap-height LinearLayout params that
     * carry only a top margin. The given value goes to setMargins unchanged, and setMargins reads
     * it as pixels.
     */
    public void setTopMargin(View view, int dp) {
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(0, dp, 0, 0);
        view.setLayoutParams(lp);
    }

    private void quanxian() {
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray arr = jsonObject.optJSONArray("quanxian");

            // Each entry becomes one grey line, "key：context", appended to li_quanxian in array
            // order.
            for (int i = 0; i < arr.length(); i++) {
                TextView textView = new TextView(tzContext);
                textView.setTextColor(Color.parseColor("#AAAAAA"));
                textView.setTextSize(SDKUtils.px2sp(tzContext, SDKUtils.dp2px(tzContext, 12)));
                textView.setText(arr.getJSONObject(i).getString("key") + "：" + arr.getJSONObject(i).getString("context"));
                li_quanxian.addView(textView);
            }
            // With no permission entries, the section heading is hidden too.
            if (arr.length() <= 0) {
                tv_quanxian_title.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the two ways the dialog can close: agree leads to gotoGameView, exit leads to
     * exitGame.
     */
    public  interface onConsentListener {
        void gotoGameView();

        void exitGame();

    }
}
