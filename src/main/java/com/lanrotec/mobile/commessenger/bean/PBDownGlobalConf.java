package com.lanrotec.mobile.commessenger.bean;

/** globalConf
 */
public class PBDownGlobalConf {

    /**
     * Plain holder with public fields; key, val and type are never checked.
     */
    public String key; //全局变量的键
    public String val; //全局变量的值
    public int type;  //全局变量的类型

}
