/*
 * Shows messages as rows whose colours and icon depend on whether each message has been read. A
 * read message draws its title and text in gray_light and loads the icon URL rewritten by
 * fitReadIcon. An unread one uses subtitle_text_color for its body text, title_amt_text_color for
 * its title, and the plain icon URL. bindDatas must run before the adapter is used, since the list
 * starts null and every other method reads it. The three colours are resolved once in the
 * constructor.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MessageListAdapter extends ViewHolderAdapter {
    private LayoutInflater inflater;
    private List<Message> list;
    private DisplayImageOptions displayImageOptions;
    private ImageLoader imageLoader;
    private int read_color;
    private int un_read_color;
    private int un_read_title_color;

    public MessageListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        displayImageOptions = ImageLoaderHelper.getOptions(true, R.drawable.icon_message_system);
        imageLoader = ImageLoader.getInstance();
        read_color = context.getResources().getColor(R.color.gray_light);
        un_read_color = context.getResources().getColor(R.color.subtitle_text_color);
        un_read_title_color = context.getResources().getColor(R.color.title_amt_text_color);
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0. No redraw is triggered here;
     * the caller notifies the adapter.
     */
    public void bindDatas(List<Message> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_message, null);
        }
        ImageView messageIcon = (ImageView) get(convertView, R.id.messageIcon);
        TextView messageTitle = (TextView) get(convertView, R.id.messageTitle);
        TextView messageDetail = (TextView) get(convertView, R.id.messageDetail);
        TextView messageTime = (TextView) get(convertView, R.id.messageTime);
        TextView messageSeeDetail = (TextView) get(convertView, R.id.message_see_detail);

        Message message = list.get(position);

        // All four text colours are set on each bind, so a recycled row that last showed an unread
        // message is repainted for a read one, and the other way round.
        int textColor = message.isReaded() ? read_color : un_read_color;
        int titleColor = message.isReaded() ? read_color : un_read_title_color;
        String iconUrl = message.isReaded() ? fitReadIcon(message.getIcon()) : message.getIcon();

        messageTitle.setTextColor(titleColor);
        messageDetail.setTextColor(textColor);
        messageTime.setTextColor(textColor);
        messageSeeDetail.setTextColor(textColor);

        messageTitle.setText(message.getMsgTitle());
        messageDetail.setText(message.getMsgContent());
        messageTime.setText(message.getCreateTime());

        imageLoader.displayImage(iconUrl, messageIcon, displayImageOptions);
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

    /**
     * Inserts "_read" just before the last dot, so ".../icon.png" becomes ".../icon_read.png". The
     * last dot in the whole string is used, not only one in the file name.
     */
    private String fitReadIcon(String url) {
        // A null or empty URL, or one without any dot, is returned unchanged, so the plain icon is
        // requested.
        if (!TextUtils.isEmpty(url) && url.contains(".")) {
            int index = url.lastIndexOf(".");
            StringBuffer buffer = new StringBuffer(url);
            buffer.insert(index, "_read");
            url = buffer.toString();
        }
        return url;
    }
}
