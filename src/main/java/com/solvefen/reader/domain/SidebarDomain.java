/*
 * Holds side panel data: the user and account, version fields, status ints for four account types,
 * a recharge text and hot search words.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;
import java.util.List;

public class SidebarDomain implements Serializable {

    public UserInfo user;

    public int adShow;

    public String searchBook;

    public String versionUrl;

    public String versionTitle;

    public String versionContent;

    public int versionStatus;

    public UserAccount userAccount;

    public int qqStatus;

    public int weixinStatus;

    public int weiboStatus;

    public int telStatus;

    public String rechargeContent;

    public List<SearchHotWordsBean> searchHotWords;

    /**
     * This class implements Serializable as well; Java serialization of the outer list fails if an
     * element class does not.
     */
    public static class SearchHotWordsBean  implements Serializable  {
        public String hotWord;

        public int type;

        public String url;
    }
}
