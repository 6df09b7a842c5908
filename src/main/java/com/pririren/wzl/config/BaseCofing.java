/*
 * Holds a fixed navigation-bar JSON string with code 1 and a nav_item array of sixteen tabs, each
 * giving a title, a class_id and a type of "1".
 */
package com.pririren.wzl.config;

/**
 * The class_id values are JSON strings and skip 8 and 9, so they cannot stand for array position;
 * the ninth entry has class_id "10".
 */
public class BaseCofing {
    //导航条数据缓存
    public static final String NavData = "{\"code\":1,\"nav_item\":[{\"title\":\"推荐\",\"class_id\":\"0\",\"type\":\"1\"},{\"title\":\"段子\",\"class_id\":\"1\",\"type\":\"1\"},{\"title\":\"搞笑\",\"class_id\":\"2\",\"type\":\"1\"},{\"title\":\"猎奇\",\"class_id\":\"3\",\"type\":\"1\"},{\"title\":\"生活\",\"class_id\":\"4\",\"type\":\"1\"},{\"title\":\"美女\",\"class_id\":\"5\",\"type\":\"1\"},{\"title\":\"励志\",\"class_id\":\"6\",\"type\":\"1\"},{\"title\":\"养生\",\"class_id\":\"7\",\"type\":\"1\"},{\"title\":\"美食\",\"class_id\":\"10\",\"type\":\"1\"},{\"title\":\"旅游\",\"class_id\":\"11\",\"type\":\"1\"},{\"title\":\"财经\",\"class_id\":\"12\",\"type\":\"1\"},{\"title\":\"情感\",\"class_id\":\"13\",\"type\":\"1\"},{\"title\":\"职场\",\"class_id\":\"14\",\"type\":\"1\"},{\"title\":\"育儿\",\"class_id\":\"15\",\"type\":\"1\"},{\"title\":\"星座\",\"class_id\":\"16\",\"type\":\"1\"},{\"title\":\"新闻\",\"class_id\":\"17\",\"type\":\"1\"}]}";
}
