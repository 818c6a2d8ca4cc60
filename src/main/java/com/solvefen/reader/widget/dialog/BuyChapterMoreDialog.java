/*
 * Shows a bottom sheet for buying several chapters at once, starting from a given chapter, in up
 * to four tiers: the next 10, 50 or 100 chapters, or all remaining ones. setData turns a
 * BatchBuyInfo into tier items, fills the four fixed slots and selects the first one. Tapping a
 * slot calls setInfo, which shows the prices and decides whether the button buys or opens
 * recharge. When the balance is short, the dialog registers on EventBus instead of buying;
 * onRechargeSuccess then updates the balance and retries, and a rejected retry refetches the tiers
 * through reqBatchBuyInfo, which feeds them back into setData.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.BatchBuyInfo;
import com.solvefen.reader.domain.ItemBatchBuyInfo;
import com.solvefen.reader.eventbus.RechargeSuccessToBuyEvent;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BuyChapterMoreDialog extends CenteredDialog implements View.OnClickListener{
    private TextView tv_buy_ok, tv_buy_mode_1, tv_buy_mode_2, tv_buy_mode_3, tv_buy_mode_4, tv_user_zuan, tv_start_chapter,
            tv_buy_price_new, tv_buy_price_old;
    private RotateTextView rtv_buy_mode_1, rtv_buy_mode_2, rtv_buy_mode_3, rtv_buy_mode_4;
    private ImageView iv_buy_mode_1, iv_buy_mode_2, iv_buy_mode_3, iv_buy_mode_4;
    private View line2;
    /**
     * The four view lists are parallel and indexed by slot 0 to 3: initView adds the views in the
     * same order, so index i in each list belongs to the same slot.
     */
    List<TextView> tv_buy_modes;
    List<TextView> rtv_buy_modes;
    List<ImageView> iv_buy_modes;
    List<RelativeLayout> rl_buy_modes;
    /**
     * Tiers on offer, always in the order 10, 50, 100, all, with any tier of price 0 left out;
     * setData rebuilds this list on each call.
     */
    List<ItemBatchBuyInfo> itemBatchBuyInfos;
    /**
     * Set by setInfo: true when the balance covers the selected tier's effective price, so the
     * button buys; false sends the user to recharge.
     */
    boolean isBuy;

    public BuyChapterMoreDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        View view = View.inflate(context, R.layout.dialog_buy_chapter_more, null);
        // The lists and views are created here, so setData can only be called once initView has
        // run.
        tv_buy_modes = new ArrayList<>();
        rtv_buy_modes = new ArrayList<>();
        iv_buy_modes = new ArrayList<>();
        rl_buy_modes = new ArrayList<>();
        itemBatchBuyInfos = new ArrayList<>();
        tv_buy_ok = (TextView) view.findViewById(R.id.tv_buy_ok);
        tv_buy_mode_1 = (TextView) view.findViewById(R.id.tv_buy_mode_1);
        tv_buy_mode_2 = (TextView) view.findViewById(R.id.tv_buy_mode_2);
        tv_buy_mode_3 = (TextView) view.findViewById(R.id.tv_buy_mode_3);
        tv_buy_mode_4 = (TextView) view.findViewById(R.id.tv_buy_mode_4);
        // Slot 0 starts out selected; setData selects it again and deselects the other slots.
        tv_buy_mode_1.setSelected(true);
        tv_buy_modes.add(tv_buy_mode_1);
        tv_buy_modes.add(tv_buy_mode_2);
        tv_buy_modes.add(tv_buy_mode_3);
        tv_buy_modes.add(tv_buy_mode_4);

        rtv_buy_mode_1 = (RotateTextView) view.findViewById(R.id.rtv_buy_mode_1);
        rtv_buy_mode_2 = (RotateTextView) view.findViewById(R.id.rtv_buy_mode_2);
        rtv_buy_mode_3 = (RotateTextView) view.findViewById(R.id.rtv_buy_mode_3);
        rtv_buy_mode_4 = (RotateTextView) view.findViewById(R.id.rtv_buy_mode_4);
        rtv_buy_modes.add(rtv_buy_mode_1);
        rtv_buy_modes.add(rtv_buy_mode_2);
        rtv_buy_modes.add(rtv_buy_mode_3);
        rtv_buy_modes.add(rtv_buy_mode_4);

        // Every ribbon is rotated 30 degrees and given placeholder text; setData replaces the text
        // with the tier's yh, or hides the ribbon when yh is empty.
        rtv_buy_mode_1.setDegrees(30);
        rtv_buy_mode_2.setDegrees(30);
        rtv_buy_mode_3.setDegrees(30);
        rtv_buy_mode_4.setDegrees(30);
        rtv_buy_mode_1.setText("8折");
        rtv_buy_mode_2.setText("8折");
        rtv_buy_mode_3.setText("8折");
        rtv_buy_mode_4.setText("8折");

        iv_buy_mode_1 = (ImageView) view.findViewById(R.id.iv_buy_mode_1);
        iv_buy_mode_2 = (ImageView) view.findViewById(R.id.iv_buy_mode_2);
        iv_buy_mode_3 = (ImageView) view.findViewById(R.id.iv_buy_mode_3);
        iv_buy_mode_4 = (ImageView) view.findViewById(R.id.iv_buy_mode_4);
        iv_buy_modes.add(iv_buy_mode_1);
        iv_buy_modes.add(iv_buy_mode_2);
        iv_buy_modes.add(iv_buy_mode_3);
        iv_buy_modes.add(iv_buy_mode_4);

        rl_buy_modes.add((RelativeLayout) view.findViewById(R.id.rl_buy_mode_1));
        rl_buy_modes.add((RelativeLayout) view.findViewById(R.id.rl_buy_mode_2));
        rl_buy_modes.add((RelativeLayout) view.findViewById(R.id.rl_buy_mode_3));
        rl_buy_modes.add((RelativeLayout) view.findViewById(R.id.rl_buy_mode_4));
        // All slots start hidden; setData shows only the slots that have a tier.
        for(RelativeLayout rl: rl_buy_modes){
            rl.setVisibility(View.GONE);
        }
        line2 = view.findViewById(R.id.line2);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_user_zuan = (TextView) view.findViewById(R.id.tv_user_zuan);
        tv_start_chapter = (TextView) view.findViewById(R.id.tv_start_chapter);
        tv_buy_price_new = (TextView) view.findViewById(R.id.tv_buy_price_new);
        tv_buy_price_old = (TextView) view.findViewById(R.id.tv_buy_price_old);
        // setFlags replaces every paint flag, so the strike-through here is only a default;
        // setInfo sets the flags again for each selected tier.
        tv_buy_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        tv_buy_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBuy){//批量购买
                    batchBuy(false);
                }else{//钻石不足 直接跳转去充值
                    // The dialog registers only while it waits for a recharge, so
                    // onRechargeSuccess can finish the purchase afterwards. The guard stops a
                    // second press from registering twice, which EventBus rejects.
                    if(!EventBus.getDefault().isRegistered(BuyChapterMoreDialog.this)){
                        EventBus.getDefault().register(BuyChapterMoreDialog.this);
                    }
                    IntentNavigator.openRechargeOfType(getContext(), true, 1);
                }
            }
        });
        return view;
    }

    @Override
    protected int getHeight() {
        // 325 dp, converted to pixels for the dialog height.
        return DensityUtils.ScreenUtils.dp2px(325.0F);
    }

    /**
     * Kept by setData and read later by setInfo, batchBuy and reqBatchBuyInfo; chapter is the
     * chapter the purchase starts from.
     */
    BatchBuyInfo batchBuyInfo;
    ChapterInfo chapter;
    OnBuyEndListener listener;

    /**
     * batchBuyInfo must not be null, since its balance is read at once. reqBatchBuyInfo calls this
     * again with fresh data, which rebuilds the tiers and resets the selection to slot 0.
     */
    public void setData(BatchBuyInfo batchBuyInfo, ChapterInfo chapter, OnBuyEndListener listener) {
        this.batchBuyInfo = batchBuyInfo;
        this.chapter = chapter;
        this.listener = listener;

        tv_user_zuan.setText(batchBuyInfo.money + "钻");
        itemBatchBuyInfos.clear();
        if(chapter!=null){
            tv_start_chapter.setText("起始章节：" + chapter.getTitle());
        }
        // Only the first tier with a nonzero price gets bSelected. With price10 = 0 and price50 =
        // 30, the 50-chapter item is marked, and it still lands in slot 0.
        if(batchBuyInfo.price10!=0){
            ItemBatchBuyInfo buyInfo = new ItemBatchBuyInfo();
            buyInfo.type = 1;
            buyInfo.price = batchBuyInfo.price10;
            buyInfo.yh = batchBuyInfo.yh10;
            buyInfo.yhPrice = batchBuyInfo.yhPrice10;
            buyInfo.index = 0;
            buyInfo.bSelected = true;//新增时，第一个默认选中
            itemBatchBuyInfos.add(buyInfo);
        }
        if(batchBuyInfo.price50!=0){
            ItemBatchBuyInfo buyInfo = new ItemBatchBuyInfo();
            buyInfo.type = 2;
            buyInfo.price = batchBuyInfo.price50;
            buyInfo.yh = batchBuyInfo.yh50;
            buyInfo.yhPrice = batchBuyInfo.yhPrice50;
            buyInfo.index = 1;
            if(batchBuyInfo.price10==0){
                buyInfo.bSelected = true;
            }
            itemBatchBuyInfos.add(buyInfo);
        }
        if(batchBuyInfo.price100!=0){
            ItemBatchBuyInfo buyInfo = new ItemBatchBuyInfo();
            buyInfo.type = 3;
            buyInfo.price = batchBuyInfo.price100;
            buyInfo.yh = batchBuyInfo.yh100;
            buyInfo.yhPrice = batchBuyInfo.yhPrice100;
            buyInfo.index = 2;
            if(batchBuyInfo.price10==0 && batchBuyInfo.price50==0){
                buyInfo.bSelected = true;
            }
            itemBatchBuyInfos.add(buyInfo);
        }
        if(batchBuyInfo.priceAll!=0){
            ItemBatchBuyInfo buyInfo = new ItemBatchBuyInfo();
            buyInfo.type = 4;
            buyInfo.price = batchBuyInfo.priceAll;
            buyInfo.yh = batchBuyInfo.yhAll;
            buyInfo.yhPrice = batchBuyInfo.yhPriceAll;
            buyInfo.index = 3;
            if(batchBuyInfo.price10==0 && batchBuyInfo.price50==0 && batchBuyInfo.price100==0){
                buyInfo.bSelected = true;
            }
            itemBatchBuyInfos.add(buyInfo);
        }
        // Slot i shows list item i. With only price50 and priceAll present, "后50章" goes to slot 0
        // and "后续全部" to slot 1. If the list is empty, every slot is hidden and selectedInfo and
        // the buy button keep their previous state.
        int i=0;
        for(;i<4;){
            if(i<itemBatchBuyInfos.size()){
                ItemBatchBuyInfo itemBatchBuyInfo = itemBatchBuyInfos.get(i);
                tv_buy_modes.get(i).setOnClickListener(this);
                tv_buy_modes.get(i).setTag(itemBatchBuyInfo);
                // Slot 0 always becomes the current selection, whatever the tier's bSelected says,
                // and setInfo refreshes the prices and the button for it.
                if(i == 0){
                    tv_buy_modes.get(i).setSelected(true);
                    currentTv = tv_buy_modes.get(i);
                    selectedInfo = itemBatchBuyInfo;
                    setInfo(selectedInfo);
                }else{
                    tv_buy_modes.get(i).setSelected(false);
                }
                rl_buy_modes.get(i).setVisibility(View.VISIBLE);
                // The discount ribbon and its image appear only for tiers that carry yh text.
                if(TextUtils.isEmpty(itemBatchBuyInfo.yh)){
                    iv_buy_modes.get(i).setVisibility(View.GONE);
                    rtv_buy_modes.get(i).setVisibility(View.GONE);
                }else{
                    iv_buy_modes.get(i).setVisibility(View.VISIBLE);
                    rtv_buy_modes.get(i).setVisibility(View.VISIBLE);
                    rtv_buy_modes.get(i).setText(itemBatchBuyInfo.yh);
                }
                // The label comes from the tier type, not from the slot, because missing tiers
                // shift the later ones forward.
                switch (itemBatchBuyInfo.type){
                    case 1:tv_buy_modes.get(i).setText("后10章");break;
                    case 2:tv_buy_modes.get(i).setText("后50章");break;
                    case 3:tv_buy_modes.get(i).setText("后100章");break;
                    case 4:tv_buy_modes.get(i).setText("后续全部");break;
                }
            }else{
                rl_buy_modes.get(i).setVisibility(View.GONE);
                // Removing the listener stops a slot that held a tier in earlier data from being
                // selected once it is hidden.
                tv_buy_modes.get(i).setOnClickListener(null);
            }
            i++;
        }
        // INVISIBLE keeps the view's space in the layout while GONE removes it. One tier keeps
        // slot 1's space, three tiers keep slot 3's space, and a count of 0 or 4 leaves line2 as
        // it was.
        if(itemBatchBuyInfos.size()==1){
            line2.setVisibility(View.GONE);
            rl_buy_modes.get(1).setVisibility(View.INVISIBLE);
        }else if(itemBatchBuyInfos.size()==2){
            line2.setVisibility(View.GONE);
        }else if(itemBatchBuyInfos.size()==3){
            line2.setVisibility(View.VISIBLE);
            rl_buy_modes.get(3).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The old price always shows info.price. The discount price shows only when yh is non-empty.
     * The balance is compared with yhPrice when that is nonzero, otherwise with price. Example:
     * price 500, yhPrice 400, balance 450 gives 400 ≤ 450, so the button buys; with yhPrice 0, 500
     * > 450 leads to recharge. A balance equal to the price counts as enough.
     */
    public void setInfo(ItemBatchBuyInfo info){
        tv_buy_price_old.setText(info.price+"钻");
        if(TextUtils.isEmpty(info.yh)){
            tv_buy_price_new.setVisibility(View.GONE);
            // Clearing every flag also removes anti-aliasing, which the discounted branch sets
            // again.
            tv_buy_price_old.getPaint().setFlags(0); //取消中划
        }else{
            tv_buy_price_new.setText(info.yhPrice+"钻");
            tv_buy_price_new.setVisibility(View.VISIBLE);
            tv_buy_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        }
        if(info.yhPrice==0){
            if(info.price>batchBuyInfo.money){
                isBuy = false;
                tv_buy_ok.setText("充值并购买");
            }else{
                isBuy = true;
                tv_buy_ok.setText("确定购买");
            }
        }else{//有优惠价
            if(info.yhPrice>batchBuyInfo.money){
                isBuy = false;
                tv_buy_ok.setText("充值并购买");
            }else{
                isBuy = true;
                tv_buy_ok.setText("确定购买");
            }
        }
    }

    /**
     * The slot view currently selected, and the tier stored in its tag; both are replaced by
     * setData and by each tap.
     */
    View currentTv;
    private ItemBatchBuyInfo selectedInfo;

    /**
     * Only slots that hold a tier have this listener, so the tag is always an ItemBatchBuyInfo.
     * The previous slot is deselected first, so only one slot stays selected.
     */
    @Override
    public void onClick(View v) {
        if(currentTv!=null){
            currentTv.setSelected(false);
        }
        currentTv = v;
        currentTv.setSelected(true);
        selectedInfo = (ItemBatchBuyInfo) v.getTag();
        setInfo(selectedInfo);
    }

    /**
     * Number of chapters requested: 10, 50 or 100 for types 1 to 3 and -1 for any other type,
     * which covers "all remaining". It is read again when the result arrives.
     */
    int count;

    /**
     * 批量购买当前选中的选项
     * @param afterRecharge 是否在充值成功后发起
     */
    void batchBuy(boolean afterRecharge){
        // With no selected tier or no chapter, nothing is sent and no loading indicator appears.
        if(selectedInfo!=null && chapter!=null){
            if(selectedInfo.type==1){
                count = 10;
            }else if(selectedInfo.type==2){
                count = 50;
            }else if(selectedInfo.type==3){
                count = 100;
            }else count = -1;

            // The loading indicator is shown only while the referenced activity is still alive.
            ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.showLoading();
            }
            // The request runs on the io scheduler. Since observeOn comes before flatMap,
            // ResponseMappers.mapper and the subscriber both run on the main thread.
            ApiClient.getInstance().getRetrofit()
                    .create(ReaderApi.class)
                    .buyBatchChapter(chapter.getBookId(), chapter.getChapterId(), count)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(ResponseMappers.mapper)
                    .subscribe(new Subscriber<RequestResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the error message is toasted and loading is hidden, but
                            // the dialog stays open for another try.
                            ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
                            ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
                            if (activity != null && !activity.isFinishing()) {
                                activity.hideLoading();
                            }
                        }

                        @Override
                        public void onNext(RequestResult result) {
                            ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
                            if (activity != null && !activity.isFinishing()) {
                                activity.hideLoading();
                            }
                            // The response data is parsed as JSON, and code 0 means the purchase
                            // went through.
                            JSONObject object = JSON.parseObject(result.data.toString());
                            if (object.getIntValue("code") == 0) {
                                ToastUtils.showShort("批量购买成功，请继续畅读");
                                // The listener receives the start chapter and the count, which is
                                // -1 for the "all" tier, before the dialog closes.
                                if(listener!=null){
                                    listener.onBuyEnd(chapter, count);
                                }
                                dismiss();
                            } else {
                                ToastUtils.showShort(object.getString("message"));
                                //充值后购买失败时刷新批量购买选项
                                if(afterRecharge){
                                    reqBatchBuyInfo();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 重新获取批量购买信息并刷新选项
     */
    void reqBatchBuyInfo(){
        // chapter is dereferenced directly here, so it must already be set by setData. The same
        // chapter and listener are passed on, so only the tiers and the balance change.
        ApiClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .getBatchBuyInfo(chapter.getBookId(), chapter.getChapterId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new Subscriber<RequestResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(RequestResult result) {
                        // The payload is cast to BatchBuyInfo; a null result leaves the current
                        // slots untouched.
                        BatchBuyInfo info = (BatchBuyInfo) result.data;
                        if(info!=null){
                            setData(info, chapter, listener);
                        }
                    }
                });
    }

    /**
     * Runs on the main thread and acts only on type 1. Types 0 and 2 only end the wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeSuccess(RechargeSuccessToBuyEvent event) {
        if(event.type==0){
        }else if(event.type==1){//充值成功后，立刻批量购买
            // The balance is updated before setInfo, so the button reflects the new amount.
            // Casting to int drops any fractional part of event.money.
            batchBuyInfo.money = (int) event.money;//更新钻石余额
            setInfo(selectedInfo);
            tv_user_zuan.setText(batchBuyInfo.money+"钻");
            // The retry is sent whether or not the new balance covers the price, and afterRecharge
            // lets a rejection refresh the tiers.
            batchBuy(true);
        }else if(event.type==2){
        }

        // The dialog unregisters after any event type, so a single recharge event ends the wait.
        if(EventBus.getDefault().isRegistered(BuyChapterMoreDialog.this)){
            EventBus.getDefault().unregister(BuyChapterMoreDialog.this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Bottom gravity, the bottom-sheet animation and full width make the dialog slide up from the
     * bottom edge.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getAnimStyle(){
        return R.style.style_bottom_dialog;
    }
    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Called only after a successful purchase, with the start chapter and count (10, 50, 100 or
     * -1).
     */
    public interface OnBuyEndListener{
        void onBuyEnd(ChapterInfo chapter, int count);
    }
}
