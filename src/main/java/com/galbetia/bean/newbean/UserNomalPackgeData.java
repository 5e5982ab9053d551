/*
 * Describes a recording package: its package id, a p_id, an auto-upload flag and the list of file
 * ids it contains. All values are kept as Strings, and the class only stores and returns them.
 */
package com.galbetia.bean.newbean;

import java.util.List;

/**
 * 用户录音数据及录音包
 */
public class UserNomalPackgeData {


    /**
     * package_id: 211017
     * p_id : 5f811d26cefbe5399adba676
     * is_auto_upload : 0
     * file_id : ["6313851","6313846","6313852","6313560","6313517","6313494","6312576","6312568","6312325","6312305","6312294","6312272","6312197","6312171","6312159","6312108","6312099","6312077","6312025","6311979"]
     */

    private String package_id;
    private String p_id;
    /**
     * The flag is a String, not a boolean, so callers compare text such as "0" rather than testing
     * true or false.
     */
    private String is_auto_upload;
    /**
     * The ids stay Strings and are not converted to numbers; the getter returns this same list,
     * and it is null until set.
     */
    private List<String> file_id;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getIs_auto_upload() {
        return is_auto_upload;
    }

    public void setIs_auto_upload(String is_auto_upload) {
        this.is_auto_upload = is_auto_upload;
    }

    public List<String> getFile_id() {
        return file_id;
    }

    public void setFile_id(List<String> file_id) {
        this.file_id = file_id;
    }

}
