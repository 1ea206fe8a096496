package com.lanrotec.mobile.home.bean

class PBPing {
    /**
     * The ping carries nothing: the server knows the user from the bound connection.
     */
    class Req
}
