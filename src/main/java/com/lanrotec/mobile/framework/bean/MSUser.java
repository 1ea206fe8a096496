/*
 * Plain user record with public fields and a toString for logging. photoUrl starts as an empty
 * string, while every other String field starts null until it is assigned.
 */
package com.lanrotec.mobile.framework.bean;

/** 用户信息
 */
public class MSUser {

    //用户索引
    public long uid;
    //用户头像路径
    public String photoUrl = "";
    //昵称
    public String nickName;
    //性别
    public int sex;
    //介绍
    public String introduce;
    //标识
    public long yy;
    //电话号码
    public String phone;
    //设备码
    public String deviceId;
    //是否删除
    public boolean deleted;
    //创建时间
    public long createTime;
    //更新时间
    public long updateTime;
    //bucket
    public String bucket;
    //国家标志
    public String country;
    //语言
    public String language;
    //类型
    public int type;

    @Override
    public String toString() {
        // Lists every field except type, in declaration order. String fields are wrapped in single
        // quotes, and a null one prints as null, for example nickName='null'.
        return "MSUser{" +
                "uid=" + uid +
                ", photoUrl='" + photoUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", introduce='" + introduce + '\'' +
                ", yy=" + yy +
                ", phone='" + phone + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deleted=" + deleted +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", bucket='" + bucket + '\'' +
                ", country='" + country + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
