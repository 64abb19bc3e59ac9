package com.melvato.sfolder.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {  

	
	
    /**
     * Each byte is written as two lowercase hex digits (0x0a gives "0a"). The prefix
     * follows every byte, including the last.
     */
    public static String toHexString(byte[] b, String prefix) {  
        StringBuilder sb = new StringBuilder();  
        for (int i = 0; i < b.length; i++) {  
            sb.append(String.format("%02x", 0xFF & b[i]));  
            sb.append(prefix);  
        }  
   
        return sb.toString();  
    }  
   
    /**
     * A missing MD5 provider is rethrown as an unchecked exception.
     */
    public static String toMd5(byte[] bytes) {  
  
    	
        try {  
            MessageDigest algorithm = MessageDigest.getInstance("MD5");  
            algorithm.reset();  
            algorithm.update(bytes);  
            return toHexString(algorithm.digest(), "");  
        } catch (NoSuchAlgorithmException e) {  
            throw new RuntimeException(e);  
        }
    }

}
