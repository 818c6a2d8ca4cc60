package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's server: the HTML pages the app shows in its WebView
 * (store, rank list, categories, search, end of book, account records). Their links call the
 * app's JS bridge, window.JSHandle, with the arguments html/JSHandle takes.
 */
class Pages {

    final ApiServer server;

    Pages(ApiServer server) {
        this.server = server;
    }

    /** Books by the data's base heat plus one per reader who bought in them, hottest first. */
    List<Library.Book> byHeat() {
        final Map<Library.Book, Integer> heat = new LinkedHashMap<Library.Book, Integer>();
        synchronized (server.accounts) {
            for (Library.Book book : server.library.books.values()) {
                int buyers = 0;
                for (Accounts.User user : server.accounts.users.values()) {
                    boolean bought = user.boughtBooks.contains(book.bookId);
                    for (String chapter : user.boughtChapters) {
                        bought |= chapter.startsWith(book.bookId + "/");
                    }
                    buyers += bought ? 1 : 0;
                }
                heat.put(book, book.info.getIntValue("hot") + buyers);
            }
        }
        List<Library.Book> books = new ArrayList<Library.Book>(heat.keySet());
        Collections.sort(books, new Comparator<Library.Book>() {
            @Override
            public int compare(Library.Book a, Library.Book b) {
                return heat.get(b) - heat.get(a);
            }
        });
        return books;
    }

    String portal() {
        StringBuilder body = new StringBuilder("<p><a href=\"javascript:window.JSHandle.goToHtml('/portal/rankList.go?type=9','排行榜',0,0)\">排行榜</a> · "
                + "<a href=\"javascript:window.JSHandle.goRecharge(false)\">充值</a></p><h2>精选推荐</h2>");
        for (Library.Book book : server.library.books.values()) {
            body.append(entry(book));
        }
        return page("首页", body);
    }

    String rankList() {
        StringBuilder body = new StringBuilder("<h2>排行榜</h2>");
        int rank = 1;
        for (Library.Book book : byHeat()) {
            body.append("<p class=\"rank\">").append(rank++).append("</p>").append(entry(book));
        }
        return page("排行榜", body);
    }

    String categories() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Library.Book book : server.library.books.values()) {
            String category = book.info.getString("category");
            counts.put(category, counts.containsKey(category) ? counts.get(category) + 1 : 1);
        }
        StringBuilder body = new StringBuilder("<h2>分类</h2>");
        for (Map.Entry<String, Integer> category : counts.entrySet()) {
            body.append("<p><a href=\"javascript:window.JSHandle.searchCatagory('").append(js(category.getKey())).append("')\">")
                    .append(esc(category.getKey())).append("</a> ").append(category.getValue()).append("本</p>");
        }
        return page("分类", body);
    }

    String search(String text) {
        String word = text == null ? "" : text.trim();
        StringBuilder body = new StringBuilder("<h2>“").append(esc(word)).append("”的搜索结果</h2>");
        int found = 0;
        for (Library.Book book : server.library.books.values()) {
            JSONObject info = book.info;
            String haystack = book.title + " " + info.getString("author") + " " + info.getString("category") + " "
                    + info.getJSONArray("tags");
            if (!word.isEmpty() && haystack.contains(word)) {
                body.append(entry(book));
                found++;
            }
        }
        if (found == 0) {
            body.append("<p>没有找到相关书籍</p>");
        }
        return page("搜索", body);
    }

    String searchIndex() {
        StringBuilder body = new StringBuilder("<h2>大家都在搜</h2>");
        for (Library.Book book : byHeat()) {
            body.append("<p><a href=\"javascript:window.JSHandle.searchCatagory('").append(js(book.title)).append("')\">")
                    .append(esc(book.title)).append("</a></p>");
        }
        return page("搜索", body);
    }

    String readThrough(String bookId) {
        Library.Book book = server.library.books.get(bookId);
        if (book == null) {
            return page("全本阅读", new StringBuilder("<p>书籍不存在</p>"));
        }
        StringBuilder body = new StringBuilder("<h2>《").append(esc(book.title)).append("》已读完</h2><p>共")
                .append(book.chapters.size()).append("章，").append(book.info.getString("updateDay"))
                .append("更新</p><h3>同类好书</h3>");
        for (Library.Book other : server.library.books.values()) {
            if (other != book && other.info.getString("category").equals(book.info.getString("category"))) {
                body.append(entry(other));
            }
        }
        body.append("<p><a href=\"javascript:window.JSHandle.closePage()\">返回</a></p>");
        return page("全本阅读", body);
    }

    /** type 1: recharges, type 2: purchases, newest first. */
    String accountLog(String token, String type) {
        Accounts.User user = server.accounts.byToken(token);
        if (user == null) {
            return page("账户记录", new StringBuilder("<p>请先登录</p>"));
        }
        StringBuilder body = new StringBuilder("<h2>").append("1".equals(type) ? "充值记录" : "消费记录").append("</h2>");
        int rows = 0;
        synchronized (server.accounts) {
            for (int i = user.log.size() - 1; i >= 0; i--) {
                JSONObject entry = user.log.get(i);
                if (String.valueOf(entry.getIntValue("type")).equals(type)) {
                    body.append("<p>").append(esc(entry.getString("date"))).append(" ").append(esc(entry.getString("title")))
                            .append(" ").append(entry.getLongValue("amount")).append("钻</p>");
                    rows++;
                }
            }
        }
        if (rows == 0) {
            body.append("<p>暂无记录</p>");
        }
        return page("账户记录", body);
    }

    private String entry(Library.Book book) {
        String args = "'" + js(book.bookId) + "','" + js(book.title) + "','" + js(server.library.coverUrl(book, server))
                + "'," + book.maxIndex();
        return "<div class=\"book\"><img src=\"" + esc(server.library.coverUrl(book, server)) + "\" width=\"60\"/>"
                + "<a href=\"javascript:window.JSHandle.openBookIntroduction('" + js(book.bookId) + "')\"><b>"
                + esc(book.title) + "</b></a> " + esc(book.info.getString("author")) + " · " + esc(book.info.getString("category"))
                + "<p>" + esc(book.info.getString("intro")) + "</p>"
                + "<a href=\"javascript:window.JSHandle.openRead(" + esc(args) + ")\">阅读</a> "
                + "<a href=\"javascript:window.JSHandle.addToShelf(" + esc(args) + ")\">加入书架</a> "
                + "<a href=\"javascript:window.JSHandle.openCatalog(" + esc(args) + ")\">目录</a></div>";
    }

    private static String page(String title, StringBuilder body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;color:#333}"
                + ".book{border-bottom:1px solid #ddd;padding:8px 0}a{color:#c0392b}</style></head><body>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
