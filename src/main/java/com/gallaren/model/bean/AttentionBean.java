/*
 * Carries a user's level, follow and fan counts, earnings and status, all as strings.
 */
package com.gallaren.model.bean;

public class AttentionBean {
    public String level;//粉丝界面用户等级

    public String attentionscount;//关注数量

    public String fanscount;//粉丝数量

    public String balance;//收益信息

    public String status;
}
