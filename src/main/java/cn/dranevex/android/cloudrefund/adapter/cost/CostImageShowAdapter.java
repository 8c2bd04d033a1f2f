/*
 * Shows a cost record's attachments as a read-only square grid, one cell per CostImageItem. The
 * file type of each item is taken from its server URL. Pictures load from the local file when it
 * exists, or else from a sized server URL. Every other type loads a fixed drawable icon and shows
 * the item's file name under it. Upload state drives the uploading and failed badges the same way
 * as in CostImageEditAdapter, and cells use the same grid layout and ViewHolder pattern.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.utils.CostUtil;
import cn.dranevex.android.cloudrefund.utils.FileTypeEnum;
import cn.dranevex.android.cloudrefund.utils.FileUtils;
import cn.dranevex.android.cloudrefund.utils.ListUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 报销单图片显示适配器
 *
 */
 public class CostImageShowAdapter extends BaseAdapter{
    private List<CostImageItem> imageList;
    private LayoutInflater inflater;
    /**
     * Side length of each square cell: a third of the screen width, measured once at construction.
     */
    private int layout_height;
    private ImageLoader mImageLoader;

     public CostImageShowAdapter(Context mContext, List<CostImageItem> list){
         imageList=list;
         inflater = LayoutInflater.from(mContext);
         DisplayMetrics dm = new DisplayMetrics();
         ((WindowManager) mContext
                 .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                 .getMetrics(dm);
         int mScreenWidth = dm.widthPixels;
         layout_height = mScreenWidth / 3;
         mImageLoader = ImageLoader.getInstance();
     }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an empty list; otherwise an out-of-range index throws, as List.get
        // does.
        return ListUtil.isEmpty(imageList) ? null : imageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_show_edit_pic_grid, null);
            view.setLayoutParams(new AbsListView.LayoutParams(layout_height,
                    layout_height));
            vh = new ViewHolder();
            vh.mMask = view.findViewById(R.id.rc_grid_mask);
            vh.mImage = (ImageView) view.findViewById(R.id.rc_grid_item_img);
            vh.fileNameTv = (TextView) view.findViewById(R.id.file_name_tv);
            vh.mCheck = (ImageView) view.findViewById(R.id.rc_grid_item_check);
            vh.mUploading = (ImageView) view
                    .findViewById(R.id.rc_uploading);
            vh.mUploadFail = (ImageView) view
                    .findViewById(R.id.rc_uploading_fail);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        CostImageItem item = imageList.get(position);
		String url = "";
		// This URL is used only when the item turns out to be a picture; other types replace it
		// with an icon below.
		if (!TextUtils.isEmpty(item.getLocal_path()) && FileUtils.isFileExist(item
		        .getLocal_path())) {
			url = ImageDownloader.Scheme.FILE.wrap(item
			        .getLocal_path());
		} else {
			url = item.getServer_url() + "?m=c&height=160&width=160&cutType=2";
		}

        String imageUrl="";
        // The type comes from the server URL even when the local file is the one that gets loaded.
        FileTypeEnum fileTypeEnum = CostUtil.getFileTYPE(item.getServer_url());
        // DOC, EXCEL, PPT, PDF, MSG and ZIP each map to a fixed drawable resource in the image
        // loader's drawable scheme. The final else reuses the same drawable as PPT for any other
        // type.
        if(fileTypeEnum==FileTypeEnum.DOC){
            imageUrl = "drawable://2130837743";
        }else if(fileTypeEnum==FileTypeEnum.EXCEL){
            imageUrl = "drawable://2130837709";
        }else if(fileTypeEnum==FileTypeEnum.PPT){
            imageUrl = "drawable://2130837725";
        }else if(fileTypeEnum==FileTypeEnum.PDF){
            imageUrl = "drawable://2130837726";
        }else if(fileTypeEnum==FileTypeEnum.MSG){
            imageUrl = "drawable://2130837722";
        }else if(fileTypeEnum==FileTypeEnum.ZIP) {
            imageUrl = "drawable://2130837708";
        }else if(fileTypeEnum==FileTypeEnum.PIC){
            imageUrl=url;
        }else{
            imageUrl = "drawable://2130837725";
        }

        // Pictures fill the cell, center-cropped, with the name label hidden. Other files get a
        // 150 by 150 pixel icon and show their file name only when it is non-empty. Both branches
        // set the label's visibility because the row may be recycled.
        if(fileTypeEnum==FileTypeEnum.PIC) {
            vh.mImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            vh.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.fileNameTv.setVisibility(View.GONE);
        }else{
            vh.mImage.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
            if(!TextUtils.isEmpty(item.fileName)){
                vh.fileNameTv.setVisibility(View.VISIBLE);
                vh.fileNameTv.setText(item.fileName);
            }else{
                vh.fileNameTv.setVisibility(View.GONE);
            }
        }
		// The EXACTLY scale type makes the loader decode the bitmap to fit the view's target size.
		mImageLoader.displayImage(imageUrl, vh.mImage,
				ImageLoaderHelper.getOptions(true, ImageScaleType.EXACTLY));
		// Upload state 1 shows the uploading badge, 2 shows the failure badge, and any other value
		// hides both, resetting whatever a recycled cell showed before.
		if (item.getUpload_state() == 1) {
		    vh.mUploading.setVisibility(View.VISIBLE);
		    vh.mUploadFail.setVisibility(View.GONE);
		} else if(item.getUpload_state() == 2) {
		    vh.mUploading.setVisibility(View.GONE);
		    vh.mUploadFail.setVisibility(View.VISIBLE);
		}else{
		    vh.mUploading.setVisibility(View.GONE);
		    vh.mUploadFail.setVisibility(View.GONE);
		}
        return view;
    }

    class ViewHolder {
        public View mMask;
        public ImageView mImage;
        public TextView fileNameTv;
        public ImageView mCheck;
        public ImageView mUploading;
        public ImageView mUploadFail;
    }


}
