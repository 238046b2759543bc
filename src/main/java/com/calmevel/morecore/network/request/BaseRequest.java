package com.calmevel.morecore.network.request;

/**
 * The base parameters of a request, kept on the client in BaseResponse.baseRequest.
 */
public class BaseRequest {
}
