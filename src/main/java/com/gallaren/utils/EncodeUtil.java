package com.gallaren.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/********************************************************
 * 描述：提供数据编码操作
 *****************************************************/
public class EncodeUtil {
	/**
	 * function: getEncodeBase64ToString
	 * description: Base64 to string 
	 * @param input--the byte[] source data
	 * @param flags--the mode
	 * @return the result (string)
	 */
	public static String getEncodeBase64ToString(byte[] input, int flags){
		return Base64.encodeToString(input, flags);
	}
	/**
	 * function: getEncodeBase64ToString
	 * description: Base64 to string 
	 * @param input--the String source data
	 * @param flags--the mode
	 * @return the result (string)
	 */
	public static String getEncodeBase64ToString(String input, int flags){
		return Base64.encodeToString(input.getBytes(), flags);
	}
	/**
	 * function: getEncodeBase64ToByte
	 * description:  Base64 to byte[]
	 * @param input--the byte[] source data
	 * @param flags--the mode
	 * @return the result (byte)
	 */
	public static byte[] getEncodeBase64ToByte(byte[] input, int flags){
		return Base64.encode(input, flags);
	}
	/**
	 * function: getEncodeBase64ToByte
	 * description:  Base64 to byte[]
	 * @param input--the String source data
	 * @param flags--the mode
	 * @return the result (byte)
	 */
	public static byte[] getEncodeBase64ToByte(String input, int flags){
		return Base64.encode(input.getBytes(), flags);
	}
	
	public static byte[] decodeBase64ToByte(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
	
	public static byte[] decodeBase64ToByte(String input, int flags) {
		return Base64.decode(input, flags);
	}
	
	
	public static String decodeBase64ToString(byte[] input, int flags) {
		byte temp[] = decodeBase64ToByte(input,flags);
		return new String(temp);
	}
	
	
	public static String decodeBase64ToString(String input, int flags) {
		byte temp[] = decodeBase64ToByte(input,flags);
		return new String(temp);
	}
	
	/**
	 * function: getEncodeMD5
	 * description:  get the MD5 value
	 * @param data--the source data
	 * @return the MD5 value
	 */
	public static String getEncodeMD5(byte[] data) throws NoSuchAlgorithmException { 
		   MessageDigest md = MessageDigest.getInstance("MD5"); 
		   md.update(data); 
		   byte[] digesta = md.digest(); 
		   StringBuilder hexString = new StringBuilder(digesta.length*2);
		   
		   for (byte b : digesta) { 
			   /* if the 8-bit integer is nagetive, then &0xff must be done,then you can get the right code! */
			   if((b&0xff)<0x10)
		        hexString.append("0");
		       hexString.append(Integer.toHexString(b&0xff));
		   } 
		   
		   return hexString.toString().toUpperCase(Locale.getDefault()); 
	}
	/**
	 * function: getEncodeMD5
	 * description:  get the MD5 value
	 * @param input--the input to hash
	 * @return the MD5 value
	 */
	public static String getEncodeMD5(String input) throws NoSuchAlgorithmException{
		return getEncodeMD5(input.getBytes());
	}
	
	/**
	 * function: getEncodeSHA
	 * description:  get the SHA value
	 * @param input--the input to hash
	 * @return the SHA value
	 */
	public static String getEncodeSHA(String input) throws NoSuchAlgorithmException {  
        MessageDigest mdInst = MessageDigest.getInstance("SHA-1");  
        mdInst.update(input.getBytes()); 
        byte[] md = mdInst.digest(); return getString(md); 
    } 
	
	// joins the signed decimal values of the bytes
	private static String getString(byte[] md) {
		 StringBuffer buf = new StringBuffer();
	     for(int i = 0; i < md.length; i++)
	         buf.append(md[i]);
	     return buf.toString();
	}
	
	/**
	 * 
	 * @Description DES 加密
	 */
	public static class Des {
		
		private static byte[] iv = {(byte)0x12, (byte)0x34, (byte)0x56, (byte)0x78, (byte)0x90, (byte)0xAB, (byte)0xCD, (byte)0xEF};
		
		@SuppressLint("TrulyRandom")
		public static byte[] desEncrypt(byte[] sourceBuf, String desKey) throws Exception {
			//IV vector
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			
			//DES-key
			DESKeySpec dks = new DESKeySpec(desKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			
			//use CBC and PKCS5Padding
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			return cipher.doFinal(sourceBuf);
		}
		
		public static String encrypt(String source, String desKey) {
			String result = "input";
			try {
				byte[] encryptBuf = desEncrypt(source.getBytes(), desKey);
				result = base64Encode(encryptBuf);
				result = result.replace("\n", ""); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;	
		}
		
	    public static String base64Encode(byte[] bytes) {
	        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
	    }
		
	}
}
