/*
 * Bookshelf edit screen: it lists the shelf books from BookShelfManager in a ShelfEditAdapter,
 * with a select-all / clear toggle, a bottom dialog that confirms deletion, and a button that
 * turns night mode off. The selection button's own text holds the toggle state, and
 * setDeleteEnabled keeps the delete button's enabled state and colour together. Pull-to-refresh
 * reloads the books from the store in place and then sends message 0 to ShelfRefreshHandler.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.shelf.ShelfEditAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShelfEditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewFindById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewFindById(R.id.lv)
    ListView bookList;

    /**
     * 全选按钮
     */
    @ViewFindById(R.id.select)
    TextView selectButton;

    /**
     * 删除按钮
     */
    @ViewFindById(R.id.delete)
    TextView deleteButton;

    /**
     * 夜间模式按钮
     */
    @ViewFindById(R.id.reader_mode_iv)
    ImageView readerModeIcon;

    ShelfEditAdapter shelfAdapter;
    /**
     * onRefresh refills this same list object, the one passed to the adapter, instead of replacing
     * it.
     */
    List<ShelfBook> books = new ArrayList<>();

    BookShelfManager shelfDao;

    AlertDialog deleteDialog;

    private Handler refreshHandler = new ShelfRefreshHandler(this);

    @Override
    protected void initViews() {
        ScreenUtils.applyStatusBar(activity);

        swipeRefreshLayout.setOnRefreshListener(this);

        shelfDao = BookShelfManager.getInstance(this);
        books = shelfDao.getShelfBooks();

        // The bookId extra goes to the adapter unchanged, and getStringExtra returns null when the
        // caller did not supply it.
        String bookId = getIntent().getStringExtra("bookId");
        //书架列表适配
        shelfAdapter = new ShelfEditAdapter(this, books, bookId, new ShelfItemListener(this));
        bookList.setAdapter(shelfAdapter);

        injectClickListeners();
    }

    /**
     * Enables or disables the delete button and sets red or gray text to match.
     */
    void setDeleteEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
        if (enabled) {
            deleteButton.setTextColor(getResources().getColor(R.color.red_ea0505));
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
        }
    }


    /**
     * The label doubles as state. "全选" means nothing is selected yet, so a tap selects all,
     * enables delete and relabels the button; any other label clears the selection and disables
     * delete. The label text must match this literal exactly for the toggle to work.
     */
    protected void toggleSelectAll() {
        if ("全选".equals(selectButton.getText().toString())) {
            if (shelfAdapter != null) {
                shelfAdapter.selectAll();
                selectButton.setText("取消全选");
                setDeleteEnabled(true);
            }
        } else {
            if (shelfAdapter != null) {
                shelfAdapter.clearSelection();
                selectButton.setText("全选");
                setDeleteEnabled(false);
            }
        }
        shelfAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init(this) runs before the setting is read, as in the night-mode click below. The icon
        // is only made visible here; the click that turns night mode off hides it.
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.init(this);
        boolean nightMode = settings.isNightMode();
        //是否夜间模式
        if (nightMode) {
            readerModeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A screenBrightness of 0.5 sets this window to half brightness on the 0 to 1 scale,
     * overriding the system level for this window only.
     */
    private void setLowBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = 0.5F;
        activity.getWindow().setAttributes(lp);
    }

    @ViewOnClick({R.id.cancel, R.id.delete, R.id.reader_mode_iv, R.id.select})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: // 取消
                finish();
                break;
            case R.id.delete: // 删除
                showDeleteDialog();
                break;
            // Turns night mode off in ReaderSettings, hides the icon and sets the window to half
            // brightness.
            case R.id.reader_mode_iv: // 取消夜间模式
                ReaderSettings settings = ReaderSettings.getInstance();
                settings.init(this);
                settings.setNightMode(false);
                readerModeIcon.setVisibility(View.GONE);
                setLowBrightness(this);
                break;
            case R.id.select: // 全选
                toggleSelectAll();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf_edit;
    }

    @Override
    protected boolean isSlideAnimation() {
        return false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * The dialog is built on first use and reused afterwards. show() runs before the window is
     * configured because an AlertDialog installs its own layout when first shown, and a content
     * view set earlier would be replaced. The window is then stretched to full width, pinned to
     * the bottom, and given the delete layout and the bottom-dialog animation.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(this, R.style.Style_Dialog).create();
            deleteDialog.show();
            deleteDialog.setCanceledOnTouchOutside(true);
            Window window = deleteDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();//获取对话框当前的参数值
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
            window.setContentView(R.layout.dialog_delete_book);
            window.setWindowAnimations(R.style.style_bottom_dialog);
            window.findViewById(R.id.tv_cacel).setOnClickListener(new DeleteCancelListener(this));
            window.findViewById(R.id.tv_ok).setOnClickListener(new DeleteConfirmListener(this));
        } else {
            deleteDialog.show();
        }
    }


    /**
     * Reloads from the store on the calling thread, notifies the adapter, then hands off to
     * ShelfRefreshHandler with message 0.
     */
    @Override
    public void onRefresh() {
        books.clear();
        books.addAll(shelfDao.getShelfBooks());
        shelfAdapter.notifyDataSetChanged();
        refreshHandler.sendEmptyMessage(0);
    }

}
