/*
 * Sends user feedback, optionally tied to a question, as a form post with the current user, a
 * device value and the product type. The decoded result is returned as a Boolean.
 */
package com.tellenix.net.task;

import com.tellenix.base.StringDecoderBase;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.HttpUtil;
import com.tellenix.util.LogUtils;

import okhttp3.FormBody;

public class SubmitAdviceTask extends SyncTask {

    private String advice;
    private String contactWay;

    private String questionId;


    public SubmitAdviceTask(String advice, String contactWay) {
        this.advice = advice;
        this.contactWay = contactWay;
        // Uses -1 as the question ID when none is given.
        this.questionId = "-1";
    }

    public SubmitAdviceTask(String questionId, String advice, String contactWay) {
        this.questionId = questionId;
        this.advice = advice;
        this.contactWay = contactWay;
    }

    @Override
    public Object execute() {
        return submitAdvice();
    }

    public Boolean submitAdvice() {
        Boolean result = false;
        try {
            FormBody.Builder build = new FormBody.Builder();
            // contactWay goes through addEncoded, so the caller must supply it already
            // URL-encoded, while the builder encodes the other values. getTmDevice recomputes the
            // device value on this call.
            build.add("username", EverStarApplication.userInfo.getUsername())
                    .add("questionId", questionId)
                    .add("meId", EverStarApplication.userInfo.getTmDevice())
                    .add("advice", advice)
                    .addEncoded("contactWay", contactWay)
                    .add("productType", EverStarApplication.appProduct.getProductType());
            // The decoder turns any content it receives into true, and HttpUtil.decodeResponse
            // decides which responses reach it. Any exception is logged and result stays false.
            result = HttpUtil.decodeResponse(ContentLoader.getInstance().post("http://api.app-host.example/mobileUser/submitAdvice.do"
                    , build.build())
                    , new StringDecoderBase<Boolean>() {
                @Override
                public Boolean handleResponse(String responseContent) {
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.logException(getClass(), e);
        }

        return result;
    }

}
