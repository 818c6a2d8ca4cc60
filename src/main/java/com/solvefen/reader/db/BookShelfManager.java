/*
 * Keeps the user's bookshelf as a lazily created singleton that holds the application context and
 * a BookDao, and passes every shelf read and write to that DAO. Writes that change which books
 * show or their order post an OnRefreshShelfEvent on the default EventBus after the DAO call.
 * Progress and index updates post nothing. release closes the DAO and clears the singleton, so the
 * next getInstance builds a new manager.
 */
package com.solvefen.reader.db;

import android.content.Context;
import android.text.TextUtils;

import com.solvefen.reader.ReadTools.ReadConfig;
import com.solvefen.reader.eventbus.OnRefreshShelfEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BookShelfManager {

	private Context appContext;
	private BookDao shelfDao;
	
	private static BookShelfManager instance;
	
	/**
	 * Synchronized so that two threads calling at once cannot create two managers; the context is
	 * read only on the call that creates the instance.
	 */
	public synchronized static BookShelfManager getInstance(Context context) {
		if(instance == null) {
			instance = new BookShelfManager(context);
		}
		return instance;
	}
	
	private BookShelfManager(Context context) {
		appContext = context.getApplicationContext();
		
		initDao(appContext);
	}
	
	private void initDao(Context mContext) {
		shelfDao = BookDao.getInstance(mContext);
	}
	
	/**
	 * After this runs, shelfDao is null, so this object must not be used again; get a fresh
	 * manager through getInstance.
	 */
	public void release() {
		try {
			if(shelfDao != null) {
				shelfDao.close();
				shelfDao = null;
			}
			
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<ShelfBook> getShelfBooks() {
		return shelfDao.getAllBooks();
	}
	
	public void addBook(String bookId, String bookName, String bookCover, int localLastIndex) {
		addBook(bookId, bookName, bookCover, localLastIndex, null);
	}
	
	/**
	 * A null readProgress leaves the new ShelfBook's progress unset, and lastTime is stamped with
	 * the current time.
	 */
	public void addBook(String bookId, String bookName, String bookCover, int localLastIndex, String readProgress) {
		
		ShelfBook book = new ShelfBook();
		book.setBookId(bookId);
		book.setBookName(bookName);
		book.setBookCover(bookCover);
		book.setLastTime(System.currentTimeMillis());
		book.setLocalLastIndex(localLastIndex);
		if (readProgress != null) {
			book.setReadProgress(readProgress);
		}
		shelfDao.saveBook(book);
        EventBus.getDefault().post(new OnRefreshShelfEvent());
	}
	
	private void onShelfBookRemoved(ShelfBook book) {
	}
	
	public void saveLocalLastIndex(String bookId, int localLastIndex) {
		shelfDao.updateLocalLastIndex(bookId, localLastIndex);
	}
	
	/**
	 * Stamps the book with the current time, which puts it first on the shelf, then asks listeners
	 * to refresh.
	 */
	public void moveBookToFront(String bookId) {
		shelfDao.updateLastTime(bookId);
		EventBus.getDefault().post(new OnRefreshShelfEvent());
	}
	
	public void updateReadProgress(String bookId, String read_progress) {
		shelfDao.updateReadProgress(bookId, read_progress);
	}
	
	public String getReadProgress(String bookId) {
        // A null or empty id returns null without querying the DAO.
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }

		return shelfDao.getReadProgress(bookId);
	}
	
	public boolean isOnShelf(String bookId) {
		
		return shelfDao.getBook(bookId) != null;
	}
	
	public void removeBooks(List<ShelfBook> books) {
		// A null or empty list returns early, so no refresh event is posted.
		if(books == null || books.size() == 0) {
			return;
		}
		// Rows are deleted before the per-book ReadConfig calls, and any exception in that loop is
		// caught, so the refresh event below still posts.
		shelfDao.deleteBooks(books);
		try
		{
			for(int i = books.size() - 1; i >= 0; i --)
			{
				onShelfBookRemoved(books.get(i));
                ReadConfig.getInstance().setAutoOff(books.get(i).getBookId());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		EventBus.getDefault().post(new OnRefreshShelfEvent());
	}

}
