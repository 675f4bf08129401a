/*
 * Carries statistics parameters, all as strings, each bound by @SerializedName to a fixed JSON key
 * that can differ from the Java name, such as userDegree under userdegree and itemId under
 * item_id. Values go in through setters or JSON reading, and toJsonString writes the object out
 * with a default Gson under those keys.
 */
package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.qq.reader.common.gsonbean.BaseGsonBean;

public class StatParam extends BaseGsonBean {

    /**
     * Keys are fixed by the annotations, so renaming a field leaves the JSON unchanged, while
     * editing an annotation string changes the key both read and written.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("userdegree")
    private String userDegree;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("logid")
    private String logId;
    @SerializedName("articleId")
    private String articleId;
    @SerializedName("columnid")
    private String columnId;
    @SerializedName("expid")
    private String expId;
    /**
     * Stored as a string, not a boolean; toJsonString writes whatever text is set.
     */
    @SerializedName("is_free_user")
    private String isFreeUser;
    @SerializedName("exposetime")
    private String exposeTime;
    @SerializedName("new_user")
    private String newUser;
    @SerializedName("user_layer")
    private String userLayer;
    @SerializedName("algInfo")
    private String algInfo;
    @SerializedName("traffic_expid")
    private String trafficExpid;
    @SerializedName("page_sex")
    private String pageSex;
    @SerializedName("scene")
    private String scene;
    @SerializedName("rankId")
    private String rankId;

    /**
     * Builds a fresh default Gson on each call; default Gson skips null fields, so only set
     * parameters appear, e.g. with just itemId set to "7" this class contributes "item_id":"7".
     * All values are strings, so numbers come out quoted.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getAlgInfo() {
        return algInfo;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getExpId() {
        return expId;
    }

    public String getExposeTime() {
        return exposeTime;
    }

    public String getIsFreeUser() {
        return isFreeUser;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLogId() {
        return logId;
    }

    public String getNewUser() {
        return newUser;
    }

    public String getPageSex() {
        return pageSex;
    }

    public String getRankId() {
        return rankId;
    }

    public String getScene() {
        return scene;
    }

    public String getTrafficExpid() {
        return trafficExpid;
    }

    public String getType() {
        return type;
    }

    public String getUserDegree() {
        return userDegree;
    }

    public String getUserLayer() {
        return userLayer;
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setExposeTime(String exposeTime) {
        this.exposeTime = exposeTime;
    }

    public void setIsFreeUser(String isFreeUser) {
        this.isFreeUser = isFreeUser;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }

    public void setPageSex(String pageSex) {
        this.pageSex = pageSex;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTrafficExpid(String trafficExpid) {
        this.trafficExpid = trafficExpid;
    }

    /**
     * type here is a String under the key "type", apart from the int type field on
     * DataItemElement.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUserDegree(String userDegree) {
        this.userDegree = userDegree;
    }

    public void setUserLayer(String userLayer) {
        this.userLayer = userLayer;
    }
}
