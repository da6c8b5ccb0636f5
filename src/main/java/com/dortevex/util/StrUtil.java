/*
 * Static string helpers: regex searches that return the first, every or last match, positional %S
 * placeholder substitution, substring extraction between two markers, and an MD5 hex digest. Each
 * regex helper compiles the pattern on every call. Each returns the whole match rather than a
 * capture group, so callers strip the surrounding literal text themselves. A null source or
 * pattern gives null from the search helpers.
 */
package com.dortevex.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {

    /**
     * Returns group(), the full matched text including literal context. For example, pattern
     * v_(.*?).html on a URL ending 'v_abc.html' yields 'v_abc.html'. Gives null when nothing
     * matches.
     */
    public static String findSubStrByReg(String source, String reg){
        if (source == null || reg == null) return null;
        Matcher m = Pattern.compile(reg).matcher(source);
        if (m.find()){
            return m.group();
        }
        return null;
    }
    /**
     * Collects every non-overlapping full match in order of appearance; an empty list, not null,
     * when nothing matches.
     */
    public static List<String> findAllStrByReg(String source, String reg){
        if (source == null || reg == null)
            return null;

        Matcher m = Pattern.compile(reg).matcher(source);
        List<String > ret = new ArrayList<String >();
        while (m.find()){
            ret.add(m.group());
        }
        return ret;

    }
    /**
     * With isEnd false it returns the first trimmed match. With isEnd true it keeps looping, so
     * the last trimmed match wins. Gives null if nothing matches.
     */
    public static String findEndSubStrByReg(String source, String reg, boolean isEnd){
        if (source == null || reg == null) return null;
        Matcher m = Pattern.compile(reg).matcher(source);
        String result = null;
        while (m.find()){
            String ms = m.group(0);
            result = ms.trim();
            if (!isEnd)
                return result;
        }
        return result;
    }

    /**
     * Replaces %S0 with the first list element, %S1 with the second, and so on; for example
     * 'kw=%S0' with ['x'] gives 'kw=x'. Placeholders with no list entry are left unchanged.
     */
    public static String getReplaceStr(String source, List<String> list) {
        if (source == null || list == null || list.size() < 1 ) return source;
        int index = 0;
        for (String para : list) {
            source = source.replace("%S" + index++, para);
        }
        return source;
    }

    public static String findSubStr(String source, String header, String end) {
        if (source == null || header == null || end == null || source.length() < 1) return null;
        // Starts one character after the first index of header and stops before the first index of
        // end; if end is absent the substring call throws.
        return source.substring(source.indexOf(header) + 1, source.indexOf(end));
    }


    public static String md5(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Stays null if hashing fails, including on a null input, because the catch swallows the
        // exception.
        String s = null;
        try {
            byte[] btInput = string.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] byte_arr = mdInst.digest();
            int j = byte_arr.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = byte_arr[i];
                // Each byte becomes two lowercase hex characters, high nibble first. The unsigned
                // shift plus mask keeps negative bytes within 0-15, so byte 0xAB gives 'ab'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
        }
        return s;
    }
}
