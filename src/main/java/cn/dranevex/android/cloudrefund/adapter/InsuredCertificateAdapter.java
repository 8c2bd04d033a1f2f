/*
 * Binds a list of certificate type entries to rows of an adapter view. Each row shows a name, an
 * icon loaded through the shared image loader, and a check mark for the entry whose ischeck flag
 * is set. getView inflates a row only when no recycled view is given, and it keeps the row's three
 * child views in a Helper tag so later binds skip the lookups. The list is read directly on each
 * call, so changes to it appear once the caller notifies the adapter.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.InsuredCertificateDetail;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InsuredCertificateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed to the constructor, so getCount and getView always see the
     * list's current contents.
     */
    private List<InsuredCertificateDetail> list;
    public ImageLoader loader;

    public InsuredCertificateAdapter(Context context, List<InsuredCertificateDetail> list) {
        this.context = context;
        this.list = list;
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an id names the same entry only while the list order
        // stays unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        Helper h;
        if (convertview == null) {
            h = new Helper();
            convertview = LayoutInflater.from(context).inflate(R.layout.item_insured_certificatetypelist_show, null);
            h.certificatetype = (ImageView) convertview.findViewById(R.id.item_certificate_typeicon);
            h.certificatename = (TextView) convertview.findViewById(R.id.item_certificate_typename);
            h.radio = (ImageView) convertview.findViewById(R.id.item_certificate_radio);
            convertview.setTag(h);
        } else {
            h = (Helper) convertview.getTag();
        }
        h.certificatename.setText(list.get(position).getName());
        loader.displayImage(list.get(position).getIconurl(), h.certificatetype, ImageLoaderHelper.MODULE_OPTIONS);
        // Visibility is set in both branches because a recycled row may still show the previous
        // entry's check mark.
        if (list.get(position).ischeck) {
            h.radio.setVisibility(View.VISIBLE);
        } else {
            h.radio.setVisibility(View.GONE);
        }
        return convertview;
    }

    private class Helper {
        private ImageView certificatetype;
        private TextView certificatename;
        private ImageView radio;
    }
}
