/*
 * Supplies rows for a ListView from a list of group models that the caller owns. Each row shows
 * the group's avatar, loaded through the shared image loader, its name, and its content text,
 * which is hidden when it is null. Row views are reused through a holder stored in each view's
 * tag, so child views are only looked up when a row is first inflated.
 */
package org.apache.cordova.maohu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecdemo.ui.chatting.model.GroupModel;

import java.util.ArrayList;

import org.apache.cordova.maohu.R;

/**
 * 群列表adapter
 */
public class GroupListAdapter extends BaseAdapter {

    private ArrayList<GroupModel> groupModels;
    private Context mContext;
    private ImageLoader imageLoader;

    public GroupListAdapter(Context context, ArrayList<GroupModel> groupModelList) {
        this.mContext = context;
        // The caller's list is stored by reference, so any later changes to it show up in getCount
        // and getView once the adapter is told the data changed.
        groupModels = groupModelList;
        // The loader is a shared singleton, and it must be configured before the first
        // displayImage call.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return groupModels.size();
    }

    @Override
    public Object getItem(int position) {
        return groupModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable when items are inserted into or
        // removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new holder is built only when the list gives no view to reuse. Otherwise the holder
        // saved in the reused view's tag is taken back, which avoids running findViewById again
        // for every row.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the row layout's root layout parameters are not applied when it
            // is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
            holder.groupHeadImg = (ImageView) convertView.findViewById(R.id.groupHeadImg);
            holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            holder.groupContent = (TextView) convertView.findViewById(R.id.groupContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupModel model = groupModels.get(position);

        imageLoader.displayImage(model.getGroupHeadImg(), holder.groupHeadImg);
        holder.groupName.setText(model.getGroupName());
        // Visibility is set in both branches because a reused row may still be hidden from a
        // previous item whose content was null.
        if (model.getContent() == null) {
            holder.groupContent.setVisibility(View.GONE);
        } else {
            holder.groupContent.setVisibility(View.VISIBLE);
        }
        holder.groupContent.setText(model.getContent());

        return convertView;
    }

    class ViewHolder {
        ImageView groupHeadImg;
        TextView groupName;
        TextView groupContent;
    }
}
