/*
 * Plain holder for one typed key/value configuration entry.
 */
package com.lanrotec.mobile.home.bean;

public class PBDownGlobalConf {
    public int type;

    public String val;
    public String key;
}
