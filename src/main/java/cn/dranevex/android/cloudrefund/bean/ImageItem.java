/*
 * Describes one picture from the device album, with selection state held in public fields that
 * callers set directly. Equality and hashing use imagePath alone, so two items for one file count
 * as the same in lists and sets, even when their flags differ.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 本地相册中的一张图片。Two items are equal when they point at the same file, so a picture stays
 * selected when the album list is read again.
 */
public class ImageItem {
    public String imagePath;
    public String fileName;
    /**
     * 文件大小（字节），十进制文本
     */
    public String size;
    public boolean isSelected = false;
    /**
     * 是否上传原图
     */
    public boolean is_upload_initial = false;

    public String getImagePath() {
        return imagePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSize() {
        return size;
    }

    /**
     * setSelected and setIsSelected write the same flag, so either name works.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIs_upload_initial(boolean is_upload_initial) {
        this.is_upload_initial = is_upload_initial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String otherPath = ((ImageItem) o).imagePath;
        // Two items with null paths count as equal, and hashCode returns 0 for them to match.
        return imagePath == null ? otherPath == null : imagePath.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
