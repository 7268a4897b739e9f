/*
 * Holds a constant under Manifest.permission that names the location-service permission string.
 */
package com.zendetro.traffic.ha;

/**
 * 实体清单。 Stub 类实体清单文件。
 */
public final class Manifest
{
    public static final class permission
    	      {
    	        /**
    	          * 获取百度位置服务
    	          */
    	        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    	      }
    }
