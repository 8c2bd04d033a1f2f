/*
 * Shows messages as rows with an icon, title, content, time and an unread marker. bindDatas must
 * run before the adapter is attached, because the list field starts null and getCount, getItem and
 * getView all read it. Child views are found through the get helper inherited from
 * ViewHolderAdapter. Icons load asynchronously through the shared image loader, using display
 * options built once in the constructor from ImageLoaderHelper.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Message;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ViewHolderAdapter {

    private LayoutInflater inflater;
    private List<Message> list;
    private DisplayImageOptions displayImageOptions;
    private ImageLoader imageLoader;

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        displayImageOptions = ImageLoaderHelper.getOptions(true, R.drawable.icon_message_system);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A null argument is replaced by an empty list, so getCount then returns 0 instead of failing.
     * This method does not call notifyDataSetChanged, so a newly bound list appears only after the
     * caller does.
     */
    public void bindDatas(List<Message> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Every field below is set on
        // each bind, so a recycled row carries nothing over from its last message.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, null);
        }

        ImageView messageIcon = (ImageView) get(convertView, R.id.messageIcon);
        TextView messageTitle = (TextView) get(convertView, R.id.messageTitle);
        TextView messageDetail = (TextView) get(convertView, R.id.messageDetail);
        TextView messageTime = (TextView) get(convertView, R.id.messageTime);
        ImageView messageUnread = (ImageView) get(convertView, R.id.messageUnread);

        Message message = list.get(position);
        imageLoader.displayImage(message.getIcon(), messageIcon, displayImageOptions);
        // The marker follows the unread count: a count of 3 shows it, while 0 or less hides it
        // with GONE.
        messageUnread.setVisibility(message.getNumber() > 0 ? View.VISIBLE : View.GONE);
        messageTitle.setText(message.getMsgTitle());
        messageDetail.setText(message.getMsgContent());
        messageTime.setText(message.getCreateTime());
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Message getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
