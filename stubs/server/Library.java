package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import static server.ApiServer.Result;
import static server.ApiServer.obj;

/**
 * Part of the replacement of the app's server: the books of stubs/server/books.json with the
 * chapter texts of chapters.txt, their catalogs per user, chapter content and the purchases.
 */
class Library {

    /** Index distance between two chapters; the last chapter's idx is the book's lastIndex. */
    static final int INDEX_STEP = 1000;

    final File dir;
    final JSONObject data;
    final Map<String, Book> books = new LinkedHashMap<String, Book>();
    volatile String latestVersion;

    static class Chapter {
        String chapterId;
        String title;
        int idx;
        boolean free;
        String text;
    }

    static class Book {
        JSONObject info;
        String bookId;
        String title;
        int chargeType;
        int price;
        int bookPrice;
        List<Chapter> chapters = new ArrayList<Chapter>();

        int maxIndex() {
            return chapters.get(chapters.size() - 1).idx;
        }
    }

    Library(File dir) throws IOException {
        this.dir = dir;
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "books.json").toPath()), StandardCharsets.UTF_8));
        latestVersion = data.getString("latestVersion");
        for (Object o : data.getJSONArray("books")) {
            JSONObject info = (JSONObject) o;
            Book book = new Book();
            book.info = info;
            book.bookId = info.getString("bookId");
            book.title = info.getString("title");
            book.chargeType = info.getIntValue("chargeType");
            book.price = info.getIntValue("price");
            book.bookPrice = info.getIntValue("bookPrice");
            books.put(book.bookId, book);
        }
        readChapters(new String(Files.readAllBytes(new File(dir, "chapters.txt").toPath()), StandardCharsets.UTF_8));
        for (Book book : books.values()) {
            int n = book.chapters.size();
            int free = book.info.getIntValue("freeChapters");
            for (int i = 0; i < n; i++) {
                Chapter chapter = book.chapters.get(i);
                chapter.chapterId = book.bookId + String.format("%03d", i + 1);
                chapter.idx = book.info.getIntValue("lastIndex") - (n - 1 - i) * INDEX_STEP;
                chapter.free = i < free;
            }
        }
    }

    /** chapters.txt: "# bookId" starts a book, "## title" a chapter, other lines are its text. */
    private void readChapters(String text) {
        Book book = null;
        Chapter chapter = null;
        StringBuilder body = new StringBuilder();
        for (String line : (text + "\n# end").split("\n")) {
            if (line.startsWith("#") && chapter != null) {
                chapter.text = body.toString().trim();
                body.setLength(0);
                chapter = null;
            }
            if (line.startsWith("## ")) {
                chapter = new Chapter();
                chapter.title = line.substring(3).trim();
                book.chapters.add(chapter);
            } else if (line.startsWith("# ")) {
                book = books.get(line.substring(2).trim());
            } else if (chapter != null && !line.trim().isEmpty()) {
                body.append(line.trim()).append('\n');
            }
        }
    }

    // ---- state questions ----

    boolean owns(Accounts.User user, Book book, Chapter chapter) {
        return chapter.free || (user != null && (user.vip || user.boughtBooks.contains(book.bookId)
                || user.boughtChapters.contains(book.bookId + "/" + chapter.chapterId)));
    }

    /** The locked chapters from the given one on, at most count of them (count < 0: all). */
    List<Chapter> lockedFrom(Accounts.User user, Book book, String chapterId, int count) {
        List<Chapter> locked = new ArrayList<Chapter>();
        boolean started = false;
        for (Chapter chapter : book.chapters) {
            started |= chapter.chapterId.equals(chapterId);
            if (started && !owns(user, book, chapter) && (count < 0 || locked.size() < count)) {
                locked.add(chapter);
            }
        }
        return locked;
    }

    Chapter chapter(Book book, String chapterId) {
        for (Chapter chapter : book.chapters) {
            if (chapter.chapterId.equals(chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    // ---- main host /book/ ----

    Result handle(String path, Accounts.User user, Map<String, String> p, ApiServer server) {
        if ("/book/getUpdatedChapterCount.go".equals(path)) {
            return updatedCounts(ApiServer.decode(p.get("param")));
        }
        Book book = books.get(p.get("bookId"));
        if (book == null) {
            return Result.fail(1, "书籍不存在");
        }
        synchronized (server.accounts) {
            if ("/book/getBookCatalog.go".equals(path)) {
                JSONArray chapters = new JSONArray();
                for (Chapter chapter : book.chapters) {
                    chapters.add(obj("chapterId", chapter.chapterId, "title", chapter.title, "bookId", book.bookId,
                            "idx", chapter.idx, "lock", !owns(user, book, chapter), "free", chapter.free));
                }
                return Result.ok(obj("chapters", chapters));
            }
            if ("/book/buyBook.go".equals(path)) {
                List<Chapter> locked = lockedFrom(user, book, book.chapters.get(0).chapterId, -1);
                int cost = book.chargeType == 2 ? book.bookPrice : locked.size() * book.price;
                if (!locked.isEmpty() && !spend(user, cost, "《" + book.title + "》全本")) {
                    return Result.ok(obj("code", 1, "message", "余额不足"));
                }
                user.boughtBooks.add(book.bookId);
                return Result.ok(obj("code", 0, "message", "购买成功"));
            }
            Chapter chapter = chapter(book, p.get("chapterId"));
            if (chapter == null) {
                return Result.fail(2, "章节不存在");
            }
            if ("/book/getChapterContent.go".equals(path)) {
                return content(user, book, chapter, "1".equals(p.get("autoBuy")));
            }
            if ("/book/toBuyBatchChapter.go".equals(path)) {
                JSONObject info = obj("money", user == null ? 0 : (int) user.balance(), "chapterInfo",
                        obj("chapterId", chapter.chapterId, "title", chapter.title, "bookId", book.bookId, "idx", chapter.idx));
                int all = lockedFrom(user, book, chapter.chapterId, -1).size();
                for (String option : new String[]{"10", "50", "100", "All"}) {
                    int count = "All".equals(option) ? all : Integer.parseInt(option);
                    int price = count <= all && count > 0 ? count * book.price : 0;
                    int percent = data.getJSONObject("discounts").getIntValue(option);
                    boolean discounted = price > 0 && percent < 100;
                    info.put("price" + option, price);
                    info.put("yhPrice" + option, discounted ? price * percent / 100 : 0);
                    info.put("yh" + option, discounted ? (percent % 10 == 0 ? String.valueOf(percent / 10) : String.valueOf(percent / 10.0)) + "折" : "");
                }
                return Result.ok(info);
            }
            if ("/book/buyBatchChapter.go".equals(path) || "/book/buyChapter.go".equals(path)) {
                int count = "/book/buyChapter.go".equals(path) ? 1 : Integer.parseInt(p.get("count"));
                List<Chapter> locked = lockedFrom(user, book, chapter.chapterId, count);
                if (locked.isEmpty()) {
                    return Result.ok(obj("code", 2, "message", "没有需要购买的章节"));
                }
                int cost = locked.size() * book.price;
                String option = count < 0 ? "All" : String.valueOf(count);
                int percent = data.getJSONObject("discounts").getIntValue(option);
                if (percent > 0 && percent < 100 && locked.size() == (count < 0 ? locked.size() : count)) {
                    cost = cost * percent / 100;
                }
                if (!spend(user, cost, "《" + book.title + "》" + locked.size() + "章")) {
                    return Result.ok(obj("code", 1, "message", "余额不足"));
                }
                for (Chapter c : locked) {
                    user.boughtChapters.add(book.bookId + "/" + c.chapterId);
                }
                return Result.ok(obj("code", 0, "message", "购买成功"));
            }
        }
        return Result.fail(404, "没有这个接口");
    }

    /** Readable: code 0 and the text as Base64 of gzip. Locked: code -2, or -1 when autoBuy can't pay. */
    Result content(Accounts.User user, Book book, Chapter chapter, boolean autoBuy) {
        int unitPrice = book.chargeType == 2 ? book.bookPrice : book.price;
        boolean readable = owns(user, book, chapter);
        int code = -2;
        if (!readable && autoBuy && book.chargeType == 1) {
            readable = spend(user, book.price, "《" + book.title + "》" + chapter.title);
            if (readable) {
                user.boughtChapters.add(book.bookId + "/" + chapter.chapterId);
            } else {
                code = -1;
            }
        }
        String firstParagraph = chapter.text.split("\n")[0];
        String text = readable ? gzipBase64(chapter.text) : firstParagraph.substring(0, Math.min(40, firstParagraph.length()));
        return Result.ok(obj("code", readable ? 0 : code, "chargeType", book.chargeType, "price", unitPrice,
                "money", user == null ? 0 : (int) user.balance(), "unitPrice", unitPrice,
                "chapter", obj("chapterId", chapter.chapterId, "title", chapter.title, "bookId", book.bookId,
                        "idx", chapter.idx, "content", text)));
    }

    boolean spend(Accounts.User user, int cost, String what) {
        if (user == null || user.balance() < cost) {
            return false;
        }
        long fromBonus = Math.min(cost, user.virtualMoney);
        user.virtualMoney -= fromBonus;
        user.money -= cost - fromBonus;
        user.log.add(obj("type", 2, "date", ApiServer.now(), "title", what, "amount", -cost));
        return true;
    }

    /** param: [{"bookId","index"}] → result: [{"bookId","count"}], chapters past the given index. */
    Result updatedCounts(String param) {
        JSONArray result = new JSONArray();
        for (Object o : JSON.parseArray(param)) {
            JSONObject shelf = (JSONObject) o;
            Book book = books.get(shelf.getString("bookId"));
            if (book != null) {
                int count = 0;
                for (Chapter chapter : book.chapters) {
                    count += chapter.idx > shelf.getLongValue("index") ? 1 : 0;
                }
                result.add(obj("bookId", book.bookId, "count", count));
            }
        }
        return Result.ok(obj("result", result));
    }

    // ---- secondary host: getMedia, getAdFlagByBookId ----

    Result media(String action, String bookId, ApiServer server) {
        Book book = books.get(bookId);
        if (book == null) {
            return Result.fail(1, "书籍不存在");
        }
        if ("getAdFlagByBookId".equals(action)) {
            return Result.ok(obj("show", book.info.getBooleanValue("ad"), "cucrentDate", ApiServer.now(),
                    "systemDate", String.valueOf(ApiServer.millis())));
        }
        JSONArray authorBooks = new JSONArray();
        JSONArray relatedBooks = new JSONArray();
        for (Book other : books.values()) {
            if (other != book && other.info.getString("author").equals(book.info.getString("author"))) {
                authorBooks.add(brief(other, server));
            } else if (other != book && other.info.getString("category").equals(book.info.getString("category"))) {
                relatedBooks.add(brief(other, server));
            }
        }
        JSONObject detail = brief(book, server);
        detail.put("authorName", book.info.getString("author"));
        return Result.ok(ApiServer.dated(obj("book", detail, "authorBooks", authorBooks, "relatedBooks", relatedBooks,
                "tags", book.info.getJSONArray("tags"), "maxChapterIndex", book.maxIndex(),
                "updateDay", book.info.getString("updateDay"), "wordCount", wordCount(book) + "字",
                "readBtn", 1)));
    }

    JSONObject brief(Book book, ApiServer server) {
        return obj("bookId", book.bookId, "title", book.title, "authorPenname", book.info.getString("author"),
                "categorySecName", book.info.getString("category"), "categoryThrName", book.info.getString("category"),
                "intro", book.info.getString("intro"), "coverUrl", coverUrl(book, server));
    }

    String coverUrl(Book book, ApiServer server) {
        return server.url() + "/cover/" + book.bookId + ".png";
    }

    int wordCount(Book book) {
        int count = 0;
        for (Chapter chapter : book.chapters) {
            count += chapter.text.replaceAll("\\s", "").length();
        }
        return count;
    }

    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
