/*
 * Shows country entries in a RecyclerView, one row per entry with a name line and a dialing-code
 * line, and passes row taps to an optional listener. onCreateViewHolder inflates a row and wraps
 * it in PhoneAreaViewHolder. onBindViewHolder then fills that row from the list at the given
 * position and attaches the tap handler.
 */
package com.galvifen.cupad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.PhoneAreaBean;

import java.util.ArrayList;

public class PhoneAreaAdapter extends RecyclerView.Adapter<PhoneAreaViewHolder> {
    /**
     * Held by reference, so its current size is the row count each time it is read.
     */
    private ArrayList<PhoneAreaBean.CountryCodeListBean> countryCodeListBeans;

    public PhoneAreaAdapter(Context context, ArrayList<PhoneAreaBean.CountryCodeListBean> list) {
        this.countryCodeListBeans = list;
    }

    @Override
    public int getItemCount() {
        return countryCodeListBeans.size();
    }

    /**
     * May stay null, in which case taps on rows do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final PhoneAreaViewHolder viewHolder, final int position) {
        PhoneAreaBean.CountryCodeListBean countryCodeListBean = this.countryCodeListBeans.get(position);
        // English name followed by the Chinese name in parentheses; en "X" and zh "Y" give "X(Y)".
        viewHolder.countryName.setText(countryCodeListBean.getName().getEn().concat("(").concat(countryCodeListBean.getName().getZh()).concat(")"));
        viewHolder.countryCode.setText(countryCodeListBean.getCode());
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after binding still receives taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public PhoneAreaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params without adding the
        // row, which RecyclerView adds itself.
        return new PhoneAreaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_phone_area, viewGroup, false));
    }
}
