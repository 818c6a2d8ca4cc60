/*
 * Holds up to ten chapter pagination results in one shared LRU cache keyed by string, dropping the
 * least recently used entry when full.
 */
package com.solvefen.reader.compress;

import android.util.LruCache;

import com.solvefen.reader.model.ChapterPageBean;

/**
 * 章节分页的缓存类
 */
@SuppressWarnings("ucd")
public class ChapterPageCache extends LruCache<String, ChapterPageBean> {
	private static ChapterPageCache instance = null;

	@Override
	protected void entryRemoved(boolean evicted, String key, ChapterPageBean oldValue,
								ChapterPageBean newValue) {
		// Evictions and removals are routed through notifyEntryRemoved, a protected hook that
		// subclasses can override; by default it calls LruCache's handler, which does nothing.
		notifyEntryRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected int sizeOf(String key, ChapterPageBean value) {
		// Each entry weighs 1, so the size limit of 10 passed to the constructor is a count of
		// entries.
		return entryWeight(key, value);
	}

	private ChapterPageCache() {
		super(10);	//缓存大小
	}

	public static synchronized ChapterPageCache getInstance() {
		if (instance == null) {
			instance = new ChapterPageCache();
		}
		return instance;
	}

    /**
     * 获取有效的章节分页结构bean，分页无效时移除
     */
	public synchronized ChapterPageBean getValidBean(String key) {
		ChapterPageBean bean = get(key);
		if (bean != null) {
            // A bean with no pages or no content lines is removed from the cache, so it is treated
            // like a miss and never returned.
            if (bean.getPageCount() <= 0
                    || bean.getContentLines() == null
                    || bean.getContentLines().size() <= 0) {
                remove(key);
                return null;
            } else {
                return bean;
            }
		}
		return null;
	}

    protected void notifyEntryRemoved(boolean evicted, String key, ChapterPageBean oldValue,
                                   ChapterPageBean newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }


    /**
     * 每个条目占用一个缓存单元
     */
    protected int entryWeight(String key, ChapterPageBean value) {
        return 1;
    }

}
