/*
 * Base fragment that reports resume and pause to two statistics services and, on each resume,
 * wires a netErrorLayout view to an overridable reload hook.
 */
package cn.dranevex.android.cloudrefund;

import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.garretro.statistics.analysis.GarreTroStatistics;

public class BaseFragment extends Fragment{
    @Override
    public void onResume() {
        super.onResume();
        // Re-bound on every resume; before the fragment has a view, or when the layout has no
        // netErrorLayout, no listener is set.
        setNetReloadClicked(getView());
        StatService.onResume(this);
        try {
            GarreTroStatistics.onFragmentStart(getActivity(), "fragment");
        } catch (Exception e) {
            //统计失败不影响app正常使用
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        try {
            GarreTroStatistics.onFragmentEnd(getActivity(), "fragment");
        } catch (Exception e) {
            //统计失败不影响app正常使用
        }
    }

    private void setNetReloadClicked(View v){
        if(v != null){
            View findView = v.findViewById(R.id.netErrorLayout);
            if(findView != null){
                findView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNetReloadClicked();
                    }
                });
            }
        }
    }

    /**
     * No-op by default; subclasses override it to react to taps on the network error layout.
     */
    public void onNetReloadClicked(){
    }
}
