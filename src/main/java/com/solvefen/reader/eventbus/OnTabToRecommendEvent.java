package com.solvefen.reader.eventbus;

import java.io.Serializable;

/**
 * 跳转到推荐页面
 */
public class OnTabToRecommendEvent implements Serializable {
}
