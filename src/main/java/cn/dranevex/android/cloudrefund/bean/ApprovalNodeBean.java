/*
 * Carries one step of an approval flow as the server sends it, plus two fields filled on the
 * client after parsing. The server fields are the date string, text lines, the approver's reason,
 * a status image url and a flag for other files. They also include the lists of returned images
 * and faulted costs, whose elements are the nested ImagesBean and CostreasonsBean. All three
 * classes are Serializable, so a whole node with its lists can be put into an Intent or Bundle.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批流程中的一个节点。date is "yyyy-MM-dd HH:mm" for a node of another day or "HH:mm";
 * the models split it into clientApprovalNodeDate and clientApprovalNodeTime for display.
 * text holds one or two lines, reason the approver's remark, images the pictures sent back and
 * costreasons the costs the approver found wrong.
 */
public class ApprovalNodeBean implements Serializable {

    /**
     * Raw server string in one of the two shapes named above; nothing in this class splits it.
     */
    private String date;
    private List<String> text;
    private String reason;
    /**
     * Url of an image that stands for the node's status.
     */
    private String img_status_url;
    /**
     * Reads false when the server leaves it out.
     */
    private boolean haveOtherFile;
    /**
     * May be null when the node has no images; NewPicturesAdapter shows a null list as zero cells.
     */
    private List<ImagesBean> images;
    /**
     * May be null as well; SomethingWrongAdapter then shows no rows.
     */
    private List<CostreasonsBean> costreasons;

    /**
     * Filled on the client, not by the parser, so both stay null on a freshly parsed node until
     * the split is done.
     */
    private String clientApprovalNodeDate;
    private String clientApprovalNodeTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getImg_status_url() {
        return img_status_url;
    }

    public void setImg_status_url(String img_status_url) {
        this.img_status_url = img_status_url;
    }

    public boolean isHaveOtherFile() {
        return haveOtherFile;
    }

    public void setHaveOtherFile(boolean haveOtherFile) {
        this.haveOtherFile = haveOtherFile;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public List<CostreasonsBean> getCostreasons() {
        return costreasons;
    }

    public void setCostreasons(List<CostreasonsBean> costreasons) {
        this.costreasons = costreasons;
    }

    public String getClientApprovalNodeDate() {
        return clientApprovalNodeDate;
    }

    public void setClientApprovalNodeDate(String clientApprovalNodeDate) {
        this.clientApprovalNodeDate = clientApprovalNodeDate;
    }

    public String getClientApprovalNodeTime() {
        return clientApprovalNodeTime;
    }

    public void setClientApprovalNodeTime(String clientApprovalNodeTime) {
        this.clientApprovalNodeTime = clientApprovalNodeTime;
    }

    /**
     * 审批时退回的图片
     */
    public static class ImagesBean implements Serializable {

        /**
         * The full-size url, the one NewPicturesAdapter loads into its cells. The class is
         * Serializable like its outer class, because a node is serialized together with its
         * images.
         */
        private String urlMax;
        private String fileName;

        public String getUrlMax() {
            return urlMax;
        }

        public void setUrlMax(String urlMax) {
            this.urlMax = urlMax;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    /**
     * 审批人指出有问题的一笔费用：费用类型、日期、金额和原因。
     */
    public static class CostreasonsBean implements Serializable {

        private String cost_type_name;
        private String date;
        /**
         * The amount as a string, shown unformatted in the row's money field.
         */
        private String num;
        private String reason;

        public String getCost_type_name() {
            return cost_type_name;
        }

        public void setCost_type_name(String cost_type_name) {
            this.cost_type_name = cost_type_name;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
