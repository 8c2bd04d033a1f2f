/*
 * Removes refund records from the image platform, through one lazily created shared instance.
 * removeImageBackRefund edits the caller's list in place, dropping each record whose imageBack is
 * 1, and returns that same list. It returns null when ListUtil reports the list empty.
 */
package cn.dranevex.android.cloudrefund.helper;

import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.utils.ListUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 退款历史记录工具类
 */
public class RefundHelper {

    /**
     * volatile makes other threads see the instance only after it is fully built, which the
     * unlocked first check in getInstance needs.
     */
    private static volatile RefundHelper mInstance;

    private RefundHelper() {
    }

    public static RefundHelper getInstance() {

        if (mInstance == null) {
            synchronized (RefundHelper.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (mInstance == null) {
                    mInstance = new RefundHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * 去除影像平台的退款历史记录
     *
     * @param refundBeanList
     * @return null 或 去除影像平台退款记录的refundBeanList
     */
    public List<RefundBean> removeImageBackRefund(List<RefundBean> refundBeanList) {
        if (ListUtil.isEmpty(refundBeanList)) {
            return null;
        }

        Iterator<RefundBean> it = refundBeanList.iterator();
        while (it.hasNext()) {
            RefundBean refundBean = it.next();

            // imageBack is unboxed here, so every record must hold a non-null value.
            if (refundBean.imageBack.intValue() == 1) {
                // Iterator.remove deletes safely during the loop and changes the caller's list,
                // not a copy.
                it.remove();
            }
        }

        return refundBeanList;
    }
}
