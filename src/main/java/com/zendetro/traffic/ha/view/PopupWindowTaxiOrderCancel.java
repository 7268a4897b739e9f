package com.zendetro.traffic.ha.view;

import android.widget.PopupWindow;

/** 取消订单提示框（TaxiActivity 只声明此类型） */
public class PopupWindowTaxiOrderCancel extends PopupWindow {
}
