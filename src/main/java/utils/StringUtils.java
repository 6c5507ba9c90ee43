/*
 * Static string helpers for blank and empty checks, parsing query parameters from a URL, joining
 * arrays and lists into separated text, and testing integer format. No state is shared, and each
 * method works only on its argument.
 */
package utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {
    // 字符串判空
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Unlike isBlank, whitespace-only input such as "  " counts as non-empty here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // 获取URL参数
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> args = new HashMap<String, String>();
        // A URL without '?' yields an empty map; a null url throws here, outside the try.
        if (url.indexOf('?') < 0) {
            return args;
        }
        // For "x?" split returns one element, so the index throws and the catch returns the map
        // empty.
        try {
            // Takes the text after the first '?'.
            String params = url.split("\\?")[1];
            String[] paramList = params.split("&");

            for (String param : paramList) {
                // A pair with no value, such as "a=" or "a", maps to "". For duplicate keys the
                // last one wins.
                String[] pair = param.split("=", 2);
                args.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return args;
    }


    /**
     * 1,2,3.....int数组转String
     */
    public static String convertIntArray2String(int[] ary) {
        StringBuffer idstring = new StringBuffer();
        int i = 0;
        for (int c : ary) {
            i++;
            idstring.append(c).append(",");
        }
        // Drops the final comma only when something was appended, so {1,2,3} gives "1,2,3" and an
        // empty array gives "".
        if (i > 0) {
            idstring.deleteCharAt(idstring.length() - 1);
        }
        return idstring.toString();
    }


    public static String convertStrArray2String(String[] ary) {
        String nameStr = Arrays.toString(ary);
        if (TextUtils.isEmpty(nameStr)) return "";
        // Arrays.toString gives "[a, b]", so cutting the brackets leaves "a, b", and an empty
        // array gives "".
        nameStr = nameStr.substring(1, nameStr.length() - 1);
        return nameStr;
    }


    public static String convertStrArray2String(ArrayList<String> ary) {
        String nameStr = ary.toString();
        if (TextUtils.isEmpty(nameStr)) return "";
        nameStr = nameStr.substring(1, nameStr.length() - 1);
        return nameStr;
    }

    public static String convertList2String(List<String> ary) {
        String nameStr = ary.toString();
        if (TextUtils.isEmpty(nameStr)) return "";
        // Every comma, including one inside an item, becomes two spaces before the brackets are
        // cut, so [a, b] gives "a   b" with three spaces.
        nameStr = nameStr.replaceAll(",", "  ");
        nameStr = nameStr.substring(1, nameStr.length() - 1);
        return nameStr;
    }

    

    //正则表列式
    public static boolean isInteger(String str){
        // An optional sign followed by one or more digits, so "" and "-" do not match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    public static String isCheckNull(String checkString){
        // Returns any non-null string unchanged.
        return checkString==null ? "" : checkString;
    }

}
