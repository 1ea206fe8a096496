/*
 * Small static helpers: IPv4 format checks, host-name resolution, null-or-empty tests, exception
 * text, and reading a stream into a string.
 */
package com.yy.pushsvc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static String lastResolvedIp = "";

	/*
	去除所有空格
	*/
    private static String stripWhitespace(String input) {
        String all = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(all);
        Matcher m = p.matcher(input);
        String after = m.replaceAll("");
        return after;
    }
    
    /*
    判断是否有效的IP地址
    */
    public static boolean isIpAddress(String input)
    {
        // input must not be null, because the matcher in stripWhitespace needs a string.
        input = stripWhitespace(input);

        boolean valid = true;

        String ipformat = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        if(input.matches(ipformat))
        {
            String [] value = input.split("\\.");
            for(String bit : value)
                valid &= (Integer.parseInt(bit) <= 255);
        }
        else
            return false;

        return valid;
    }
    
    /*
    判断是否域名
    */
    public static boolean isDomain(String name) {
        // lastResolvedIp is cleared first, so the resolution branch below runs on every call.
        lastResolvedIp = "";
        if (lastResolvedIp.equals("")) {
            try {
                if (name == null || name.equals("")) {
                    PushLog.getInstance().log("StringUtil.isDomain is not domain");
                    return false;
                }
                // getByName can block on a DNS lookup. A literal IPv4 string resolves to itself
                // and gives true, an IPv6 result gives false, and an unknown host gives false.
                InetAddress inetAddr = InetAddress.getByName(name);
                lastResolvedIp = inetAddr.getHostAddress();

                if (isIpAddress(lastResolvedIp)) {
                    PushLog.getInstance().log("StringUtil.isDomain IpAddress:" + lastResolvedIp + " is ip");
                    return true;
                } else {
                    PushLog.getInstance().log("StringUtil.isDomain IpAddress:" + lastResolvedIp + " is not ip");
                    return false;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
    
	/*
	判定string是否为空串
	*/
	public static boolean isEmpty(String s)
	{
		return (s == null || s.equals(""));
	}
	
	/*
	获取异常调试信息
	*/
	public static String getExceptionMessage(Exception e)
	{
		// Returns e.toString(), which is the class name plus any message, or "" for null.
		if (e == null)
			return "";
		
		String excStr = e.toString();
		
		if (excStr == null)
			return "";
		
		return excStr;
	}
	
	/*
	读取输入流并转换成字符串
	*/
	public static String readStreamToString(InputStream is) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		
		// Reads in 1024-byte chunks until end of stream, closes the stream, and decodes with the
		// platform default charset.
		while ((len = is.read(buffer)) != -1)
		   baos.write(buffer, 0, len);
		is.close();
		
		byte[] data = baos.toByteArray();
		baos.close();
		
		return new String(data);
	}

}
