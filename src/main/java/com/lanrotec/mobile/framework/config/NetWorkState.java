/*
 * Status holder shared as three preset instances, each with an empty message. The constructors are
 * private, so these are the only instances this class creates.
 */
package com.lanrotec.mobile.framework.config;

/** 网络状态
 */
public class NetWorkState {



    /** 状态
     */
    private enum Status {
        RUNNING, SUCCESS, FAILED
    }

    //默认 描述 ""
    public  static NetWorkState runningState = new NetWorkState(Status.RUNNING);
    //默认 描述 ""
    public  static NetWorkState successState = new NetWorkState(Status.SUCCESS);
    //默认 描述 ""
    public  static NetWorkState completedState = new NetWorkState(Status.SUCCESS);

    //当前状态
    public Status status;
    //描述
    public String message;

    private NetWorkState(Status status, String msg) {
        this.status = status;
        this.message = msg;
    }

    private NetWorkState(Status status) {
        this(status, "");
    }

    @Override
    public String toString() {
        return "NetWorkState{" +
                "status=" + status +
                ", msg='" + message + '\'' +
                '}';
    }
}
