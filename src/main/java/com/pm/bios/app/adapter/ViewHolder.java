/*
 * Holds references to the widgets of one list row, a checkbox plus text fields for shop, delivery,
 * goods, contact, amount and point values. An adapter can fill it once per inflated row and reuse
 * it when the row is recycled. Every field starts null until an adapter assigns it.
 */
package com.pm.bios.app.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

// 优化listview加载，提升效率
public class ViewHolder {
 /**
  * The checkbox is the only field that is not a TextView, so the row may have a selectable state
  * besides its text.
  */
 public CheckBox cb = null;
 public TextView txtShopCode = null;
 public TextView txtShopName = null;
 public TextView txtSendDate = null;
 public TextView txtSendNo = null;
 public TextView txtAmt = null;
 public TextView txtOldFreight = null;
 public TextView txtToFreightOld = null;
 public TextView txtNumAndUnit = null;
 public TextView txtQvlName = null;
 public TextView txtGoodsName = null;
 public TextView txtQvlCode = null;
 public TextView txtQvlTel = null;
 public TextView txtQvlZjm = null;
 public TextView txtQvlAddress = null;
 public TextView txtOrderTime = null;
 public TextView txtShopTel = null;
 public TextView txtShopAddress = null;
 public TextView txtShopContact = null;
 public TextView txtTotalPoint = null;
 public TextView txtNoPoint = null;
 public TextView txtPassPoint = null;
 public TextView txtPoints = null;
 public TextView txtYjAmt = null;

}
