/*
 * Holds references to the widgets of one order or goods list row, so an adapter can look them up
 * once and reuse them when the row is recycled. Most fields are TextViews for order, shop, goods,
 * price, batch and date values. A few fields are other widget types: a checkbox, two images and a
 * layout container.
 */
package com.pm.bios.app.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolderOrder { // 优化listview加载，提升效率
    public CheckBox cb;

    public TextView txtPuroNo;

    public TextView txtShopName;

    public TextView txtPuroDate;

    public TextView txtPuroNumber;

    public TextView txtAmt;

    public TextView lblNo;

    public TextView lblPuroDate;

    public TextView txtState;

    /**
     * Unlike the other lbl fields this is a LinearLayout, so it is a container that can be shown,
     * hidden or styled as a group, not a text label.
     */
    public LinearLayout lblState;

    public TextView txtGoodsCode;

    public TextView txtGoodsName;

    public TextView txtGoodsSpec;

    /**
     * Both image fields are ImageViews, so code must set pictures or listeners on them, not text.
     */
    public ImageView imgPhone;

    public TextView txtContactTel;

    public ImageView img;

    public TextView txtFreight;

    public TextView txtRetailPrice;

    public TextView txtInPrice;

    public TextView txtTradePrice;

    public TextView txtSUnit;

    public TextView txtMinNum;

    public TextView txtQvlName;

    public TextView txtQvlCode;

    public TextView txtGoodsBatch;

    public TextView txtStartDate;

    public TextView txtPPrice;

    public TextView txtEndDate;

    public TextView txtRPrice;

    public TextView txtProchaseNum;

    public TextView txtYjAmt;

    /**
     * Sets every field to null except txtYjAmt, which Java already defaults to null, so all widget
     * references start empty until an adapter fills them.
     */
    public ViewHolderOrder() {
        this.cb = null;
        this.txtPuroNo = null;
        this.txtShopName = null;
        this.txtPuroDate = null;
        this.txtPuroNumber = null;
        this.txtAmt = null;
        this.lblNo = null;
        this.lblPuroDate = null;
        this.txtState = null;
        this.lblState = null;
        this.txtGoodsCode = null;
        this.txtGoodsName = null;
        this.txtGoodsSpec = null;
        this.imgPhone = null;
        this.txtContactTel = null;
        this.img = null;
        this.txtFreight = null;
        this.txtRetailPrice = null;
        this.txtInPrice = null;
        this.txtTradePrice = null;
        this.txtSUnit = null;
        this.txtMinNum = null;
        this.txtQvlName = null;
        this.txtQvlCode = null;
        this.txtGoodsBatch = null;
        this.txtStartDate = null;
        this.txtPPrice = null;
        this.txtEndDate = null;
        this.txtRPrice = null;
        this.txtProchaseNum = null;
    }
}
