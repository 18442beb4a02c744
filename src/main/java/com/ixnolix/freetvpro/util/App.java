/*
 * Holds one store entry as AppProvider parses it from the catalog feed: numeric metadata, link and
 * image strings, an install state, and a list of per-language title and description records. The
 * provider fills it through the setters and then adds SubInfo records one by one, so a fresh App
 * starts with an empty list, never a null one. Both App and SubInfo implement Serializable, so
 * serializing an App also writes its SubInfo list.
 */
package com.ixnolix.freetvpro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class App implements Serializable {
  /**
   * Values meant for appState. AppProvider never calls setAppState, so parsed entries keep the
   * default 0, which equals INSTALL_NONE.
   */
  public static final int INSTALL_NONE = 0;
  public static final int INSTALL_UPDATE = 1;
  public static final int INSTALL_WAITING = 2;
  public static final int INSTALL_DOWNLOAD = 3;
  public static final int INSTALL_INSTALLING = 4;
  public static final int INSTALL_INSTALLED = 5;

  private int id;
  /**
   * AppProvider compares this value to keep only the highest version of a package.
   */
  private int verCode;
  private String packageName;
  private String link;
  private int size;
  private String imageUrl;
  /**
   * Kept as the raw string from the feed; no date parsing happens here.
   */
  private String updateDate;
  private int downloadCount;
  private int categoryId;
  private int minFW;
  private int minAPI;
  /**
   * AppProvider always passes 0 here.
   */
  private int buyerId;
  private int appState;

  /**
   * A non-static inner class, so each SubInfo holds a reference to an App instance, and code
   * outside App must create one with app.new SubInfo(...).
   */
  public class SubInfo implements Serializable {
    private int languageId;
    private String title;
    private String desc;

    public SubInfo(int languageId, String title, String desc) {
      this.languageId = languageId;
      this.title = title;
      this.desc = desc;
    }

    public void setLanguageId(int languageId) {
      this.languageId = languageId;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public int getLanguageId() {
      return languageId;
    }

    public String getTitle() {
      return title;
    }

    public String getDesc() {
      return desc;
    }

  }

  /**
   * Created with the object and never replaced, so getSubInfoList and getSubInfo always see the
   * same list.
   */
  private List<SubInfo> subInfoList = new ArrayList<SubInfo>();

  public App() {
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setVerCode(int verCode) {
    this.verCode = verCode;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  public void setDownloadCount(int downloadCount) {
    this.downloadCount = downloadCount;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setMinFW(int minFW) {
    this.minFW = minFW;
  }

  public void setMinAPI(int minAPI) {
    this.minAPI = minAPI;
  }

  public void setBuyerId(int buyerId) {
    this.buyerId = buyerId;
  }

  public void setAppState(int appState) {
    this.appState = appState;
  }

  /**
   * Adds the given instance itself, so later changes made through its setters show up in this App.
   */
  public void addSubInfo(App.SubInfo subInfo) {
    subInfoList.add(subInfo);
  }

  public void addSubInfo(int languageId, String title, String desc) {
    subInfoList.add(new SubInfo(languageId, title, desc));
  }

  public int getId() {
    return id;
  }

  public int getVerCode() {
    return verCode;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getLink() {
    return link;
  }

  public int getSize() {
    return size;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public int getDownloadCount() {
    return downloadCount;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public int getMinFW() {
    return minFW;
  }

  public int getMinAPI() {
    return minAPI;
  }

  public int getBuyerId() {
    return buyerId;
  }

  public int getAppState() {
    return appState;
  }

  /**
   * Returns the live list, not a copy; callers that add or remove items change this App.
   */
  public List<SubInfo> getSubInfoList() {
    return subInfoList;
  }

  /**
   * Throws IndexOutOfBoundsException unless 0 <= idx < the list size.
   */
  public SubInfo getSubInfo(int idx) {
    return subInfoList.get(idx);
  }
}
