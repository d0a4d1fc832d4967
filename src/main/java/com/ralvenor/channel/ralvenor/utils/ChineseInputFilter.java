package com.ralvenor.channel.ralvenor.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.ralvenor.common.utils.SDKUtils;

/**
 * 过滤中文输入
 */
public class ChineseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            String c = String.valueOf(source.charAt(i));
            if (!SDKUtils.stringHasChinese(c)) {
                builder.append(c);
            }
        }
        if (builder.length() == end - start) {
            return null;
        }
        return builder.toString();
    }
}
