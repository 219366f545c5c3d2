/*
 * Checks a file's MD5 against an expected hex string, ignoring case. Any exception, such as a
 * missing file or a null expected value, yields false. toHex writes each byte as two lowercase hex
 * digits, high nibble first, and returns null for null or empty input.
 */
package com.gallaren.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
    public boolean verifyMd5(String filePath, String correctMd5) {
        boolean pop = false;
        try {
        		MessageDigest digest = MessageDigest.getInstance("MD5");
        		File f = new File(filePath);
        	    InputStream ins = new FileInputStream(f);
        	    byte[] buffer = new byte[4096];

        	    long current = 0;
        	    long length = f.length();
        	    // stops reading early when the thread is interrupted
        	    while (current < length && !Thread.interrupted()) {
        	        // Thread.interrupted also clears the interrupt flag, and a loop cut short
        	        // compares a digest of only part of the file.
        	        int numRead = ins.read(buffer);
        	        current += numRead;
        	        digest.update(buffer, 0, numRead);
        	    }
        		String md5 = toHex(digest.digest());
        		if (md5.toLowerCase().equals(correctMd5.toLowerCase())) {
        			pop = true;
        		}
        	}
        	catch(Exception e){
        		pop = false;
        	}
            return pop;
    }

    public String toHex(byte[] input) {
    	String result = null;
        if (input != null && input.length > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < input.length; i++) {
                // Masking with 0xf drops the sign bits of negative bytes: 0xA5 shifts right to -6,
                // and -6 & 0xf is 10, written as a.
                sb.append(Integer.toHexString((input[i] >> 4) & 0xf));
                sb.append(Integer.toHexString(input[i] & 0xf));
            }
            result = sb.toString();
        }
        return result;
    }

}
