/*
 * Base type for parsed responses, carrying request-side data that the client fills in beside the
 * body fields. Marking them transient keeps them out of Java serialization; respError starts
 * non-null for every instance, and onResponseFinish is an empty hook for subclasses.
 */
package com.calmevel.morecore.network.response;

import com.calmevel.morecore.network.koalahttp.KoalaError;
import com.calmevel.morecore.network.request.BaseRequest;

import java.io.Serializable;

import okhttp3.Headers;

public class BaseResponse implements Serializable {
    /*************************************************************************************************************
     * 服务端不会返回这些字段
     * 自行设置，且必须用transient修饰
     *************************************************************************************************************/

    /**
     * 网络错误
     */
    public transient KoalaError respError;
    /**
     * 服务端返回的响应头
     */
    public transient Headers headers;
    /**
     * 服务端返回的code
     */
    public transient int respCode;
    /**
     * 当前的request基本参数
     */
    public transient BaseRequest baseRequest;

    {
        respError = new KoalaError();
    }

    /**
     * 响应完成的回调
     */
    public void onResponseFinish() {
    }
}
