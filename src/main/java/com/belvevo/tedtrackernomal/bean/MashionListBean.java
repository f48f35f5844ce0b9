/*
 * Pairs an imei string with an isChoose selection flag; the no-argument constructor leaves imei
 * null and the flag false.
 */
package com.belvevo.tedtrackernomal.bean;

public class MashionListBean {
    private String imei;
    private boolean isChoose;
    public MashionListBean(String imei, boolean isChoose) {
        this.imei = imei;
        this.isChoose = isChoose;
    }
    public MashionListBean() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter is named choose, so the assignment reaches the field without this.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
