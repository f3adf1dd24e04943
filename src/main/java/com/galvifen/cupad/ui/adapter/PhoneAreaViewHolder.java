/*
 * Holds the two text views of a country row and the row's root view, which the adapter uses as the
 * tap target.
 */
package com.galvifen.cupad.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvifen.cupad.R;

class PhoneAreaViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.country_name) TextView countryName;
    @BindView(R.id.country_code) TextView countryCode;
    View rootView;

    public PhoneAreaViewHolder(View view) {
        super(view);
        // Fills countryName and countryCode by their view ids; it must run before the adapter
        // binds data.
        ButterKnife.bind(this, view);
        this.rootView = view;
    }
}
