/*
 * File categories that CostUtil.getFileTYPE assigns from file extensions.
 */
package cn.dranevex.android.cloudrefund.utils;

public enum FileTypeEnum {
    DOC, EXCEL, PPT, PDF, MSG, ZIP,PIC;
}
