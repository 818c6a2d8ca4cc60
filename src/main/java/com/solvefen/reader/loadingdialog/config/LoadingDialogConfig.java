/*
 * Plain settings holder for a LoadingDialog: it is filled either by the field defaults or by the
 * ten-argument constructor, and is then only read through getters, as it has no setters.
 */
package com.solvefen.reader.loadingdialog.config;

import com.solvefen.reader.loadingdialog.view.LoadingDialog;

/**
 * 该类配置LoadingDialog的信息
 */
public class LoadingDialogConfig {

    private boolean cancelable = true;//是否可以取消
    /**
     * No initializer, so the no-arg constructor leaves it 0, which as an ARGB int is fully
     * transparent.
     */
    private int backgroundColor;//背景颜色
    private LoadingDialog.Speed speed = LoadingDialog.Speed.SPEED_TWO;
    /**
     * Width, height and duration all default to -1, a value no real size or time can take, unless
     * the full constructor sets them.
     */
    private int width = -1;//Dialog宽度
    private int height = -1;//Dialog的高度
    private long duration = -1;//显示的时间
    private boolean showText = true;//是否显示文字

    private String loadingText = "";//加载的文字
    private String successText = "";//成功的文字
    private String failText = "";//失败的文字

    private int dismissDelay = 0;

    public LoadingDialogConfig() {
    }

    /**
     * Copies each argument straight in without checks, so null strings replace the empty-text
     * defaults.
     */
    public LoadingDialogConfig(boolean cancelable, int backgroundColor, LoadingDialog.Speed speed, int width, int height, long duration, boolean showText, String loadingText, String successText, String failText) {
        this.cancelable = cancelable;
        this.backgroundColor = backgroundColor;
        this.speed = speed;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.showText = showText;
        this.loadingText = loadingText;
        this.successText = successText;
        this.failText = failText;
    }

    public int getDismissDelay() {
        return dismissDelay;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getFailText() {
        return failText;
    }

    public String getSuccessText() {
        return successText;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public boolean isShowText() {
        return showText;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
