/*
 * Fills user info rows, each showing a device's avatar and name from a list of DeviceInfo, using
 * the list and context held by BaseListAdapter. A new row is inflated only when there is no view
 * to reuse. Its ViewHolder is kept in the view's tag, and a tap on the name is passed to an
 * optional listener with the row position.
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

public class UserInfosListBaseAdapter extends BaseListAdapter<DeviceInfo> {
    /**
     * Read at bind time; when it is null, rows get no tap handler.
     */
    private OnItemClickListener onItemClickListener;


    public UserInfosListBaseAdapter(List<DeviceInfo> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_user_info, parent, false);
            // Storing the holder in the tag lets recycled views skip the id lookups on later
            // calls.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Bind the data efficiently with the holder.
        DeviceInfo info = list.get(position);
        byte[] bytes = info.getHeadImg();
        // With null bytes the default head is shown. Bytes that cannot be decoded give a
        // null bitmap, which clears the image.
        if (bytes!=null){
            Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            holder.user_info_head_img.setImageBitmap(bitmap);
        } else {
            holder.user_info_head_img.setImageResource(R.mipmap.default_user_head);
        }
        holder.user_info_name.setText(info.getName());
        if (onItemClickListener != null) {
            // Each bind captures its own position, so a reused row reports the position it was
            // last bound to.
            holder.user_info_name.setOnClickListener(v -> onItemClickListener.onItemClick(v, position));
        }

        return convertView;
    }

    /**
     * Callback for rows in this list; getView here calls only onItemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public static class ViewHolder {
        @BindView(R.id.user_info_head_img) ImageView user_info_head_img;
        @BindView(R.id.user_info_name) TextView user_info_name;
        /**
         * The row view this holder was created for.
         */
        View rootView;

        public ViewHolder(View view) {
            rootView = view;
            ButterKnife.bind(this, view);
        }
    }
}
