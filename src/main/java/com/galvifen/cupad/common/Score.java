package com.galvifen.cupad.common;

/**
 * 计分的数据结构
 */
public class Score {

    /** 本次的得分 */
    public int score;

    /** 总分 */
    public int total;

    /** 记分的日期 */
    public String date;

}
