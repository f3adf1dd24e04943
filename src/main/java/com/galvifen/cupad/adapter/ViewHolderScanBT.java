/*
 * Holds the name and address text views of one scan-result row.
 */
package com.galvifen.cupad.adapter;

import android.widget.TextView;

/**
 * ViewHolder对资源的查找进行了优化，第一次获取资源的时候会使用findViewByID将资源缓存到ViewHolder上
 * 然后以后每次使用该ViewHolder的时候都不需要findViewByID,而直接从ViewHolder上获取
 * viewHolder创建的时候是第一次获取，当复用的时候，则是直接从ViewHolder中取。
 */
class ViewHolderScanBT {
    TextView tvName;
    TextView tvAddress;
}
