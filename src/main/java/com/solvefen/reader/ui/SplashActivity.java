/*
 * Shows the startup screen while a background thread gets local data ready. On a first run it adds
 * default shelf books and unpacks a bundled zip into the chapter cache. It then loads the shelf
 * and keeps the screen up for at least a second. fetchStartupData updates the first-run-of-the-day
 * flag. A logged-in user gets a delayed message 1 from SplashHandler; otherwise a register request
 * starts and SplashRegisterSubscriber handles its reply. goToMain opens MainActivity2 with the
 * launch intent, and onDestroy drops the handler and cancels every request it started.
 */
package com.solvefen.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.FirstGuideStore;
import com.solvefen.reader.compress.ZipExtractor;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class SplashActivity extends BaseActivity {

    /**
     * The list is synchronized because fetchStartupData adds to it on the load thread while
     * onDestroy goes through it on the main thread.
     */
    private List<Subscription> subscriptions = Collections.synchronizedList(new LinkedList<Subscription>());

    long startTime;

    AppSettings settings;
    SplashHandler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        // The handler is created before the early finish below, so onDestroy can always clear it
        // without a null check.
        handler = new SplashHandler(this);
        // If the app was already running and this screen was only brought to the front, it closes
        // at once without loading anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // startTime is set before the thread starts, so the minimum display time is counted from
        // here.
        startTime = System.currentTimeMillis();
        new Thread(loadTask).start();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean shouldUseSwipeClose() {
        return false;
    }

    @Override
    protected boolean isBrightnessEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 准备本地数据
     */
    private void prepareLocalData(Context context) {
        //判断本地章节资源是否存在
        FirstGuideStore store = new FirstGuideStore(context);

        //更新章节列表资源，书架上的书将会被清空
        if (!store.isPresentResourceChapterlist()) {
            // The chapter-list check runs before the resource check and sets its flag after
            // clearing, so the books are cleared only once, even on starts where the resource is
            // already present.
            LoginPswActivity.clearCachedBooks(this.getApplicationContext());
            store.setPresentResourceChapterlist(true);
        }

        // Once the resource has been unpacked successfully, later starts skip the default books
        // and the unpacking.
        if (store.isPresentResource()) {
            return;
        }

        // 添加默认书籍 (the cover host is a setting, so that a run can point it at this machine)
        String httpCovers = System.getProperty("reader.coverUrl", "http://img1.write.qq.com");
        String httpsCovers = System.getProperty("reader.coverUrl", "https://img1.write.qq.com");
        BookShelfManager.getInstance(this).addBook("32132", "宁小闲御神录", httpCovers + "/upload/cover/2016-08-23/57bbe3929de4f.jpg", 120609000);
        BookShelfManager.getInstance(this).addBook("43257", "", httpsCovers + "/upload/cover/2017-04-11/58ec4393b416f.jpg", 20640000);
        BookShelfManager.getInstance(this).addBook("26468", "校花的贴身高手", httpsCovers + "/upload/cover/2017-04-17/58f458d051ac0.jpg", 150132000);
        BookShelfManager.getInstance(this).addBook("28274", "", httpCovers + "/upload/cover/2015-09-11/78fac3ec32474b95287427bd452bf924.jpg", 100001000);
        BookShelfManager.getInstance(this).addBook("37163", "", httpsCovers + "/upload/cover/2017-09-19/59c07c8586021.jpg", 21015000);
        BookShelfManager.getInstance(this).addBook("32747", "异常生物见闻录", httpsCovers + "/upload/cover/2017-02-27/58b3dbc5029a0.jpg", 31579224);

        // 复制本地资源
        InputStream is = context.getResources().openRawResource(R.raw.resource);
        File resourceFile = new File(ChapterCache.getResourceZipPath());
        // extracted records whether the copy worked; a failed unzip below also sets it to false.
        boolean extracted = copyStream(is, resourceFile);

        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String zipFile = resourceFile.toString();
        String extractDir = ChapterCache.getCacheDirPath();

        //解压zip文件
        ZipExtractor ze = new ZipExtractor();
        try {
            ze.unzip(zipFile, extractDir);
        } catch (Exception e) {
            e.printStackTrace();
            extracted = false;
        }

        //删除本地资源缓存zip
        File cacheDir = new File(extractDir);
        // The copied zip is deleted only once the cache directory exists.
        if (cacheDir.exists() && resourceFile.exists()) {
            resourceFile.delete();
        }

        // A failed copy or unzip leaves the resource absent, so the next start tries again.
        store.setPresentResource(extracted);
    }

    /**
     * Copies the stream into the file in 10,240-byte chunks, creating parent directories as
     * needed. It returns true only when the whole stream was written; any IO failure is printed
     * and returns false, and both streams are closed either way.
     */
    private boolean copyStream(InputStream is, File file) {

        DataInputStream dis = null;
        FileOutputStream fos = null;

        try {

            File dir = file.getParentFile();
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }

            fos = new FileOutputStream(file);
            dis = new DataInputStream(is);
            byte[] buffer = new byte[10240];
            int count = dis.read(buffer);
            // read returns -1 at end of stream, which ends the loop; every positive count is
            // written and flushed.
            while (count > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
                count = dis.read(buffer);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(dis);
            closeQuietly(fos);
        }
        return false;
    }

    //关闭流
    static void closeQuietly(Closeable closeable) {
        // Null is allowed, and a failure while closing is printed instead of thrown, so cleanup in
        // finally cannot hide the earlier result.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            prepareLocalData(SplashActivity.this);
            // Elapsed time is measured before the shelf books are loaded, so their loading time
            // adds to the padded wait.
            long time = System.currentTimeMillis();
            BookShelfManager.getInstance(SplashActivity.this).getShelfBooks();
            // The sleep pads the time on screen to one second: if 300 ms had passed, it sleeps
            // 700.
            if (time - startTime < 1000) {
                try {
                    Thread.sleep(1000 - (time - startTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // fetchStartupData runs on this background thread, not on the main thread.
            fetchStartupData();
        }
    };

    final void fetchStartupData() {
        long now = System.currentTimeMillis();
        long last = AppSettings.getInstance().getCurrentDayTime();
        // 86,400,000 ms is one day. Math.abs also treats a clock moved back by more than a day as
        // a new day. The stored time moves only when a day has passed, so runs 23 hours after it
        // are not first runs, and a run 25 hours after it is.
        if (Math.abs(now - last) > (24 * 60 * 60 * 1000)) {//本地的切换 一天的时间戳
            AppSettings.getInstance().setCurrentDayTime(now);
            AppSettings.getInstance().setEverydayFirstRun(true);
        } else {
            AppSettings.getInstance().setEverydayFirstRun(false);
        }

        // 检查是否已登录
        if(AppSettings.getInstance().isLoggedIn()){
            // Read once, as onDestroy on the main thread may drop it while this thread runs.
            SplashHandler splashHandler = handler;
            if (splashHandler != null) {
                // Message 1 is handled by SplashHandler two seconds later; a Handler lets this
                // background thread post to it.
                splashHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }else {
            // The request runs on the IO scheduler, but results come back on the main thread, so
            // ResponseMappers.mapper and the subscriber run there.
            Subscription subscription = ApiClient.getInstance().getRetrofit()
                    .create(ReaderApi.class)
                    .register()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(ResponseMappers.mapper)
                    .subscribe(new SplashRegisterSubscriber(this));
            // The subscription is kept so that onDestroy can cancel it if the screen closes first.
            subscriptions.add(subscription);
        }
    }

    final void goToMain(){
        // Reusing the launch intent passes its extras to MainActivity2; a new intent is used only
        // when there is none.
        Intent intent = getIntent();
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(this, MainActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    /**
     * Back is ignored, so the user cannot leave during startup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // The handler field is cleared here; fetchStartupData reads it into a local first, so a
        // cleared field there only skips the message.
        handler.activityRef.clear();
        handler = null;
        super.onDestroy();

        // The list has to be locked while it is walked, because a synchronized list does not lock
        // its iterator on its own.
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
        }
    }
}
