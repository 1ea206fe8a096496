/*
 * Sends URL-encoded form data by HTTP POST and packs the status code, status message and response
 * body into an HttpResult. Because post is static synchronized, it holds the class lock, so only
 * one post runs at a time across all threads. Errors are logged and show up in the returned result
 * rather than being thrown. The one exception is a failure while closing the input stream in the
 * finally block.
 */
package com.yy.pushsvc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PushHttpUtil {
	
	/**
	 * The defaults describe a request that never got a response: success false, statusCode -1, and
	 * message and body null.
	 */
	public static class HttpResult
	{
		public boolean success = false;
		public int statusCode = -1;
		public String message = null;
		public String body = null;
	}
	
	
	//允许HostnameVerifier
    private static void trustAllHosts(HttpsURLConnection conn) {
        try {
        	PushLog.getInstance().log("PushHttpUtil.trustAllHosts");
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }

                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                }

                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                }
            }
            };

            // Install the all-trusting trust manager
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());
            conn.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	    
	/*
	 * 以http的post方式向服务器提交数据
	 * */
	public synchronized static HttpResult post(String serverUrl, String data, boolean isHttps)
			throws IOException {
		PushLog.getInstance().log("PushHttpUtil.post start post data");
		HttpResult result = new HttpResult();
		HttpsURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(serverUrl);
			conn = (HttpsURLConnection) url.openConnection();
			
			if (isHttps)
			{
				trustAllHosts(conn);
			}
			
			conn.setRequestMethod("POST");
			// Ten seconds to connect and thirty seconds for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
		
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");
			// Method, timeouts and headers must all be set before connect, because request
			// properties can't be changed once the connection is open.
			conn.connect();

			OutputStream output = conn.getOutputStream();
			// The body is sent as UTF-8 bytes, with no extra encoding beyond what the caller
			// already applied.
			output.write(data.getBytes("UTF-8"));
			output.flush();
			output.close();

			// Only an exact 200 counts as success. For example, a 204 sets success false, keeps
			// statusCode 204, and returns below without reading a body.
			result.success = (conn.getResponseCode() == 200);
			result.statusCode = conn.getResponseCode();
			result.message = conn.getResponseMessage();
			if (conn.getResponseCode() != 200) {
				PushLog.getInstance().log("PushHttpUtil.post data failed statusCode:" + conn.getResponseCode());
				return result;
			} else
				PushLog.getInstance().log("PushHttpUtil.post data succeed statusCode:" + conn.getResponseCode());
			is = conn.getInputStream();
			// readStreamToString also closes the stream it reads.
			result.body = StringUtil.readStreamToString(is);
			is.close();
            
		} catch (Exception e) {
			// The result keeps whatever was filled in before the exception. For example, a read
			// timeout after a 200 status leaves success true with body null.
			PushLog.getInstance().log("PushHttpUtil.post data exception:"
					+ e.toString());
		} finally {
			// These steps run on every path, including the early return for non-200. An
			// IOException from is.close() here is the only one that leaves the method.
			if (conn != null)
				conn.disconnect();
			if (is != null)
				is.close();
		}

		return result;
	}
}
