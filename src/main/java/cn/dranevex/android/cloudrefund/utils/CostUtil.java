/*
 * Maps a file path or URL to a FileTypeEnum category by its extension. It returns null when the
 * input is null or empty, has no usable extension, or has an extension outside the listed groups.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;

/**
 * 报销相关常用方法
 */
public class CostUtil {

    public static FileTypeEnum getFileTYPE(String fileUrl) {
        if (fileUrl == null || fileUrl.equals("")) {
            return null;
        }

        FileTypeEnum fte = null;
        int point = fileUrl.lastIndexOf(".");
        // This needs a dot with at least one character after it, so "report." and "report" return
        // null. The last dot may also sit in a directory name: "dir.v2/file" yields "v2/file",
        // which matches nothing and gives null.
        if (point > -1 && point + 1 < fileUrl.length()) {
            String exc = fileUrl.substring(point + 1, fileUrl.length());
            if (TextUtils.isEmpty(exc)) {
                return null;
            }
            // Matching ignores case and uses only the text after the last dot: "a.tar.DOCX" gives
            // DOC, "pdf" gives PDF, "ppt" and "pptx" give PPT, and unlisted extensions return null.
            if (exc.equalsIgnoreCase("doc") || exc.equalsIgnoreCase("docx")) {
                fte = FileTypeEnum.DOC;
            } else if (exc.equalsIgnoreCase("xls") || exc.equalsIgnoreCase("xlsx")) {
                fte = FileTypeEnum.EXCEL;
            } else if (exc.equalsIgnoreCase("ppt") || exc.equalsIgnoreCase("pptx")) {
                fte = FileTypeEnum.PPT;
            } else if (exc.equalsIgnoreCase("pdf")) {
                fte = FileTypeEnum.PDF;
            } else if (exc.equalsIgnoreCase("msg")) {
                fte = FileTypeEnum.MSG;
            } else if (exc.equalsIgnoreCase("zip") || exc.equalsIgnoreCase("rar")){
                fte = FileTypeEnum.ZIP;
            } else if(exc.equalsIgnoreCase("jpg") || exc.equalsIgnoreCase("jpeg")
            		|| exc.equalsIgnoreCase("png") || exc.equalsIgnoreCase("bmp")){
            	fte = FileTypeEnum.PIC;
            }
        }
        // This is still null when no branch matched.
        return fte;
    }

}
