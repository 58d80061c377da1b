/*
 * Null-or-empty check and an MD5 digest rendered as lowercase hex.
 */
package com.syrevo.box.tools;

import java.security.MessageDigest;

final class StringUtil {
    protected static String charset = "utf-8";

    protected static boolean isNotEmpty(String src ){
        return ( src != null ) && !src.isEmpty();
    }

    protected final static String md5(String string) {
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // getBytes uses the platform default charset, not the charset field; a null string
            // throws here and, caught below, gives null.
            byte[] strTemp = string.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask removes sign extension: byte 0xA3 widens to 0xFFFFFFA3, shifts to
                // 0x0FFFFFFA, masks to 0xA, giving 'a' then '3'; 16 digest bytes make 32 chars.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
