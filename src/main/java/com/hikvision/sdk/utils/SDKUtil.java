/*
 * Static helpers for the SDK: MD5 hex digests, empty-string checks, extracting a host from a
 * server address, reading streams and parsing XML into beans, copying login data, and converting
 * between Calendar, two text time formats and ABS_TIME. Several helpers call isEmpty as their
 * guard and return an empty string, null or the current time instead of throwing.
 */
package com.hikvision.sdk.utils;

import com.hik.mcrsdk.rtsp.ABS_TIME;
import com.hikvision.sdk.net.bean.LoginData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SDKUtil {

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or "" if
     * hashing throws.
     */
    public static String md5Crypto(String src) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = src.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask keeps only the high nibble: byte
                // 0xAB gives 0xFFFFFFAB, then >>> 4 and & 0xf give 0xA, which is 'a'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
                e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns true as soon as any argument is null or empty; called with no arguments it returns
     * false.
     */
    public static boolean isEmpty(String... srcs) {

        boolean isE = false;

        for (String src : srcs) {
            if (src == null || src.isEmpty()) {
                isE = true;
                break;
            }
        }

        return isE;
    }

    public static String getLoginIp(String mServAddr) {
        String loginip = "";
        if (isEmpty(mServAddr)) {
            loginip = "";
            return loginip;
        }
        else {
            int start = mServAddr.lastIndexOf("/");
            if (start == -1) {
                loginip = "";
            }
            else {
                int end = mServAddr.lastIndexOf(":");
                if (end == -1 || end <= start) {
                    loginip = mServAddr.substring(start + 1);
                }
                else {
                    loginip = mServAddr.substring(start + 1, end);
                }
            }
        }
        return loginip;
    }
    
	public static String inputStream2String(InputStream is) {  
	    BufferedReader in = new BufferedReader(new InputStreamReader(is));  
	    StringBuilder buffer = new StringBuilder();  
	    String line = "";  
	    try {
			// readLine drops line terminators, so the lines are joined with no separator; on an
			// IOException the text read so far is returned.
			while ((line = in.readLine()) != null) {  
			    buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  
	    return buffer.toString();  
	} 
	
	/**
	 * Returns null for an empty string, a null class or any parse failure, so callers must check
	 * the result.
	 */
	public static <T> T parseXML(String str,Class<T> cls) {
		try {
			if (!isEmpty(str)&& cls != null) {
				Serializer serializer = new Persister();

				InputStreamReader is = new InputStreamReader(new ByteArrayInputStream(		
								    		str.getBytes("UTF-8")), "utf-8");
				
				return serializer.read(cls, is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies the fields one by one onto an existing object, so references held to it see the new
	 * values.
	 */
	public static void copyLoginData(LoginData from, LoginData to){
		to.setAppCapability(from.getAppCapability());
		to.setAppNetID(from.getAppNetID());
		to.setAppServerAddr(from.getAppServerAddr());
	    to.setAppVersion(from.getAppVersion());
		to.setIsInternet(from.getIsInternet());
		to.setIsTokenVerify(from.getIsTokenVerify());
		to.setLifeTime(from.getLifeTime());
		to.setMAGServer(from.getMAGServer());
		to.setModel(from.getModel());
		to.setPlatformId(from.getPlatformId());
		to.setPushServer(from.getPushServer());
		to.setSessionID(from.getSessionID());
		to.setUserAuthority(from.getUserAuthority());
		to.setUserID(from.getUserID());
		to.setVersion(from.getVersion());
		to.setWebApp(from.getWebApp());
	}

    public static boolean isHttps(String url) {
        return !isEmpty(url) && url.startsWith("https");
    }
    
    /**
	 * 将日历转化为String
	 * @param calenderTime
	 * @return
	 */
	public static String converTimeCalendar(Calendar calenderTime)
	{
		// The comma becomes 'T' and the trailing period becomes ".000Z", giving
		// "yyyy-MM-ddTHH:mm:ss.000Z" with milliseconds always written as zero.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss.");//24小时制
		return sdf.format(calenderTime.getTime()).replace(',','T').replace(".", ".000Z");
	}
	
    /**
	 * 将String 转化为Calender
	 * @param time
	 * @return
	 */
	public static Calendar converTimeString(String time)
	{
		 // The calendar starts at the current time, which is what is returned for null or empty
		 // input or for text that fails to parse.
		 Date   date   =   new   Date(System.currentTimeMillis());
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(date);
		 if(!isEmpty(time))
		 {
			 // Reverses converTimeCalendar; the trailing "Z" is left in place, and parse(String)
			 // ignores text after the matched pattern.
			 String bString = time.replace("T", " ").replace(".000", "");
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Date dateT;
			try {
			
				dateT = sdf.parse(bString);
				calendar.setTime(dateT);
			} catch (ParseException e) {
			}
			
		 }
	
		return calendar;
	}
    
	public static String converTimeTZ(Calendar calenderTime)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");//24小时制
		// Gives the compact form "yyyyMMddTHHmmssZ" from the calendar's fields.
		return sdf.format(calenderTime.getTime()).replace(',','T').replace(".", "Z");
	}
	
	public static ABS_TIME calendarToABS(Calendar timeST)
	{
		ABS_TIME startTimeST = new ABS_TIME();
		startTimeST.setYear(timeST.get(Calendar.YEAR));
		// Calendar months are zero-based, so January (0) becomes 1; HOUR_OF_DAY gives a 24-hour
		// value, and milliseconds are dropped.
		startTimeST.setMonth(timeST.get(Calendar.MONTH)+1);
		startTimeST.setDay(timeST.get(Calendar.DAY_OF_MONTH));
		startTimeST.setHour(timeST.get(Calendar.HOUR_OF_DAY));
		startTimeST.setMinute(timeST.get(Calendar.MINUTE));
		startTimeST.setSecond(timeST.get(Calendar.SECOND));
		return startTimeST;
	}

}
