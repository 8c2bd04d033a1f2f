/*
 * Supplies ad images to a Gallery and cycles through the ad list so it seems to have no end.
 * setData replaces the list but does not notify the view. getItem, getItemId and getView all take
 * a position modulo the list size, so the huge count from getCount still lands on a real ad. Each
 * row is inflated once and keeps its holder in the view tag. Its image is loaded through the
 * shared ImageLoader with the ad display options.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Ad;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdWallAdapter extends BaseAdapter {

	private List<Ad> mDatas;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public AdWallAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setData(List<Ad> data) {
		mDatas = data;
	}
	
	@Override
	public int getCount() {
		// No data gives zero rows. Zero or one ad gives the real size, so a single ad is not
		// repeated. Two or more give Integer.MAX_VALUE so the gallery can scroll on and on. With 3
		// ads, position 7 shows ad 7 % 3 = 1.
		return mDatas == null? 0: mDatas.size() < 2? mDatas.size(): Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null? null: mDatas.get(position % mDatas.size());
	}

	@Override
	public long getItemId(int position) {
		return position % mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			// The row is inflated without a parent, so full-size Gallery.LayoutParams are set on
			// it by hand.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad, null, false);
			
			Gallery.LayoutParams l = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(l);
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_image);
			
			convertView.setTag(holder);
		}
		
		holder = (ViewHolder) convertView.getTag();
		Ad ad = mDatas.get(position % mDatas.size());
		mImageLoader.displayImage(ad.getImg_url(), holder.image, ImageLoaderHelper.getAdOptions());
		return convertView;
	}

	private static class ViewHolder {
		private ImageView image;
	}
}
