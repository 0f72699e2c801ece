/*
 * Turns an HttpResult into flat fields: success, a business code, an error or server message, and
 * data parsed from the JSON "data" member into the requested class, plus a timestamp held by
 * TimestampBase.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 返回结果
 */
public class NetResult<T> extends TimestampBase {

    private static String TAG = "BaseNetEvent";

    /**
     * 是否成功
     */
    public boolean success = false;
    /**
     * 业务码
     */
    public int code = -1;

    /**
     * 错误信息
     */
    public String error;

    /**
     * 服务器返回的信息
     */
    public String message;

    /**
     * 返回数据
     */
    public T data;

    public NetResult(HttpResult httpResult, Class<T> clz) {
        // Uses timestamp 0.
        this(httpResult, clz, 0);
    }

    public NetResult(HttpResult httpResult, Class<T> clz, long timestamp) {
        super(timestamp);

        // A JSON exception, such as a missing "code" or, on a nonzero code, a missing "message",
        // lands in the outer catch, which leaves success false and puts the exception text in
        // error.
        try {
            if (httpResult != null) {
                if (httpResult.isSuccess()) {
                    // A successful HTTP result with a null body keeps the defaults: success false
                    // and code -1.
                    if (httpResult.getResult() != null) {
                        String jsonStr = httpResult.getResult().toString();
                        //返回信息
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        code = jsonObject.getInt("code");
                        if (code == 0) {
                            String dataJSON = jsonObject.optString("data");
                            //返回数据
                            if (!StringUtils.isEmpty(dataJSON)) {
                                //解析成实体
                                try {
                                    data = JSON.parseObject(dataJSON, clz);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Set even when "data" is empty or fails to parse, so a caller can get
                            // success true with data null.
                            success = true;
                        } else {
                            message = jsonObject.getString("message");
                        }
                    }
                } else {
                    code = httpResult.getCode();
                    // A transport code of 0 becomes -1, so code 0 only ever goes with a successful
                    // business reply.
                    if (code == 0) {
                        code = -1;
                    }
                    message = httpResult.getErrorMessage();
                }
            } else {
                error = "发起请求失败";
                code = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e.getMessage();
        }
    }
}
