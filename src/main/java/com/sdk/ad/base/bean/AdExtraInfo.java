/*
 * Plain holder for four public string fields about an ad's origin, whose toString quotes each
 * value and prints a null field as 'null'.
 */
package com.sdk.ad.base.bean;

public class AdExtraInfo {
    public String applicationId;
    public String corporation;
    public String industry;
    public String product;

    @Override
    public String toString() {
        return "AdExtraInfo{" +
                "applicationId='" + applicationId + '\'' +
                ", corporation='" + corporation + '\'' +
                ", industry='" + industry + '\'' +
                ", product='" + product + '\'' +
                '}';
    }
}
