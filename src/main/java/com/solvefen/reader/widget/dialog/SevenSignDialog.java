/*
 * Shows a centered, 338dp-wide seven-day sign-in dialog built from the user's welfare info. The
 * constructor labels each day's reward from a JSON map in info.getQiandao() and marks days before,
 * at and after info.getDays() through setSign. Tapping the get button sends a receive request that
 * carries the reminder toggle, and completion of that request closes the dialog. The constructor
 * reads the days array, so it relies on initView having filled it by the time super returns.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.UserWelfareInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.widget.EverySignView;
import com.sina.weibo.sdk.utils.UIUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SevenSignDialog extends CenteredDialog {
    /**
     * Seven day cells, index 0 for day 1 through index 6 for day 7, assigned in initView.
     */
    EverySignView[] days;
    private ImageView iv_serven_sign_get;
    ImageView iv_tixing;
    /**
     * Reminder toggle state. It starts on and is sent with the receive request as 1 or 0.
     */
    boolean isTixing = true;
    UserWelfareInfo info;

    @Override
    protected int getWidth() {
        return UIUtils.dip2px(338, getContext());
    }

    @Override
    public int getAnimStyle() {
        return R.style.style_popup_alpha_anim;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }


    public SevenSignDialog(@NonNull Context context, UserWelfareInfo info) {
        super(context);
        this.info = info;
        String qiandao = this.info.getQiandao();
        if (!TextUtils.isEmpty(qiandao)){
            try {
                // A parse or lookup failure is caught below, and any day labels not yet set are
                // left unchanged.
                JSONObject qiandaoJO = JSON.parseObject(qiandao);
                for (int i = 0; i < days.length; i++) {
                    // Keys are 1-based day numbers as strings, so index 0 reads "1" and index 6
                    // reads "7".
                    String diamondCount = qiandaoJO.getString((i + 1) + "");
                    // The last day's value counts free days and the others count diamonds. For
                    // example, a value of 3 on day 7 shows 3 followed by the free-days suffix.
                    if(i+1 == days.length){
                        days[i].setNum(diamondCount+"天免费");
                    }else{
                        days[i].setNum(diamondCount+"钻");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs even when the reward JSON is empty or fails to parse.
        setSign(this.info.getDays());
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seven_sign, null);
        iv_tixing = (ImageView) view. findViewById(R.id.iv_tixing);
        iv_serven_sign_get = (ImageView) view. findViewById(R.id.iv_serven_sign_get);
        iv_serven_sign_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqReceiveUserWelfare();
            }
        });
        // Flips isTixing and swaps the icon to match, so the icon shows the value the next request
        // will send.
        iv_tixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTixing)
                {
                    isTixing = false;
                    iv_tixing.setImageResource(R.drawable.bf_item_unselect);
                }else{
                    isTixing = true;
                    iv_tixing.setImageResource(R.drawable.bf_item_select);
                }
            }
        });
        // Fixed length of 7. Both the constructor loop and setSign iterate over days.length.
        days = new EverySignView[7];
        days[0] = ((EverySignView) view.findViewById(R.id.esv_sign_0));
        days[1] = ((EverySignView) view.findViewById(R.id.esv_sign_1));
        days[2] = ((EverySignView) view.findViewById(R.id.esv_sign_2));
        days[3] = ((EverySignView) view.findViewById(R.id.esv_sign_3));
        days[4] = ((EverySignView) view.findViewById(R.id.esv_sign_4));
        days[5] = ((EverySignView) view.findViewById(R.id.esv_sign_5));
        days[6] = ((EverySignView) view.findViewById(R.id.esv_sign_6));
        return view;
    }

    /**
     * The dialog closes only on completion. An error leaves it open and shows its message. The
     * success toast shows only for status code 0.
     */
    final void reqReceiveUserWelfare(){
        // The third argument carries the reminder toggle: 1 when on, 0 when off. The request is
        // subscribed on the IO scheduler and observed on the main thread, so the mapper and every
        // callback run where views and toasts may be touched.
        SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class).updateNotice("receiveUserWelfare", 2, isTixing ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new Subscriber<RequestResult>() {
                    @Override
                    public void onCompleted() {
                        dismiss();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(HttpClientFactory.getErrorMessage(throwable));
                    }

                    @Override
                    public void onNext(RequestResult requestResult) {
                        // A non-zero code shows nothing here.
                        if (requestResult.status.code == 0){
                            Toast.makeText(getContext(), "签到成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * qianDay is a 0-based index of today's cell. Cells before it get the filter, that cell is
     * marked today, and cells after it are plain. For qianDay 2, cells 0 and 1 are filtered, cell
     * 2 is today, and cells 3 to 6 are plain. A value of 7 or more filters every cell, and a
     * negative value marks none as today.
     */
    private void setSign(int qianDay){
        for (int i = 0; i < days.length; i++) {
            if (qianDay == i) {
                days[i].setToday(true);
                days[i].setShowFilter(false);
            } else if(qianDay < i) {
                days[i].setToday(false);
                days[i].setShowFilter(false);
            } else if(qianDay > i) {
                days[i].setToday(false);
                days[i].setShowFilter(true);
            }
        }
    }
}
