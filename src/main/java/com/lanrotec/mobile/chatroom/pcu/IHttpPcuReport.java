package com.lanrotec.mobile.chatroom.pcu;

import io.reactivex.q;

import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.Url;

public interface IHttpPcuReport {
    @Get
    q<String> reportChannel(@Url String url);
}
