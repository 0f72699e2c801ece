/*
 * Holds one chat message and converts it to and from the JSON that the message module exchanges.
 * The String constructor reads the inner data object, whose image, product, qa_info, coupon and
 * order_info values are themselves JSON strings, and it applies the brand rule to chat_type.
 * getSendJsonString writes that inner object for sending. getOrignalJson puts the inner object, as
 * a string, into an envelope with id, sn, status, time, from and to. Fields such as isSend, rowid,
 * imageSendProgress and the display flags are not part of either JSON form.
 */
package com.oblatia.taking.doctor.message.model;

import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;
import com.oblatia.pushsdk.model.ProductModel;
import com.oblatia.pushsdk.model.QuestionModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatModel implements Serializable {
    /**
     * Both constants are 1 but apply to different fields: user_type is tested on input, and
     * chat_type receives the result.
     */
    public static final int BRAND_USER_TYPE = 1;// 品牌用户 user_type =1
    public static final int BRAND_CHAT_TYPE = 1;// 品牌信息 chat_type =1

    public int isSend;
    public String content = "";
    public String url = "";// 图片地址
    public int chat_type = 0;
    public String msg_from = "";
    public String from_name = "";
    public String from_avatar = "";
    public int media_type = 1;
    public String sn = "";
    public String msg_to = "";
    public String msg_time = "";
    public String promotion = "";// 促销消息
    public String session_id = "";
    public int msg_status;
    public int rowid;
    public String block_version;
    public int msg_id;
    public String to_name;
    public int unread = 0;
    public String to_avatar;
    public int imageSendProgress = 0;// 发图进度
    public int isfake = 0;
    public ProductModel productModel; // 发商品消息
    public String image_file_name;
    public String image_local_url;
    public int user_type;
    public String content_image;
    public String content_uri;
    public boolean isGif = false;//desc:是否是Gif图
    public long lastShowTime;
    public ExpressionModel expressionModel;//表情模型
    public QuestionModel questionModel;//问答模型
    public CouponModel couponModel;
    public OrderInfoModel orderInfoModel;
    public int width;
    public int height;

    public boolean isShowTime = false;//是否显示时间
    public boolean isOnlyShowHint = false;//是否只显示提示

    public ChatModel() {
        super();
    }

    /**
     * The data object is written into the outer object as a string, and image and product are
     * strings inside it again, so readers must parse at each level.
     */
    public String getOrignalJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // org.json put with a null value removes the key, so null fields such as to_name,
            // title or content_image are left out rather than written as null.
            data.put("content", content);
            data.put("from_id", msg_from);
            data.put("to_id", msg_to);
            data.put("from_name", from_name);
            data.put("to_name", to_name);
            data.put("media_type", media_type);
            data.put("title", title);
            data.put("user_type", user_type);
            data.put("chat_type", chat_type);
            data.put("content_image", content_image);
            data.put("content_uri", content_uri);
            // The image is written only when url is non-empty; width and height are included even
            // when they are 0.
            if (!CheckUtil.isEmpty(url)) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                image.put("width", width);
                image.put("height", height);
                data.put("image", image.toString());
            }
            if (productModel != null) {
                JSONObject product = new JSONObject();
                product.put("id", productModel.id);
                product.put("img", productModel.img);
                product.put("price", productModel.price);
                product.put("origin_price", productModel.origin_price);
                product.put("redirect_url", productModel.redirect_url);
                product.put("title", productModel.title);
                product.put("type", productModel.type);
                product.put("subtitle", productModel.subtitle);
                product.put("desc", productModel.desc);
                product.put("category_id", productModel.category_id);
                product.put("hospital_id", productModel.hospital_id);
                data.put("product", product.toString());
            }

            if (couponModel != null) {
                data.put("coupon", couponModel.getJSONString());
            }
            if (orderInfoModel != null) {
                data.put("order_info", orderInfoModel.getJSONString());
            }
            // Unlike getSendJsonString, this form includes to_name, title, user_type and the
            // content image and uri, but it carries no qa_info.
            jsonObject.put("data", data.toString());
            jsonObject.put("from", msg_from);
            jsonObject.put("id", msg_id);
            jsonObject.put("sn", sn);
            jsonObject.put("status", msg_status);
            jsonObject.put("time", msg_time);
            jsonObject.put("to", msg_to);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns only the inner data object, which the String constructor can read back. content is
     * left out when empty, whereas getOrignalJson always passes it to put.
     */
    public String getSendJsonString() {
        try {
            JSONObject data = new JSONObject();
            if (!CheckUtil.isEmpty(content)) {
                data.put("content", content);
            }
            if (!CheckUtil.isEmpty(url)) {
                JSONObject image = new JSONObject();

                image.put("url", url);
                image.put("width", width);
                image.put("height", height);
                data.put("image", image.toString());
            }
            if (productModel != null) {
                JSONObject product = new JSONObject();
                product.put("id", productModel.id);
                product.put("img", productModel.img);
                product.put("price", productModel.price);
                product.put("origin_price", productModel.origin_price);
                product.put("redirect_url", productModel.redirect_url);
                product.put("title", productModel.title);
                product.put("type", productModel.type);
                product.put("subtitle", productModel.subtitle);
                product.put("desc", productModel.desc);
                product.put("category_id", productModel.category_id);
                product.put("hospital_id", productModel.hospital_id);
                data.put("product", product.toString());
            }
            // qa_info carries only qid, cid_l1 and position.
            if(questionModel != null){
                JSONObject question = new JSONObject();
                question.put("qid",questionModel.qid);
                question.put("cid_l1",questionModel.cid_l1);
                question.put("position",questionModel.position);
                data.put("qa_info", question.toString());
            }
            if (couponModel != null) {
                data.put("coupon", couponModel.getJSONString());
            }
            if (orderInfoModel != null) {
                data.put("order_info", orderInfoModel.getJSONString());
            }
            data.put("from_id", msg_from);
            data.put("to_id", msg_to);
            data.put("from_name", from_name);
            data.put("media_type", media_type);
            data.put("chat_type", chat_type);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        return "ChatModel:" + "id:" + msg_id + ";session_id:" + session_id + ";status:" + msg_status + ";msg_to:" + msg_to + ";from_name:" + from_name + ";msg_from:" + msg_from + ";msg_time:" + msg_time + ";content" + content + ";media_type:" + media_type + ";promotion" + promotion + ";url:" + url + ";isSend:" + isSend + ";sn:" + sn + ";to_name:" + to_name + ";to_avatar:" + to_avatar + ";from_avatar:" + from_avatar + ";imageSendProgress:" + imageSendProgress + ";isfake:" + isfake;
    }

    /**
     * Written by getOrignalJson and read by the String constructor; getSendJsonString leaves it
     * out.
     */
    public String title;

    /**
     * Reads the inner data object, not the envelope, so msg_id, sn, msg_status and msg_time keep
     * their defaults. If parsing fails part way, the fields already read are kept.
     */
    public ChatModel(String json) {
        try {
            JSONObject data = new JSONObject(json);
            content = CheckUtil.getString(data, "content");
            // msg takes precedence over promotion when both are present.
            if (data.has("msg")) {
                promotion = CheckUtil.getString(data, "msg");
            } else if (data.has("promotion")) {
                promotion = CheckUtil.getString(data, "promotion");
            }

            media_type = CheckUtil.getInt(data, "media_type");
            msg_from = CheckUtil.getString(data, "from_id");
            from_name = CheckUtil.getString(data, "from_name");
            to_name = CheckUtil.getString(data, "to_name");
            msg_to = CheckUtil.getString(data, "to_id");
            title = CheckUtil.getString(data, "title");
            user_type = CheckUtil.getInt(data, "user_type");
            content_image = CheckUtil.getString(data, "content_image");
            content_uri = CheckUtil.getString(data, "content_uri");
            chat_type = CheckUtil.getInt(data, "chat_type");
            // 品牌用户的消息（chat_type 为 2 的除外）按品牌信息处理
            if (user_type == BRAND_USER_TYPE && chat_type != 2) {
                chat_type = BRAND_CHAT_TYPE;
            }
            String image = CheckUtil.getString(data, "image");
            // Nested parts arrive as JSON strings and are parsed only when CheckUtil finds them
            // non-empty, so absent parts leave url, width, height and the sub-models at their
            // defaults.
            if (!CheckUtil.isEmpty(image)) {
                JSONObject imgJson = new JSONObject(image);
                url = CheckUtil.getString(imgJson, "url");
                width = CheckUtil.getInt(imgJson, "width");
                height = CheckUtil.getInt(imgJson, "height");
            }

            String product = CheckUtil.getString(data, "product");
            if (!CheckUtil.isEmpty(product)) {
                productModel = new ProductModel(product);
            }

            String qa_info = CheckUtil.getString(data, "qa_info");
            if (!CheckUtil.isEmpty(qa_info)) {
                questionModel = new QuestionModel(qa_info);
            }

            String coupon = CheckUtil.getString(data, "coupon");
            if (!CheckUtil.isEmpty(coupon)) {
                couponModel = new CouponModel(coupon);
            }
            String order_info = CheckUtil.getString(data, "order_info");
            if (!CheckUtil.isEmpty(order_info)) {
                orderInfoModel = new OrderInfoModel(order_info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
