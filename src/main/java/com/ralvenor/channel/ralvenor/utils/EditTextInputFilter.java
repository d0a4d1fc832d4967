package com.ralvenor.channel.ralvenor.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 输入框长度限制
 */
public class EditTextInputFilter {

    /** 手机号，最多11位 */
    public static void inputFilter11(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /** 密码，最多16位 */
    public static void inputFilter16(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    /** vivo 机型密码，最多16位（输入类型由调用方设置） */
    public static void inputFiltervivo16(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }
}
