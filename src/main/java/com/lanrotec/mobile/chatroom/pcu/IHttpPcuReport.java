/*
 * HTTP client interface that sends a GET to a full URL given at call time and emits the response
 * as a String through an RxJava Observable.
 */
package com.lanrotec.mobile.chatroom.pcu;

import io.reactivex.Observable;

import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.Url;

public interface IHttpPcuReport {
    @Get
    Observable<String> reportChannel(@Url String url);
}
