package com.zendetro.traffic.ha.view;

import android.widget.PopupWindow;

/** 成功取消订单提示框（TaxiActivity 只声明、判断显示并关闭此类型） */
public class PopupWindowTaxiOrderCancelled extends PopupWindow {
}
