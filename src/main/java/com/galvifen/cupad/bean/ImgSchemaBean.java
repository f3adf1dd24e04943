/*
 * Holds one image's addresses in four sizes, from small to original, as plain strings on a BaseVo.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

/**
 * 用户高清头像地址
 */
public class ImgSchemaBean extends BaseVo {

    private String small;//小号
    private String medium;//中号
    private String big;//大号
    private String original;//原图

    /**
     * Leaves all four addresses null until their setters are called.
     */
    public ImgSchemaBean(){
    }

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    public String getBig() {
        return big;
    }

    public String getOriginal() {
        return original;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * The arguments go in the order small, medium, big, original. Since all of them are Strings, a
     * wrong order still compiles.
     */
    public ImgSchemaBean(String small, String medium, String big, String original) {
        this.small = small;
        this.medium = medium;
        this.big = big;
        this.original = original;
    }
}
