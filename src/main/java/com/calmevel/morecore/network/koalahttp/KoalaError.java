package com.calmevel.morecore.network.koalahttp;

/**
 * A request's network error, kept on the client in BaseResponse.respError.
 */
public class KoalaError {
}
