/*
 * Binds a list of scanned devices to rows that show a label between two cup images. Two parallel
 * lists supply each row's '#'-separated name record and its address. A map from address keys to
 * names decides whether a row is drawn as the user's own device. Taps and long taps go to an
 * OnItemClickListener, which takes effect only on rows bound after it is set.
 */
package com.galvifen.cupad.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>{

    private Context context;
    /**
     * Each entry holds at least three '#'-separated fields; the third is shown as the row label.
     */
    private ArrayList<String> devicesStrings;
    /**
     * Must be in the same order and have at least as many entries as devicesStrings, since both
     * are read at the same position.
     */
    private final ArrayList<String> devicesAddressStrings;
    /**
     * Keyed by device address with the colons removed; for example, "AA:BB:CC" is looked up as
     * "AABBCC".
     */
    private Map<String , String> dbDevInfos;
    private OnItemClickListener mOnItemClickLitener;

    public RecyclerViewAdapter(Context context, Map<String, String> devInfos, ArrayList<String> devicesStrings , ArrayList<String> devicesAddressStrings){
        this.context = context;
        this.devicesStrings = devicesStrings;
        this.devicesAddressStrings=devicesAddressStrings;
        this.dbDevInfos = devInfos;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_device_textview,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        String nameStr = devicesStrings.get(position);
        String addressStr = devicesAddressStrings.get(position);
        String str=nameStr.split("#")[2];
        // A row counts as the user's device if its third field is the marker "VVVVVV" or its
        // address key is in the map. It then shows the stored name, or a default bound-device
        // label when the map has no entry.
        if(nameStr.split("#")[2].equals("VVVVVV") || dbDevInfos.containsKey(addressStr.replace(":" ,""))){
            String name = dbDevInfos.get(addressStr.replace(":" ,""));
            if (name == null ) {
                name = context.getString(R.string.my_bind_device);
            }
            holder.tv.setText(context.getString(R.string.my_device) + " " + name);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_dev_my_tv));
            holder.tv.setBackgroundColor(context.getResources().getColor(R.color.color_dev_back));
            holder.leftImg.setImageResource(R.mipmap.my_cup);
            holder.rightImg.setImageResource(R.mipmap.my_cup_right);
        } else {
            holder.tv.setText(str);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_dev_tv));
            holder.tv.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            holder.leftImg.setImageResource(R.mipmap.cup);
            holder.rightImg.setImageResource(R.mipmap.cup_right);
        }

        if(mOnItemClickLitener!=null){
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so it follows the row's current place in the
                    // layout rather than the position passed to this bind.
                    int pos=holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView,pos);
                }
            });

            holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos=holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView,pos);
                    // Returning true consumes the long press, so no ordinary click follows.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Row count comes from the names list only.
        return devicesStrings.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tv;
        private ImageView leftImg;
        private ImageView rightImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.item_dev_tv);
            leftImg = (ImageView) itemView.findViewById(R.id.item_dev_left_img);
            rightImg = (ImageView) itemView.findViewById(R.id.item_dev_right_img);
        }
    }

    public void setOnItemClickLitener( OnItemClickListener mOnItemClickLitener)
    {
        this.mOnItemClickLitener =mOnItemClickLitener;
    }
}
