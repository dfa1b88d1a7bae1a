/*
 * Shared helpers for the pay SDK: a short toast on the engine's application context, a
 * disabled-platform check, log tags and extraction of a tn value.
 */
package com.snail.pay.sdk.core.util;

import android.widget.Toast;

import com.snail.pay.sdk.core.PayConst;
import com.snail.sdk.core.SnailEngine;
import com.snail.sdk.core.util.SnailUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnailPayUtil extends SnailUtil {

    public static void showToast(String msg) {
        SnailUtil.showToast(SnailEngine.getEngine().getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * 判断平台是否在禁用列表中
     * @param id
     * @return
     */
    public static boolean platformDisabled(int id) {
        Set<Integer> set = new HashSet<Integer>(Arrays.asList(PayConst.Platform.DISABLED_TYPE));
        return set.contains(id);
    }

    public static <T> String getLogTag(Class<T> clazz) {
        return "SNAILSDK_" + clazz.getSimpleName();
    }

    // 从形如 &tn=xxx& 的串中取出 tn
    public static String getTn(String str) {
        // For "a=1&tn=123&b=2", group 1 is "123". The value must be word characters followed by
        // another &. A tn at the very end of the string therefore does not match and an empty
        // string is returned.
        String reg="&tn=(\\w*)&";
        Pattern pt=Pattern.compile(reg);
        Matcher mt=pt.matcher(str);
        if(mt.find())
        {
            return mt.group(1);
        }
        return "";
    }
}
