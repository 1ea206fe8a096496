/*
 * Data holder for a plugin index list: res holds the entries, each with id, md5, url and name,
 * beside an int valve.
 */
package com.lanrotec.mobile.framework.bean;

import com.yy.mobile.framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class PlugIndexInfo {

    public List<Item> res;
    public int valve;

    @DontProguardClass
    public class Item {
        public String id;
        public String md5;
        public String url;
        public String name;
    }
}
