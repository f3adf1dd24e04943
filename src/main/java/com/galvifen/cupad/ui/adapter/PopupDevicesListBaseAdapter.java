/*
 * Fills popup rows that show a device's avatar and name from a list of DeviceInfo, using the list
 * and context passed to BaseListAdapter. Rows are recycled through a ViewHolder kept in each
 * view's tag, and a tap on the name goes to an optional listener with the row position.
 */
package com.galvifen.cupad.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;

import java.util.List;

public class PopupDevicesListBaseAdapter extends BaseListAdapter<DeviceInfo> {
    /**
     * Read during each bind; while it is null no tap handler is attached.
     */
    private OnItemClickListener onItemClickListener;


    public PopupDevicesListBaseAdapter(List<DeviceInfo> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while inflating or binding is printed, and the view is returned in
        // whatever state it reached.
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_popup_device, parent, false);
                // The holder is stored in the tag so later calls with a recycled view skip
                // inflation and view lookup.
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Bind the data efficiently with the holder.
            DeviceInfo info = list.get(position);
            byte[] bytes = info.getHeadImg();
            // With null bytes the default head is shown. Bytes that cannot be decoded give
            // a null bitmap, which clears the image.
            if (bytes!=null){
                Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                holder.user_info_head_img.setImageBitmap(bitmap);
            } else {
                holder.user_info_head_img.setImageResource(R.mipmap.default_user_head);
            }
            holder.user_info_name.setText(info.getName());
            if (onItemClickListener != null) {
                // The lambda captures this bind's position, and a rebind replaces it, so a
                // recycled row reports its current position.
                holder.user_info_name.setOnClickListener(v -> onItemClickListener.onItemClick(v, position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.user_info_head_img) ImageView user_info_head_img;
        @BindView(R.id.user_info_name) TextView user_info_name;
        /**
         * Keeps the row view the holder was created for.
         */
        private final View rootView;

        public ViewHolder(View view) {
            rootView = view;
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
