/*
 * Sends a key/value map to a server as a form POST. sendJsonRequest turns the map into JSON,
 * Base64-encodes it and hands it to postUrlRequest, which URL-encodes it into a body built by
 * getRequestData and posts it on a new thread. Results reach the caller only through
 * INetworkEventCallback, as maps that carry a "result" and a "code" entry. sendJsonRequest wraps
 * the raw callback, so a 200 reply without a "result" key becomes a failure. Callbacks for a sent
 * request run on the background thread, while a failure while preparing it is reported on the
 * caller's thread.
 */
package com.brineria.gameworks_adsdk.network;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GWADNetwork {

    /**
     * The listener can see three failure shapes: code "fail" with an empty result when serializing
     * or encoding throws before any thread starts, code "fail" with result "unknown" when a reply
     * lacks "result", and "network_err" for both entries when the transport step fails.
     */
    public static void sendJsonRequest(Map<String,String> requestInfo, String requestUrl, INetworkEventCallback requestListener) {
        try
        {
            String jsonData = FrameworkUtils.JsonSerialize(requestInfo,false);
            String base64enc = FrameworkUtils.EncodeBase64(jsonData);
            String cUrl = requestUrl;
            if(!GWADAppConfig.GetInstance().useHttps()){
                cUrl = cUrl.replace("https://","http://");
            }
            // Every outcome is rewrapped into a new map, so other entries in the inner map never
            // reach requestListener.
            postUrlRequest(cUrl,base64enc,new INetworkEventCallback() {
                @Override
                public void OnSuccess(Map<String, String> msg) {
                    // postUrlRequest puts "result" on its success map, so this branch forwards the
                    // response body as text. The else covers a success map lacking that key.
                    if(msg.containsKey("result")){
                        final String result = msg.get("result");
                        Map<String,String> dst=new HashMap<String,String>(){{
                            put("result",result);
                            put("code","success");
                        }};
                        requestListener.OnSuccess(dst);
                    }
                    else{
                        Map<String,String> dst = new HashMap<String,String>(){{
                            put("result","unknown");
                            put("code","fail");
                        }};
                        requestListener.OnFail(dst);
                    }
                }

                @Override
                public void OnFail(Map<String, String> args) {
                    // The HTTP status or exception detail in args is dropped, so the listener only
                    // learns that the network step failed.
                    Map<String,String> dst = new HashMap<String,String>(){{
                        put("result","network_err");
                        put("code","network_err");
                    }};
                    requestListener.OnFail(dst);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            Map<String,String> dst = new HashMap<String,String>(){{
                put("result","");
                put("code","fail");
            }};
            requestListener.OnFail(dst);
        }
    }

    /**
     * Returns at once. Each call starts its own thread, and neventCallback is invoked on that
     * thread, with OnSuccess only for HTTP 200.
     */
    public static void  postUrlRequest(final String requestUrl,String postStr,final INetworkEventCallback neventCallback){
        // Newlines are removed so they are not URL-encoded into the params value.
        String fParam = postStr.replace("\n", "");
        Map<String,String> requestInfo = new HashMap<String,String>();
        requestInfo.put("params",fParam);
        requestInfo.put("state","post");
        // The body is built once, before the thread starts. HashMap order is not fixed, but
        // end=postend always comes last, e.g. "state=post&params=eyJ...&end=postend".
        final  String postdata = getRequestData(requestInfo, "UTF-8").toString();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    // The body is URL-encoded ASCII, so its UTF-8 byte count equals its length and
                    // matches the Content-Length set below.
                    byte[] postBytes = postdata.getBytes("UTF-8");
                    URL url = new URL(requestUrl);
                    HttpURLConnection  httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setReadTimeout(5000);// 超时时间5s
                    httpURLConnection.setConnectTimeout(6000);// 连接时间
                    httpURLConnection.setDoInput(true);// 获取输入流
                    httpURLConnection.setDoOutput(true);// 获取输出流
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
                    httpURLConnection.connect();
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(postBytes);
                    outputStream.close();
                    int responseCode = httpURLConnection.getResponseCode();
                    // Only 200 counts as success. Any other status, including other 2xx codes, is
                    // reported as network_err with the status as text, e.g. 404 gives result
                    // "404".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 请求成功后 获得服务器返回的流数据
                        InputStream inputStream = httpURLConnection.getInputStream();
                        // 把流数据 转换为字符串
                        final String result = FrameworkUtils.StreamToString(inputStream);
                        Map<String,String> args = new HashMap<String,String>(){{
                            put("result",result);
                            put("code","success");
                        }};
                        neventCallback.OnSuccess(args);
                    }
                    else{
                        GLog.LogError("post方式请求失败,错误http代码" + responseCode);
                        final String resp = String.format("%d",responseCode);
                        Map<String,String> args = new HashMap<String,String>(){{
                            put("result",resp);
                            put("code","network_err");
                        }};
                        neventCallback.OnFail(args);
                    }
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    // Timeouts, unreachable hosts and stream errors end here with result
                    // "unknown".
                    e.printStackTrace();
                    Map<String,String> args = new HashMap<String,String>(){{
                        put("result","unknown");
                        put("code","network_err");
                    }};
                    neventCallback.OnFail(args);
                }
            }
        };
        new Thread(runnable).start();
    }


    /**
     * Builds key=value pairs joined by '&', URL-encoding only the values with the given charset,
     * then appends end=postend. The trailing '&' is added and then deleted so the last pair ends
     * cleanly. An empty map yields just "end=postend". If encoding throws, the pairs built so far
     * are returned without the end marker.
     */
    private static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装之后的请求参数
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.append("end");
            stringBuffer.append("=");
            stringBuffer.append("postend");
            stringBuffer.append("&");
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
}
