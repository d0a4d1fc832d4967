/*
 * Shows a full-screen, non-cancelable first-run consent dialog whose text comes from a JSON
 * config, falling back to a built-in default when the config is empty. xieyi adds agreement
 * paragraphs, where fill replaces each <url> marker with an agreement name that opens
 * ProtocolWebViewDialog when tapped, plus optional reminder paragraphs with pipe-marked text drawn
 * in red. quanxian then lists permission entries from the same config and relies on xieyi having
 * already swapped in the default. Decline and rethink buttons switch between the guide panel and
 * the tips panel; agree and exit dismiss the dialog, call the listener and log an action through
 * TZHttpManager.
 */
package com.ralvenor.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenor.common.base.config.LogAction;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.AnimationUtil;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGuideDialog extends BaseDialog {
    private RelativeLayout ly_guide;
    private RelativeLayout ly_tips;
    private LinearLayout li_xieyi, li_quanxian, li_remind;
    private TextView tv_quanxian_title;

    private Button tv_consent, tv_rollback, tv_turn_down, tv_exit;
    /**
     * Receives the final outcome: gotoGameView after consent, exitGame after the second refusal.
     */
    private onConsentListener consentListener;
    /**
     * May be replaced by the default JSON inside xieyi; quanxian parses whatever value is left
     * there.
     */
    private String config;

    public UserGuideDialog(Activity activity, String config, onConsentListener consentListener) {
        super(activity);
        this.config = config;
        this.consentListener = consentListener;
        initView();
    }

    /**
     * Runs from the constructor, yet defultConfig is already set, because Java runs field
     * initializers right after super() and before the rest of the constructor body.
     */
    private void initView() {
        int viewid = LayoutUtil.getIdByName("tzcomm_user_protect_guide", "layout", getContext());
        View view = LayoutInflater.from(getContext()).inflate(viewid, null);

        ly_guide = (RelativeLayout) view.findViewById(LayoutUtil.getIdByName("ly_guide", "id", getContext()));
        ly_tips = (RelativeLayout) view.findViewById(LayoutUtil.getIdByName("ly_tips", "id", getContext()));
        li_xieyi = (LinearLayout) view.findViewById(LayoutUtil.getIdByName("li_xieyi", "id", getContext()));
        li_quanxian = (LinearLayout) view.findViewById(LayoutUtil.getIdByName("li_quanxian", "id", getContext()));
        tv_quanxian_title = (TextView) view.findViewById(LayoutUtil.getIdByName("tv_quanxian_title", "id", getContext()));
        tv_consent = (Button) view.findViewById(LayoutUtil.getIdByName("tv_consent", "id", getContext()));
        tv_turn_down = (Button) view.findViewById(LayoutUtil.getIdByName("tv_turn_down", "id", getContext()));
        tv_rollback = (Button) view.findViewById(LayoutUtil.getIdByName("tv_rollback", "id", getContext()));
        tv_exit = (Button) view.findViewById(LayoutUtil.getIdByName("tv_exit", "id", getContext()));
        li_remind = (LinearLayout) view.findViewById(LayoutUtil.getIdByName("li_remind", "id", getContext()));

        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,//设置全屏
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // Together with setCancelable(false), neither back press nor an outside tap can close the
        // dialog, so only the agree or exit buttons end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Order matters: xieyi fills in the default config when config is empty, and quanxian then
        // parses the same field.
        xieyi();
        quanxian();


        // Dismisses before calling the listener, so the dialog is gone before the caller moves on
        // to the game view.
        tv_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserGuideDialog.this.dismiss();
                consentListener.gotoGameView();
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.GUIDE_AGREE, "");
            }
        });

        // The first refusal does not exit; it hides the guide and fades in the tips panel. The
        // visibility check stops a repeated tap from restarting the fade, but the refusal is
        // logged on every tap.
        tv_turn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ly_tips.getVisibility() == View.GONE) {
                    ly_guide.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_tips, 200);
                }
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.GUIDE_REFUSE_FIRST, "");
            }
        });

        // Reverses the decline step: hides the tips panel and fades the guide back in, logging a
        // rethink each time.
        tv_rollback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ly_guide.getVisibility() == View.GONE) {
                    ly_tips.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_guide, 200);
                }
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.GUIDE_RETHINK, "");
            }
        });

        // Logs before dismissing and exiting, so the refusal is recorded before exitGame runs.
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.GUIDE_REFUSE, "");
                UserGuideDialog.this.dismiss();
                consentListener.exitGame();
            }
        });
    }

    /**
     * 默认协议配置
     */
    private String defultConfig = "{" +
            "\"load_img\":{" +
            "\"key\":\"\"," +
            "\"url\":\"\"" +
            "}," +
            "\"quanxian\":[{" +
            "\"context\":\"读取设备唯一标识用于保护账号安全\"," +
            "\"key\":\"设备信息\"" +
            "}," +
            "{" +
            "\"context\":\"实现账号、图片的缓存和使用，图片保存与分享\"," +
            "\"key\":\"存储权限\"" +
            "}" +
            "]," +
            "\"shouquan_open_status\":1," +
            "\"title\":[" +
            "\"欢迎下载本游戏，我们非常重视个人信息和隐私保护，请在使用我们的服务前，详细阅读并同意\\u003curl\\u003e和\\u003curl\\u003e。\"," +
            "\"为了提供完整的游戏体验，我们会向你申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝会导致游戏异常，您将无法进入游戏。\"" +
            "]," +
            "\"xieyi\":[{" +
            "\"key\":\"《用户注册协议》\"," +
            "\"url\":\"\"" +
            "}," +
            "{" +
            "\"key\":\"《隐私政策协议》\"," +
            "\"url\":\"\"" +
            "}" +
            "]" +
            "}";

    /**
     * Reads three arrays from the config: title holds agreement paragraphs, the optional title2
     * holds reminder paragraphs, and xieyi holds {key, url} entries that fill substitutes into
     * <url> markers. In the default config the markers are written as JSON unicode escapes, which
     * the JSON parser turns back into <url>.
     */
    private void xieyi() {


        try {
            if (TextUtils.isEmpty(config)) {
                config = defultConfig;
            }
            JSONObject jsonObject = new JSONObject(config);
            JSONArray title = jsonObject.optJSONArray("title");
            JSONArray title2 = jsonObject.optJSONArray("title2");
            JSONArray xieyi = jsonObject.optJSONArray("xieyi");
            title.length();
            // One TextView per title entry is added to li_xieyi; each calls fill with start index
            // 0, so each paragraph begins again at the first xieyi entry.
            for (int i = 0; i < title.length(); i++) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#FF000000"));
                // The single-argument setTextSize takes sp, so the 12 dp value is converted to
                // pixels and then to sp before it is passed in.
                textView.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));
                textView.setHighlightColor(Color.parseColor("#f6f6f6"));
                // Only paragraphs after the first get a 15-pixel top gap; setTopMargin also sets
                // MATCH_PARENT width.
                if (i > 0) {
                    setTopMargin(textView, 15);
                }
                // LinkMovementMethod is what makes the ClickableSpans created by fill respond to
                // taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                // Full-width characters are narrowed first, so the text that fill splits and
                // measures uses half-width forms.
                String s = ToDBC(title.optString(i));
                textView.setText(fill(s, xieyi, 0));
                li_xieyi.addView(textView);
            }

            // Unlike title, title2 is optional; the null check skips the reminder block when the
            // key is absent.
            for (int i = 0; title2 != null && i < title2.length(); i++) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#FF000000"));
                textView.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));
                textView.setHighlightColor(Color.parseColor("#f6f6f6"));
                if (i > 0) {
                    setTopMargin(textView, 15);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                String s = ToDBC(title2.optString(i));
                // 以 | 包围的文字标红显示
                String[] split = s.split("\\|");
                // Pipes are removed from the shown text, while split keeps the pieces: for "a|b|c"
                // split gives ["a","b","c"], and the odd indexes (here "b") are the pieces that
                // get colored red.
                String text = s.replaceAll("\\|", "");
                li_remind.addView(textView);

                textView.setText(fill(text, xieyi, 0));
                if (split.length > 1) {
                    for (int i1 = 1; i1 < split.length; i1 += 2) {
                        CharSequence text1 = textView.getText();

                        SpannableStringBuilder spannableString = new SpannableStringBuilder();
                        spannableString.append(text1);
                        // Finds the first occurrence of the marked piece in the filled text, so a
                        // piece that also appears earlier in the paragraph colors that earlier
                        // copy.
                        int index = spannableString.toString().indexOf(split[i1]);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffff0000"));
                        spannableString.setSpan(colorSpan, index, index + split[i1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Each pass rebuilds from the current text; appending a Spanned to a
                        // SpannableStringBuilder keeps its existing spans, so earlier red spans
                        // and fill's links survive.
                        textView.setText(spannableString);
                    }
                }


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 全角符号转半角符号
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String ToDBC(String input) {
        // Worked example: full-width 'Ａ' (65313) becomes 65313 − 65248 = 65, 'A'; the full-width
        // space 12288 becomes 32. Only characters from 65281 to 65374 are shifted; all others are
        // left as they are.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 填入地址，并设置协议高亮
     */
    private SpannableStringBuilder fill(String str, JSONArray jsonArray, int i) {
        // Builds the text in two passes: first it joins the pieces with the names from jsonArray,
        // starting at index i and using one entry per marker, then it walks the pieces again to
        // place link and color spans at computed offsets.
        String[] split = str.split("<url>");
        List<String> texts = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        String t = "";
        try {
            for (int j1 = 0; j1 < split.length; j1++) {
                if (j1 == 0) {
                    t += split[j1];
                } else {
                    // If an entry is missing a key or url, getJSONObject/getString throws, the
                    // catch prints the trace, and the text built so far is kept.
                    t += jsonArray.getJSONObject(i).getString("key") + split[j1];
                    texts.add(jsonArray.getJSONObject(i).getString("key"));
                    urls.add(jsonArray.getJSONObject(i).getString("url"));
                    i++;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: "A<url>B<url>C" with keys K0 and K1 gives t = "A"+K0+"B"+K1+"C", texts = [K0,
        // K1], and urls holds the matching url values.
        SpannableStringBuilder spannable = new SpannableStringBuilder(t);

        // Looks up the color resource by name, and that color is used for the link text.
        int resColor = LayoutUtil.getIdByName("ralvenor_btn_orange", "color", getContext());
        int color = getContext().getResources().getColor(resColor);
        // k is the running offset into t and v is the index into texts/urls; both advance in the
        // same order as the first pass, so spans line up with the inserted names.
        int k = 0;
        int v = 0;
        for (int j1 = 0; j1 < split.length; j1++) {
            if (j1 > 0) {
                // Copied into a local so the span's click handler keeps the url for this link.
                String url = urls.get(v);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {

                        // An empty url shows a toast instead of opening the web dialog.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.showToast(getOwnerActivity(), "未配置地址", true);
                            return;
                        }
                        // 跳转到H5 链接 url
                        new ProtocolWebViewDialog(getOwnerActivity(), url).show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true); // 显示下划线
                    }
                }, k, k + texts.get(v).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(color)
                        , k, k + texts.get(v).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Skips past the inserted name and the following piece; in the example, after
                // piece "A" (k=1) the K0 span covers [1, 1+len(K0)) and k moves to 1+len(K0)+1.
                k = k + texts.get(v).length() + split[j1].length();
                v++;
            } else {
                k += split[j1].length();
            }
        }
        return spannable;
    }

    /**
     * Replaces the view's layout params entirely; mt is in pixels, as setMargins takes it.
     */
    public void setTopMargin(View v, int mt) {
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ps.setMargins(0, mt, 0, 0);
        v.setLayoutParams(ps);
    }


    /**
     * Adds one grey "key：context" line per quanxian entry and hides the permission heading when
     * the array is empty.
     */
    private void quanxian() {
        try {
            // Parses config again instead of sharing xieyi's JSONObject, which is why xieyi must
            // run first to fill in the default.
            JSONObject jsonObject = new JSONObject(config);
            JSONArray title = jsonObject.optJSONArray("quanxian");
            for (int i = 0; i < title.length(); i++) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#AAAAAA"));
                textView.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));

                textView.setText(title.getJSONObject(i).getString("key") + "：" + title.getJSONObject(i).getString("context"));
                li_quanxian.addView(textView);
            }
            if (title.length() <= 0) {
                tv_quanxian_title.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Implemented by the caller; exactly one of the two methods is called, and only after the
     * dialog has been dismissed.
     */
    public interface onConsentListener {

        /**
         * 前往游戏界面
         */
        void gotoGameView();

        /**
         * 退出游戏
         */
        void exitGame();
    }
}
