/*
 * Shows insured people as plain rows with name, document type name and document number, plus a
 * radio mark that is visible only for items whose isradiochecked flag is true. Rows reuse their
 * views through a Helper holder stored in each view's tag.
 */
package cn.dranevex.android.cloudrefund.adapter.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;

import java.util.List;

public class InsuredListUnManagerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keeps the caller's list object as given, so a change to isradiochecked on its items shows up
     * the next time rows are drawn; it must not be null, because getCount uses it directly.
     */
    private List<InsuredDetail> unmanagerlist;

    public InsuredListUnManagerAdapter(Context context, List<InsuredDetail> list) {
        this.context = context;
        this.unmanagerlist = list;
    }

    @Override
    public int getCount() {
        return unmanagerlist.size();
    }

    @Override
    public Object getItem(int i) {
        return unmanagerlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Helper h;
        // Child views are looked up once per inflated row and cached in the tag; a recycled view
        // reuses its cached Helper.
        if (view == null) {
            h = new Helper();
            view = LayoutInflater.from(context).inflate(R.layout.item_insured_list_unmanager_show, null);
            h.unmanagerinsuredName = (TextView) view.findViewById(R.id.item_name);
            h.unmanagerinsuredCertificate = (TextView) view.findViewById(R.id.item_certificate);
            h.unmanagerinsuredCertificateNum = (TextView) view.findViewById(R.id.item_certificate_num);
            h.unmanagerinsuredradio = (ImageView) view.findViewById(R.id.item_radio);
            view.setTag(h);
        } else {
            h = (Helper) view.getTag();
        }
        h.unmanagerinsuredName.setText(unmanagerlist.get(position).getName());
        h.unmanagerinsuredCertificate.setText(unmanagerlist.get(position).getDocumenttype().getName());
        h.unmanagerinsuredCertificateNum.setText(unmanagerlist.get(position).getDocumentno());
        // Both branches set visibility, because a recycled row may still show the mark from an
        // earlier position.
        if (unmanagerlist.get(position).isradiochecked) {
            h.unmanagerinsuredradio.setVisibility(View.VISIBLE);
        } else {
            h.unmanagerinsuredradio.setVisibility(View.GONE);
        }
        return view;
    }

    class Helper {
        private TextView unmanagerinsuredName;
        private TextView unmanagerinsuredCertificate;
        private TextView unmanagerinsuredCertificateNum;
        private ImageView unmanagerinsuredradio;
    }
}
