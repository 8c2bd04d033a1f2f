/*
 * Shows the empty-state panel with an add button that opens a picker popup for a given image list.
 * The list key comes from the fragment arguments and is handed to the popup, which reports chosen
 * files straight to the host activity. A dimming overlay is shown while the popup is open and
 * hidden when it is dismissed.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;

public class ImageAddFragment extends BaseFragment{

    private Activity mActivity;
    private Button mAddButton;
    private PopWindowView mPopWindow;
    private View mMengBan;
    private String listKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_image_add, null);
        mAddButton = (Button) rootView.findViewById(R.id.btn_add_img);
        mMengBan = rootView.findViewById(R.id.rc_mengban);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null){
            listKey = bundle.getString(ImageListManager.LIST_KEY);
        }
        // A missing argument becomes an empty key, so the popup never receives null.
        if(listKey == null){
            listKey = "";
        }
        mPopWindow = new PopWindowView(mActivity);
        mPopWindow.setListKey(listKey);
        // The host activity must implement IFilePathListener, or this cast throws
        // ClassCastException.
        mPopWindow.setFilePathListener((PopWindowView.IFilePathListener)mActivity);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMengBan.setVisibility(View.VISIBLE);
                mPopWindow.showPopWindow(rootView);
            }
        });
        mPopWindow.setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMengBan.setVisibility(View.GONE);
            }
        });
        return rootView;
    }


    /**
     * Only valid after onCreateView, since mPopWindow is created there and is null before it.
     */
    public String getFilePath(){
        return mPopWindow.getFilePath();
    }
}
